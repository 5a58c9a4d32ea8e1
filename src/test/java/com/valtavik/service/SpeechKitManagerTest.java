/*
 * Exercises SpeechKitManager's static init, start, stop and cancel under Robolectric, checking the
 * messages it sends to the Unity object "SpeechKit" as recorded by UnityMessages. Each test builds
 * the main activity, may register a recognition service and grant the microphone, and then drives
 * the recognizer through ShadowSpeechRecognizer's triggers. It then reads the sent arguments per
 * method name. Failure codes and permission answers arrive as string arguments.
 */
package com.valtavik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import com.valtavik.UnityMessages;
import com.valtavik.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechKitManagerTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Starts capturing Unity messages, which messages() reads back per method.
        UnityMessages.record();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Makes the package manager list a service answering RecognitionService.SERVICE_INTERFACE;
     * without it, as in the last test, recognition counts as unavailable.
     */
    private void installRecognitionService() {
        ComponentName service = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /**
     * With the service present and RECORD_AUDIO already granted, init answers "1" at once without
     * asking; start then creates the recognizer whose shadow is returned for triggering callbacks.
     */
    private ShadowSpeechRecognizer initGranted() {
        installRecognitionService();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechKitManager.init();
        assertEquals(Arrays.asList("1"), messages("InvokePermissionResponseGranted"));
        SpeechKitManager.start();
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static List<String> messages(String method) {
        return UnityMessages.sent("SpeechKit", method);
    }

    @Test
    public void initAsksForTheMicrophoneAndAnswersTheUsersChoice() {
        installRecognitionService();
        SpeechKitManager.init();
        // The permission was not granted, so init asked for it; the denial is fed back through the
        // activity with the same request code and is answered with "0".
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList("0"), messages("InvokePermissionResponseGranted"));
    }

    @Test
    public void startListensAndSendsTheFirstMatch() {
        ShadowSpeechRecognizer recognizer = initGranted();
        assertNotNull(recognizer.getLastRecognizerIntent());

        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello", "yellow")));
        recognizer.triggerOnResults(results);

        // Ready sends InvokeBeginRecording with an empty argument, and of the two results only the
        // first, "hello", is sent.
        assertEquals(Arrays.asList(""), messages("InvokeBeginRecording"));
        assertEquals(Arrays.asList("hello"), messages("InvokeSuccessRecognize"));
    }

    @Test
    public void emptyResultsFailAsNoMatchAndReleaseTheRecognizer() {
        ShadowSpeechRecognizer recognizer = initGranted();
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>());
        recognizer.triggerOnResults(results);

        // An empty result list fails with the same "7" that ERROR_NO_MATCH yields below, and the
        // manager drops its recognizer.
        assertEquals(Arrays.asList("7"), messages("InvokeFailedRecognize"));
        assertNull(SpeechKitManager.getRecognizer());
    }

    @Test
    public void noMatchBeforeReadyRestartsFiveTimesThenFails() {
        ShadowSpeechRecognizer recognizer = initGranted();
        // Five NO_MATCH errors before speech is ready send no failure; the sixth sends "7".
        for (int i = 0; i < 5; i++) {
            recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        }
        assertTrue(messages("InvokeFailedRecognize").isEmpty());

        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);

        assertEquals(Arrays.asList("7"), messages("InvokeFailedRecognize"));
    }

    @Test
    public void noMatchAfterReadyFailsAtOnce() {
        ShadowSpeechRecognizer recognizer = initGranted();
        recognizer.triggerOnReadyForSpeech(new Bundle());

        // Once ready was signalled, a single NO_MATCH fails straight away.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);

        assertEquals(Arrays.asList("7"), messages("InvokeFailedRecognize"));
    }

    @Test
    public void stopAndCancelFinishTheRecording() {
        initGranted();
        assertTrue(SpeechKitManager.isRecognitionAvailable());

        // stop finishes the recording without a failure; cancel finishes it again and also sends
        // InvokeFailedRecognize with an empty argument.
        SpeechKitManager.stop();
        assertEquals(Arrays.asList(""), messages("InvokeFinishRecording"));
        assertTrue(messages("InvokeFailedRecognize").isEmpty());

        SpeechKitManager.cancel();
        assertEquals(Arrays.asList("", ""), messages("InvokeFinishRecording"));
        assertEquals(Arrays.asList(""), messages("InvokeFailedRecognize"));
    }

    @Test
    public void withoutARecognitionServiceInitReportsAnInternalError() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(SpeechKitManager.isRecognitionAvailable());

        // No recognizer is found, so init sends this error text and no permission answer, even
        // though the microphone was granted.
        SpeechKitManager.init();

        assertEquals(Arrays.asList("Speech recognizer not found"), messages("InvokeRecognizerInternalError"));
        assertTrue(messages("InvokePermissionResponseGranted").isEmpty());
    }
}
