/*
 * Runs AppReview.startReview inside a Robolectric MainActivity and records which listener callback
 * fires. One test lets requests go through and the other turns on failRequests first.
 */
package com.valtavik.googleplay.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.core.review.a_2;
import com.valtavik.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppReviewTest {
    /**
     * Holds callback names in arrival order. JUnit builds a new test instance for each test
     * method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private void review() {
        Robolectric.buildActivity(MainActivity.class).setup();
        new AppReview().startReview(new AppReview.IAppReviewListener() {
            public void onSuccess() {
                calls.add("success");
            }

            public void onFail() {
                calls.add("fail");
            }
        });
        // Drains the tasks queued on the main looper, so callbacks delivered through it are
        // recorded before the assertions read the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void grantRequests() {
        // failRequests is a static call whose setting outlasts a test, so it is turned back off
        // after each test to keep failedRequestCallsOnFail from affecting the success case.
        a_2.failRequests(false);
    }

    @Test
    public void startReviewSucceedsOnceTheFlowCompletes() {
        review();
        assertEquals(List.of("success"), calls);
    }

    @Test
    public void failedRequestCallsOnFail() {
        a_2.failRequests(true);
        review();
        assertEquals(List.of("fail"), calls);
    }
}
