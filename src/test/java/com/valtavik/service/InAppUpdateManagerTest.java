/*
 * Checks which AndroidInAppUpdateManager messages InAppUpdateManager sends through UnityMessages,
 * with AppUpdateManager set to offer an update or not. Setup records messages, turns the offer
 * off, builds MainActivity and an initialized manager, and idles the main looper. Tests switch the
 * offer on where needed and count the sent messages by method name.
 */
package com.valtavik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.valtavik.UnityMessages;
import com.valtavik.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppUpdateManagerTest {
    private InAppUpdateManager manager;

    @Before
    public void start() {
        UnityMessages.record();
        // The offer is off by default; tests that need an update turn it on before starting one.
        AppUpdateManager.offerUpdate(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        manager = new InAppUpdateManager();
        manager.init();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int sent(String method) {
        return UnityMessages.sent("AndroidInAppUpdateManager", method).size();
    }

    @Test
    public void withoutUpdateFlexibleIsCalledAndImmediateFails() {
        assertTrue(manager.isSupported());
        manager.startFlexibleUpdate();
        // The second start is called before idling, yet OnFlexibleUpdateCalled is counted once, so
        // the repeat call sends nothing more.
        manager.startFlexibleUpdate();
        idle();
        assertEquals(1, sent("OnFlexibleUpdateCalled"));
        assertEquals(0, sent("OnDownloadingStarted"));
        manager.startImmediateUpdate();
        idle();
        assertEquals(1, sent("OnImmediateUpdateFailed"));
    }

    @Test
    public void flexibleUpdateDownloadsThenCompleteUpdateInstallsIt() {
        AppUpdateManager.offerUpdate(true);
        manager.startFlexibleUpdate();
        idle();
        assertEquals(1, sent("OnFlexibleUpdateCalled"));
        assertEquals(1, sent("OnDownloadingStarted"));
        assertEquals(1, sent("OnDownloadingEnded"));
        // After completeUpdate, starting an immediate update reports OnImmediateUpdateFailed.
        manager.completeUpdate();
        manager.startImmediateUpdate();
        idle();
        assertEquals(1, sent("OnImmediateUpdateFailed"));
    }

    @Test
    public void initInstallsAnUpdateDownloadedEarlier() {
        AppUpdateManager.offerUpdate(true);
        manager.startFlexibleUpdate();
        idle();
        // A second manager is built after the download. Its init alone leads to the same failed
        // immediate update that completeUpdate did.
        InAppUpdateManager next = new InAppUpdateManager();
        next.init();
        idle();
        next.startImmediateUpdate();
        idle();
        assertEquals(1, sent("OnImmediateUpdateFailed"));
    }

    @Test
    public void startedImmediateUpdateReportsNothing() {
        AppUpdateManager.offerUpdate(true);
        manager.startImmediateUpdate();
        idle();
        // With an update offered, the immediate flow starts and no failure is reported.
        assertEquals(0, sent("OnImmediateUpdateFailed"));
    }
}
