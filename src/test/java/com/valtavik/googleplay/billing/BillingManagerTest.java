/*
 * Drives BillingManager under Robolectric and checks its JSON replies. Before each test PlayStore
 * is reset and MainActivity is set up. connect() records each connection listener call in
 * `connection`, and every reply string goes into `sent`. Assertions read the newest reply by key
 * ("products", "purchases", "errors"). Calls whose answers are posted to the main looper are
 * followed by idle(), so the callbacks run before the checks.
 */
package com.valtavik.googleplay.billing;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.valtavik.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final BillingManager billing = new BillingManager();
    /**
     * One entry per listener call, in order: "ok", "failed <code>" or "disconnected".
     */
    private final List<String> connection = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();

    @Before
    public void start() {
        PlayStore.reset();
        // MainActivityStartTest shows that this setup sets UnityPlayer.currentActivity.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void connect() {
        billing.initialize("acc", new BillingManager.ConnectionListener() {
            public void connectionSuccess() {
                connection.add("ok");
            }

            public void connectionFailed(int code, String message) {
                connection.add("failed " + code);
            }

            public void disconnected() {
                connection.add("disconnected");
            }
        }, sent::add);
        // Runs the posted setup result, so `connection` already holds its first entry when connect
        // returns.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if nothing was sent yet, or if the newest reply has no array under that key.
     */
    private JSONArray last(String key) throws Exception {
        return new JSONObject(sent.get(sent.size() - 1)).getJSONArray(key);
    }

    /**
     * The purchaseToken values of a fresh requestPurchases reply, space-separated in reply order,
     * such as "t1 t2"; "" when there are none.
     */
    private String tokens() throws Exception {
        billing.requestPurchases(sent::add);
        idle();
        StringBuilder tokens = new StringBuilder();
        for (int i = 0; i < last("purchases").length(); i++) {
            tokens.append(last("purchases").getJSONObject(i).getString("purchaseToken")).append(' ');
        }
        return tokens.toString().trim();
    }

    /**
     * Checks only the first error of the newest reply.
     */
    private void assertError(String productId, int code, String message) throws Exception {
        JSONObject error = last("errors").getJSONObject(0);
        assertEquals(productId, error.getJSONArray("productsId").getString(0));
        assertEquals(code, error.getInt("code"));
        assertEquals(message, error.getString("message"));
    }

    @Test
    public void initializeConnects() {
        connect();
        assertEquals(List.of("ok"), connection);
    }

    @Test
    public void failedSetupRetriesWithDoublingDelayUntilUninitialized() {
        PlayStore.failSetup(BILLING_UNAVAILABLE);
        connect();
        // The failed setup reports BILLING_UNAVAILABLE's code, 3.
        assertEquals(List.of("failed 3"), connection);
        // The retries are timed: nothing at 999 ms, the second attempt at 1000 ms, then the third
        // 2000 ms after that, so each delay doubles.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(1, connection.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(2, connection.size());
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(2, connection.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(3, connection.size());
        billing.uninitialize();
        // After uninitialize no retry comes, even after an hour.
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        assertEquals(3, connection.size());
    }

    @Test
    public void requestProductsAnswersTheCatalogue() throws Exception {
        // Prices are in micros, so 990000 is 0.99 EUR.
        PlayStore.addProduct("inapp", "gems", "Gems", "A pile", 990000, "EUR");
        PlayStore.addProduct("subs", "vip", "VIP", "Monthly", 4990000, "USD");
        connect();
        // "absent" is not in the catalogue; it is left out of "products" and raises no error.
        billing.requestProducts(new String[]{"gems", "vip", "absent"}, sent::add);
        idle();
        assertEquals(0, last("errors").length());
        JSONArray products = last("products");
        assertEquals(2, products.length());
        JSONObject gems = products.getJSONObject(0);
        JSONObject vip = products.getJSONObject(1);
        assertEquals(990000, gems.getLong("price_amount_micros"));
        assertEquals("EUR", gems.getString("price_currency_code"));
        assertEquals("Gems", gems.getString("title"));
        assertEquals("inapp", gems.getString("type"));
        assertEquals(4990000, vip.getLong("price_amount_micros"));
        assertEquals("USD", vip.getString("price_currency_code"));
        assertEquals("subs", vip.getString("type"));
    }

    @Test
    public void callsFailBeforeConnectingOrForUnrequestedProducts() throws Exception {
        // Before any connection the reply comes at once, without idle(): no products and a single
        // ERROR.
        billing.requestProducts(new String[]{"gems"}, sent::add);
        assertEquals(0, last("products").length());
        assertEquals(ERROR, last("errors").getJSONObject(0).getInt("code"));
        PlayStore.failSetup(SERVICE_UNAVAILABLE);
        connect();
        billing.purchaseProduct("gems");
        // With setup failing, a purchase fails as SERVICE_DISCONNECTED with an empty product id.
        assertError("", SERVICE_DISCONNECTED, "Billing is not ready.");
        PlayStore.failSetup(OK);
        connect();
        billing.purchaseProduct("gems");
        // Once connected, a product that was never requested through requestProducts is
        // ITEM_UNAVAILABLE.
        assertError("gems", ITEM_UNAVAILABLE, "No product.");
    }

    @Test
    public void purchaseProductLaunchesTheFlow() throws Exception {
        PlayStore.addProduct("inapp", "gems", "Gems", "A pile", 990000, "EUR");
        connect();
        billing.requestProducts(new String[]{"gems"}, sent::add);
        idle();
        billing.purchaseProduct("gems");
        idle();
        // While the product isn't owned, the flow ends as USER_CANCELED; once PlayStore.own gives
        // it a token, the same call replies with that purchase.
        assertError("gems", USER_CANCELED, "User canceled.");
        String token = PlayStore.own("inapp", "gems");
        billing.purchaseProduct("gems");
        idle();
        assertEquals(1, last("purchases").length());
        JSONObject purchase = last("purchases").getJSONObject(0);
        assertEquals(token, purchase.getString("purchaseToken"));
        assertEquals("gems", purchase.getJSONArray("productsId").getString(0));
        assertEquals("inapp", purchase.getString("type"));
    }

    @Test
    public void requestPurchasesLeavesOutAcknowledgedSubscriptionsRestoreIncludesThem() throws Exception {
        connect();
        String gems = PlayStore.own("inapp", "gems");
        String vip = PlayStore.own("subs", "vip");
        String gold = PlayStore.own("subs", "gold");
        // Only gold is finished, and so acknowledged, before purchases are asked for.
        billing.finishTransaction("subs", gold);
        idle();
        // gold is left out; gems and vip stay, in the order they were owned.
        assertEquals(gems + " " + vip, tokens());
        billing.restorePurchases(sent::add);
        idle();
        assertEquals(2, last("purchases").length());
        // restorePurchases replies with two purchases, with gold second and marked acknowledged.
        assertEquals(gold, last("purchases").getJSONObject(1).getString("purchaseToken"));
        assertEquals(true, last("purchases").getJSONObject(1).getBoolean("acknowledged"));
    }

    @Test
    public void finishTransactionConsumesInappAndOnlyLogsUnknownTypes() throws Exception {
        connect();
        String gems = PlayStore.own("inapp", "gems");
        String coins = PlayStore.own("inapp", "coins");
        // An inapp token is consumed and drops out of the purchases; "consumable" is not a type,
        // so coins stays.
        billing.finishTransaction("inapp", gems);
        billing.finishTransaction("consumable", coins);
        idle();
        assertEquals(coins, tokens());
        // Logged once, under the tag Log uses.
        assertEquals(1, ShadowLog.getLogsForTag("Unity").stream()
                .filter(l -> l.msg.endsWith("Error: Unknown product type.")).count());
    }
}
