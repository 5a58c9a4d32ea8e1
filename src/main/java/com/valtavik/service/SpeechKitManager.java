/*
 * Drives Android speech recognition for a Unity game and reports each outcome back as string
 * messages to the Unity object "SpeechKit". init asks for the microphone permission, then, on the
 * UI thread, locates a recognition service that can actually be bound, creates a recognizer for it
 * and installs a listener; start, stop and cancel then drive that recognizer. All state is static:
 * one recognizer, a ready flag set once the engine is listening, and a retry counter for early
 * no-match errors. A successful result, a final error or a cancel destroys the recognizer, so init
 * must run again before start has any effect.
 */
package com.valtavik.service;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.valtavik.activities.MainActivity;
import com.valtavik.utils.HWUtils;
import com.valtavik.utils.Log;
import com.valtavik.utils.PermissionManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class SpeechKitManager {
    /**
     * Allows up to five automatic restarts: counts 0 through 4 pass the check in onError, and a
     * sixth early no-match is reported as a failure.
     */
    final private static int MAX_RETRY = 5;

    /**
     * Cleared just before each startListening and set in onReadyForSpeech, so a no-match error
     * while false means the engine never began listening.
     */
    private static boolean ready = false;
    /**
     * Null until setUpRecognizer succeeds and again after any destroy; the start and stop paths do
     * nothing while it is null.
     */
    private static SpeechRecognizer recognizer = null;
    private static int retryCount = 0;

    /**
     * Tells Unity that recognition failed with an empty error string, after releasing the
     * recognizer.
     */
    static private void abortRecognizer() {
        destroyRecognizer();
        sendFailedRecognize("");
    }

    /**
     * The cast assumes the current Unity activity is MainActivity. The listener runs once the
     * permission answer arrives, so the recognizer does not exist yet when init returns.
     */
    static private void setUpRecognizer() {

        ((MainActivity) UnityPlayer.currentActivity).getPermissionManager().requestPermission(Manifest.permission.RECORD_AUDIO, new PermissionManager.PermissionListener() {
            @Override
            public void onSuccess(boolean granted) {
                ComponentName serviceComponent = findRecognitionService(MainActivity.current());

                // Without a bindable service, neither a recognizer nor a permission result is
                // sent; Unity only gets the internal error.
                if (serviceComponent == null) {
                    sendInternalErrorNotice("Speech recognizer not found");
                    return;
                }
                try {
                    // A denied permission skips creation but still falls through to report the
                    // result, so Unity hears "0" either way.
                    boolean isRecognitionAvailable =
                            granted && SpeechRecognizer.isRecognitionAvailable(MainActivity.current().getApplicationContext());

                    if (isRecognitionAvailable) {
                        // Binds the exact component that resolveRecognitionService already probed.
                        // The application context keeps the recognizer from holding the activity.
                        // A recognizer left from an earlier init() is destroyed first.
                        releaseRecognizer();
                        setRecognizer(SpeechRecognizer.createSpeechRecognizer(MainActivity.current().getApplicationContext(), serviceComponent));
                        getRecognizer().setRecognitionListener(new RecognitionListener() {

                            @Override
                            public void onRmsChanged(float rmsdB) {
                            }

                            @Override
                            public void onResults(Bundle results) {
                                // Only the first match is forwarded. A null list sends nothing and
                                // keeps the recognizer; an empty one fails as no match.
                                ArrayList<String> matches = results
                                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                                if (matches != null && !matches.isEmpty()) {
                                    sendSuccessNotice(matches.get(0));
                                    releaseRecognizer();
                                } else if (matches != null) {
                                    releaseRecognizer();
                                    sendFailedRecognizeNotice(Integer.toString(SpeechRecognizer.ERROR_NO_MATCH));
                                }
                            }

                            // Marks the session as live and resets the retry budget, so later
                            // no-match errors are not retried.
                            @Override
                            public void onReadyForSpeech(Bundle params) {
                                setReady(true);
                                setRetryCount(0);
                                sendBeginRecordingNotice();
                            }

                            @Override
                            public void onPartialResults(Bundle partialResults) {
                            }

                            @Override
                            public void onEvent(int eventType, Bundle params) {
                            }

                            @Override
                            public void onError(int error) {
                                // Only a no-match that arrives before onReadyForSpeech is retried,
                                // reusing the same recognizer through start(). For example, with
                                // retryCount 4 it becomes 5 and restarts, and the next such error
                                // fails. Any other error, or a no-match after listening began,
                                // resets the count, destroys the recognizer and forwards the
                                // numeric error code.
                                if(error == SpeechRecognizer.ERROR_NO_MATCH && !SpeechKitManager.isReady() && SpeechKitManager.getRetryCount() < MAX_RETRY) {
                                    setRetryCount(getRetryCount() + 1);
                                    SpeechKitManager.start();
                                } else {
                                    setRetryCount(0);
                                    releaseRecognizer();
                                    sendFailedRecognizeNotice(Integer.toString(error));
                                }
                            }

                            @Override
                            public void onEndOfSpeech() {
                            }

                            @Override
                            public void onBufferReceived(byte[] buffer) {
                            }

                            @Override
                            public void onBeginningOfSpeech() {
                            }
                        });

                    }
                    // Sent after the recognizer is set up, so Unity can call start as soon as it
                    // sees a granted result.
                    sendPermissionResult(granted);
                } catch (Exception e) {
                    sendInternalErrorNotice(e.getMessage());
                    releaseRecognizer();
                }
            }
        });
    }

    /**
     * Runs on the UI thread through start(). Free-form language and no partial results are
     * requested, which matches the listener ignoring onPartialResults.
     */
    static private void startListeningInternal() {
        try {
            if (recognizer != null) {
                final Intent speechRecognizerIntent =
                        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, UnityPlayer.currentActivity.getApplicationContext().getPackageName());
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Reset before startListening, so a leftover true from an earlier session cannot
                // suppress a retry.
                ready = false;
                recognizer.startListening(speechRecognizerIntent);
            }
        } catch (Exception e) {
            sendInternalError(e.getMessage());
            destroyRecognizer();
        }
    }

    /**
     * Only asks the engine to stop capturing; any results still arrive later through the listener.
     */
    static private void stopListeningInternal() {
        try {
            if (recognizer != null) {
                recognizer.stopListening();
            }
        } catch (Exception e) {
            sendInternalError(e.getMessage());
            destroyRecognizer();
        }
    }

    /**
     * Unity is told recording finished straight away, then the recognizer is torn down on the UI
     * thread and a failure with an empty error follows.
     */
    public static void cancel() {
        sendFinishRecording();
        UnityPlayer.currentActivity.runOnUiThread(() -> abortRecognizer());
    }

    static int getRetryCount() {
        return retryCount;
    }

    static boolean isReady() {
        return ready;
    }

    static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    static void setRetryCount(int retryCount) {
        SpeechKitManager.retryCount = retryCount;
    }

    static void setReady(boolean ready) {
        SpeechKitManager.ready = ready;
    }

    /**
     * Must be called before start; repeat calls replace any existing recognizer with a new one.
     */
    public static void init() {
        UnityPlayer.currentActivity.runOnUiThread(() -> setUpRecognizer());
    }

    /**
     * Any exception from the platform check is reported as "not available".
     */
    public static boolean isRecognitionAvailable() {
        try {
            return SpeechRecognizer.isRecognitionAvailable(UnityPlayer.currentActivity.getApplicationContext());
        } catch (Exception e) {
            return false;
        }
    }

    static void setRecognizer(SpeechRecognizer recognizer) {
        SpeechKitManager.recognizer = recognizer;
    }

    /**
     * Package-level wrappers so the anonymous listener can reach the private helpers below; each
     * simply delegates.
     */
    static void releaseRecognizer() {
        destroyRecognizer();
    }

    static ComponentName findRecognitionService(Context context) {
        return resolveRecognitionService(context);
    }

    static void sendBeginRecordingNotice() {
        sendBeginRecording();
    }

    static void sendFailedRecognizeNotice(String error) {
        sendFailedRecognize(error);
    }

    static void sendPermissionResult(boolean granted) {
        sendPermissionGranted(granted);
    }

    static void sendInternalErrorNotice(String errorMsg) {
        sendInternalError(errorMsg);
    }

    static void sendSuccessNotice(String tag) {
        sendSuccessRecognize(tag);
    }

    /**
     * Probes a component by binding it with BIND_AUTO_CREATE and unbinding at once; a null
     * component, a refused bind or a SecurityException all give false.
     */
    private static boolean canBindService(Context context, ComponentName component) {
        ServiceConnection dummyServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
            }
        };

        Intent intent = new Intent(RecognitionService.SERVICE_INTERFACE);
        if (component == null) {
            return false;
        } else {
            intent.setComponent(component);
        }
        try {
            if (context.bindService(intent, dummyServiceConnection,
                    Context.BIND_AUTO_CREATE)) {
                context.unbindService(dummyServiceConnection);
                return true;
            } else {
                return false;
            }
        } catch (SecurityException se) {
            Log.d(se.getMessage());
            return false;
        }
    }

    /**
     * The finally block clears the field even if destroy throws, so a broken recognizer is never
     * reused.
     */
    private static void destroyRecognizer() {
        if (recognizer != null) {
            try {
                recognizer.destroy();
            } catch (Exception e) {
                sendInternalError(e.getMessage());
            } finally {
                recognizer = null;
            }
        }
    }


    /**
     * Only posts the work to the UI thread; with no recognizer it has no effect and sends nothing
     * to Unity.
     */
    public static void start() {
        UnityPlayer.currentActivity.runOnUiThread(() -> startListeningInternal());
    }

    /**
     * The finish message goes to Unity before the stop request runs, as in cancel.
     */
    public static void stop() {
        sendFinishRecording();
        UnityPlayer.currentActivity.runOnUiThread(() -> stopListeningInternal());
    }

    /**
     * Prefers the recognizer named in the secure setting when it can be bound, then tries the
     * installed recognition services in the order the package manager lists them.
     */
    private static ComponentName resolveRecognitionService(Context context) {
        String serviceComponent = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "voice_recognition_service");
        // no default recognizer configured: fall through to the installed services
        ComponentName serviceComp = serviceComponent != null ? ComponentName.unflattenFromString(serviceComponent) : null;

        if (canBindService(context, serviceComp)) {
            return serviceComp;
        }

        List<ResolveInfo> list =
                context.getPackageManager().queryIntentServices(
                        new Intent(RecognitionService.SERVICE_INTERFACE), 0);

        for (ResolveInfo r : list) {
            serviceComp = new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
            if (canBindService(context, serviceComp)) {
                return serviceComp;
            }
        }
        return null;
    }

    /**
     * Each sender logs and forwards a method name and a string argument to the "SpeechKit" object
     * through HWUtils.UnitySendMessage.
     */
    private static void sendBeginRecording() {
        Log.d("xxx 3begin3 recording");
        HWUtils.UnitySendMessage("SpeechKit", "InvokeBeginRecording", "");
    }

    private static void sendFailedRecognize(String error) {
        Log.d("xxx 3begin invokeFailedRecognize");
        HWUtils.UnitySendMessage("SpeechKit", "InvokeFailedRecognize", error);
    }

    private static void sendFinishRecording() {
        Log.d("xxx 3begin 3invokeFinishRecording");
        HWUtils.UnitySendMessage("SpeechKit", "InvokeFinishRecording", "");
    }

    private static void sendPermissionGranted(boolean granted) {
        Log.d("xxx 3begin invokePermissionResponseGranted");
        HWUtils.UnitySendMessage("SpeechKit", "InvokePermissionResponseGranted", granted ? "1" : "0");
    }

    private static void sendInternalError(String errorMsg) {
        Log.d("xxx 3begin invokeRecognizerInternalError");
        HWUtils.UnitySendMessage("SpeechKit", "InvokeRecognizerInternalError", errorMsg);
    }

    private static void sendSuccessRecognize(String tag) {
        Log.d("xxx 3begin 3invokeSuccessRecognize");
        HWUtils.UnitySendMessage("SpeechKit", "InvokeSuccessRecognize", tag);
    }
}
