/*
 * Exercises IronSourceBridge's static API after wiping the static state of the managers and SDK
 * classes. A listener records each event's integer type and string message. Tests drive init,
 * interstitial and rewarded flows and idle the main looper so posted callbacks arrive. They then
 * check the recorded types, the JSON messages, and the ShadowLog lines under the LevelPlay,
 * IronSourceAdQuality and Unity tags. Load failures, show failures and placement caps are set up
 * through static calls on LevelPlayFullscreenAd, and rewards through LevelPlayRewardedAd.
 */
package com.valtavik.ironsource.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayFullscreenAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.valtavik.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The game's calls into IronSourceBridge, answered through the listener it set. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceBridgeTest {
    /**
     * Parallel lists: index i in types and index i in messages come from the same listener call.
     */
    private final List<Integer> types = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Singletons and the SDKs' static state outlive a test; each test starts a fresh app.
        for (Class<?> c : new Class<?>[] {IronSourceManager.class, AdQualityManager.class, IronSourceMessenger.class,
                LevelPlay.class, LevelPlayFullscreenAd.class, LevelPlayRewardedAd.class, IronSource.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Instance fields are skipped; only class-level state carries over between tests.
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object v = f.get(null);
                // Collections and maps are emptied in place, which also covers final ones. Other
                // non-final statics are set to null, and final statics that are neither are left
                // as they are.
                if (v instanceof Collection) ((Collection<?>) v).clear();
                else if (v instanceof Map) ((Map<?, ?>) v).clear();
                else if (!Modifier.isFinal(f.getModifiers())) f.set(null, null);
            }
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        // Registered after the wipe, so the wipe cannot clear it.
        IronSourceBridge.setListener((type, message) -> {
            types.add(type);
            messages.add(message);
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> log(String tag) {
        // Keeps only the message text, in logging order, so tests can compare whole sequences.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private JSONObject last() throws Exception {
        // Parses the newest message; if no message has arrived, get(-1) throws.
        return new JSONObject(messages.get(messages.size() - 1));
    }

    private void initialize() {
        // Shared start for the ad tests: init succeeds, then both lists are cleared so the init
        // event (type 0) stays out of later assertions.
        IronSourceBridge.initialize("app-key", "user-1", "int-unit", "rv-unit");
        idle();
        types.clear();
        messages.clear();
    }

    @Test
    public void initializeCompletesWithAdQualityAndDynamicUserIdReachesBoth() {
        IronSourceBridge.setIsDebug(true);
        IronSourceBridge.initialize("app-key", "user-1", "int-unit", "rv-unit");
        idle();
        // A successful init shows up as type 0 with an empty message.
        assertEquals(List.of(0), types);
        assertEquals(List.of(""), messages);
        assertEquals(List.of("initialize app-key userId=user-1 logLevel=DEBUG testMode=true"), log("IronSourceAdQuality"));
        assertEquals(List.of("setAdaptersDebug true", "init app-key userId=user-1"), log("LevelPlay"));

        IronSourceBridge.setDynamicUserId("user-2");
        assertTrue(log("LevelPlay").contains("setDynamicUserId user-2"));
        assertTrue(log("IronSourceAdQuality").contains("changeUserId user-2"));
    }

    @Test
    public void failedInitReportsItsMessageAndAdQualityRetriesThreeTimes() {
        // An empty app key makes init fail. setDynamicUserId runs before idling, so it lands
        // before the posted init results.
        IronSourceBridge.initialize("", "user-1", "int-unit", "rv-unit");
        IronSourceBridge.setDynamicUserId("user-2");
        idle();
        assertEquals(List.of(-1), types);
        assertEquals(List.of("App key is null"), messages);
        // Four initialize lines: the first attempt plus three retries. There are two spaces
        // because the app key is empty.
        assertEquals(4, log("IronSourceAdQuality").stream().filter(m -> m.startsWith("initialize  userId=user-1")).count());
        // Ad Quality never came up, so only LevelPlay has the new id.
        assertFalse(log("IronSourceAdQuality").contains("changeUserId user-2"));
        assertTrue(log("LevelPlay").contains("setDynamicUserId user-2"));

        // The failed init still counts: a second one is ignored.
        IronSourceBridge.initialize("app-key", "user-1", "int-unit", "rv-unit");
        idle();
        assertEquals(List.of(-1), types);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        initialize();
        IronSourceBridge.loadInterstitial();
        idle();
        assertEquals(List.of(10), types);
        assertEquals("INTERSTITIAL", last().getJSONObject("ad_info").getString("ad_unit"));
        assertTrue(IronSourceBridge.isInterstitialAvailable());

        IronSourceBridge.showInterstitial("Level_End");
        idle();
        // Showing adds 12, the impression event 100 and then 15 after the load event 10, and
        // afterwards the ad is no longer available.
        assertEquals(List.of(10, 12, 100, 15), types);
        assertFalse(IronSourceBridge.isInterstitialAvailable());
    }

    @Test
    public void interstitialLoadAndShowFailuresCarryTheError() throws Exception {
        initialize();
        LevelPlayFullscreenAd.failNextLoad("int-unit", 509, "No fill");
        IronSourceBridge.loadInterstitial();
        idle();
        assertEquals(List.of(11), types);
        // A load failure's message holds only an error object with its code and text.
        assertEquals("{\"error\":{\"error_code\":509,\"error_message\":\"No fill\"}}", messages.get(0));

        IronSourceBridge.loadInterstitial();
        idle();
        LevelPlayFullscreenAd.failNextShow("int-unit", 630, "Show while showing");
        IronSourceBridge.showInterstitial("Level_End");
        idle();
        // 11 comes from the failed load, 10 from the second load and 13 from the failed show; the
        // show failure also carries ad_info.
        assertEquals(List.of(11, 10, 13), types);
        assertEquals(630, last().getJSONObject("error").getInt("error_code"));
        assertEquals("INTERSTITIAL", last().getJSONObject("ad_info").getString("ad_unit"));
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception {
        initialize();
        // With this reward set for Shop, the reward message's placement_id comes back as Coins.
        LevelPlayRewardedAd.setPlacementReward("Shop", "Coins");
        IronSourceBridge.loadRewardedVideo();
        idle();
        assertTrue(IronSourceBridge.isRewardedVideoAvailable());

        IronSourceBridge.showRewardedVideo("Shop");
        idle();
        // 1 for the load, then 3, the impression 100, 5 and 7. messages index 3 belongs to the
        // type-5 event.
        assertEquals(List.of(1, 3, 100, 5, 7), types);
        assertEquals("Coins", new JSONObject(messages.get(3)).getString("placement_id"));
        assertFalse(IronSourceBridge.isRewardedVideoAvailable());
    }

    @Test
    public void rewardedVideoNotLoadedOrCappedIsOnlyLogged() throws Exception {
        initialize();
        LevelPlayFullscreenAd.failNextLoad("rv-unit", 509, "No fill");
        IronSourceBridge.loadRewardedVideo();
        idle();
        assertEquals(List.of(2), types);
        assertEquals(509, last().getJSONObject("error").getInt("error_code"));
        assertFalse(IronSourceBridge.isRewardedVideoAvailable());
        // Showing an unloaded rewarded video sends no event, only a Unity log line.
        IronSourceBridge.showRewardedVideo("Shop");

        IronSourceBridge.loadRewardedVideo();
        idle();
        LevelPlayFullscreenAd.capPlacement("Shop");
        IronSourceBridge.showRewardedVideo("Shop");
        idle();
        // Only 2 and 1 arrive: neither rejected show added an event, and the capped show left the
        // ad available.
        assertEquals(List.of(2, 1), types);
        assertTrue(IronSourceBridge.isRewardedVideoAvailable());
        assertEquals(List.of("[IronSourceManager] Show rewarded Video Shop mRewardedAd true AdIsReady false isPlacementCapped false",
                "[IronSourceManager] Show rewarded Video Shop mRewardedAd true AdIsReady true isPlacementCapped true"),
                log("Unity").stream().filter(m -> m.contains("Show rewarded")).collect(Collectors.toList()));
    }

    @Test
    public void shownAdsImpressionReachesTheListener() throws Exception {
        initialize();
        IronSourceBridge.loadInterstitial();
        idle();
        String auctionId = last().getJSONObject("ad_info").getString("auction_id");
        IronSourceBridge.showInterstitial("Level_End");
        idle();
        // indexOf(100) finds the impression event, whose auctionId matches the one in the load
        // event.
        JSONObject impression = new JSONObject(messages.get(types.indexOf(100)));
        assertEquals(auctionId, impression.getString("auctionId"));
        assertEquals("Level_End", impression.getString("placement"));
    }

    @Test
    public void testConsoleAndIntegrationCheckReachLevelPlay() {
        // These calls come without an initialize call first, and each produces one LevelPlay log
        // line in call order.
        IronSourceBridge.enableTestConsole();
        IronSourceBridge.showTestConsole();
        IronSourceBridge.validateIntegration();
        assertEquals(List.of("setMetaData is_test_suite=enable", "launchTestSuite", "validateIntegration"), log("LevelPlay"));
    }
}
