// Stand-in for the billing gateway SDK (not served; it wraps Google Play Billing). Products come
// from the small store list below as Play Billing SkuDetails; a payment answers unpaid unless a
// test has called setPaidForTest(true).
package com.tortatix.gateway.gwsdk_library;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class GWSdkPlatform {
    // id, title, price in micros, currency
    private static final Object[][] PRODUCTS = {
            {"gem_60", "60 Gems", 990000L, "USD"},
            {"gem_300", "300 Gems", 4990000L, "USD"},
    };
    private static final GWSdkPlatform INSTANCE = new GWSdkPlatform();
    private static boolean paid;

    private String gatewayKey;

    public static GWSdkPlatform getInstance() {
        return INSTANCE;
    }

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public void initGateWaySDK(Activity activity, boolean debug, int gameId, String key) {
        this.gatewayKey = key;
    }

    /** Consumes the user's purchases left unconsumed; payments here never leave one behind. */
    public void loginSuccessConsume(Context context, String uid) {
    }

    public void getPurchaseProducts(Context context, List<String> skus, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        List<SkuDetails> result = new ArrayList<>();
        try {
            for (Object[] p : PRODUCTS) {
                if (skus.contains(p[0])) {
                    long micros = (Long) p[2];
                    JSONObject json = new JSONObject().put("productId", p[0]).put("type", "inapp")
                            .put("title", p[1]).put("description", p[1])
                            .put("price", String.format(Locale.US, "$%.2f", micros / 1000000.0))
                            .put("price_amount_micros", micros).put("price_currency_code", p[3]);
                    result.add(new SkuDetails(json.toString()));
                }
            }
        } catch (JSONException e) {
            callback.onQueryFailure();
            return;
        }
        callback.onQuerySuccess(result);
    }

    public void doSdkPay(Context context, String appId, String uid, String gatewayOrderId, IGWSdkAPICallback.ISdkPayCallback callback) {
        if (!paid) {
            callback.onPayFailure();
            return;
        }
        callback.onPaySuccess(UUID.nameUUIDFromBytes((gatewayKey + appId + uid + gatewayOrderId).getBytes()).toString());
    }
}
