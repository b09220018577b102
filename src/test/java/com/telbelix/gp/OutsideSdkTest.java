/*
 * Tests of the bridge calls that reach outside services: pay results by login and payment state,
 * Google sign-in from the login screen, Facebook share outcomes reported only as analytics events,
 * the customer-service chat opened with and without the init config, and device ids across
 * launches. The paid flag on GWSdkPlatform and the chat's last shown screen are static, so an
 * @After method resets both after every test. Guarded calls are spaced with waitOutRepeatGuard so
 * the SDK does not drop them.
 */
package com.telbelix.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.tortatix.dfga.sdk.service.UploadEventService;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.share.ShareManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The calls that reach outside services: billing, Google sign-in, share, customer-service chat, device ids. */
public class OutsideSdkTest extends AppTestBase {

    @After
    public void resetStandIns() {
        // These values are static and would otherwise carry into the next test of the class.
        GWSdkPlatform.setPaidForTest(false);
        ELvaChatServiceSdk.lastShown = null;
    }

    @Test
    public void payReportsUnpaidPaidAndUnknownProducts() throws Exception {
        start();
        pay(order("gem_60", "o0"));
        // Before any login, pay reports code 1.
        assertEquals(1, lastPayCode()); // not logged in
        waitOutRepeatGuard();
        assertEquals(0, guestLogin().getInt("code"));

        // A logged-in user whose payment has not gone through still gets code 1.
        pay(order("gem_60", "o1"));
        assertEquals(1, lastPayCode());
        GWSdkPlatform.setPaidForTest(true);
        pay(order("gem_60", "o2"));
        assertEquals(0, lastPayCode());
        // The server's account records are checked by order id: GW1 must be unpaid and GW2 paid.
        assertFalse(device.server.account.isOrderPaid("GW1"));
        assertTrue(device.server.account.isOrderPaid("GW2"));
        // An unknown product id reports code 1 even with the paid flag set.
        pay(order("gem_999", "o3"));
        assertEquals(1, lastPayCode());
        pay("{\"productId\":\"gem_60\"}"); // a key missing: no payment, so no result
        // Four results for o0 to o3. The order missing its keys adds none.
        assertEquals(4, sent("OnPayResult").size());
    }

    @Test
    public void googleSignInFromTheLoginScreen() throws Exception {
        start();
        waitOutRepeatGuard();
        // A plain call is enough here because the guard was waited out on the line above.
        call(game::EGLogin);
        device.click("policy_agree");
        device.click("view_login_google");
        List<JSONObject> results = sent("OnLoginResult");
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getInt("code"));
        // The stored user info names google as the login type.
        assertTrue(game.EGGetUserInfo().contains("google"));
    }

    @Test
    public void shareFacebookReportsEachOutcomeAndSendsTheGameNothing() throws Exception {
        start();
        ShareManager.shared.clear();
        for (int outcome : new int[]{ShareManager.SUCCESS, ShareManager.CANCEL, ShareManager.FAIL}) {
            waitOutRepeatGuard();
            // nextOutcome decides what the next share reports: success, cancel, then fail.
            ShareManager.nextOutcome = outcome;
            call(() -> game.EGShareFaceBook("https://example.com/game"));
        }
        assertEquals("[https://example.com/game]", ShareManager.shared.toString());
        // the upload alarm (static in the analytics SDK) stays with the class's first test: upload now
        device.app.startService(new Intent(device.app, UploadEventService.class));
        device.settle();
        List<String> results = new ArrayList<>();
        for (JsonObject event : device.server.collector.events) {
            if (event.get("eventKey").getAsString().equals("gameShareFacebookResult")) {
                results.add(new JSONObject(event.get("hint").getAsString()).getString("result"));
            }
        }
        assertEquals(Arrays.asList("success", "cancel", "failed"), results);
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void faqAndCustomerServiceOpenTheChatWithTheInitConfig() throws Exception {
        start();
        waitOutRepeatGuard();
        call(game::EGFAQ);
        assertEquals("faqs", ELvaChatServiceSdk.lastShown);
        assertTrue(ELvaChatServiceSdk.domain.startsWith("127.0.0.1:"));
        waitOutRepeatGuard();
        call(() -> game.EGCustomerService("{\"serverId\":\"s7\"}"));
        // The serverId from the JSON appears in the name of the chat that is shown.
        assertEquals("elva:s7", ELvaChatServiceSdk.lastShown);
    }

    @Test
    public void chatFailsToOpenWithoutTheInitConfig() throws Exception {
        // The servers are gone before the launch, so the init config never arrives.
        device.noServer();
        game = device.launch();
        waitOutRepeatGuard();
        List<String> opened = new ArrayList<>();
        // The UI platform is called directly, with a callback that records each outcome.
        PwrdSDKUIPlatform.getInstance().openAIHelpFAQS(game, new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenSuccess() {
                opened.add("success");
            }

            @Override
            public void onOpenFail() {
                opened.add("fail");
            }
        });
        device.settle();
        // Exactly one "fail" is recorded, and no chat screen is shown.
        assertEquals(Arrays.asList("fail"), opened);
        assertNull(ELvaChatServiceSdk.lastShown);
    }

    @Test
    public void deviceIdsStayTheSameAcrossStarts() throws Exception {
        start();
        String udid = game.EGGetUDID();
        assertFalse(udid.isEmpty());
        // The IDFA the game receives is the AppsFlyer UID for this context.
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(game), game.EGGetIDFA());
        game.finish();
        device.settle();
        waitOutRepeatGuard();
        // A new launch after the game finishes returns the same UDID.
        assertEquals(udid, device.launch().EGGetUDID());
    }

    private static String order(String productId, String gameOrderId) {
        // Builds an order JSON with all six keys the pay call reads; the success URL and extra
        // info are empty.
        return "{\"productId\":\"" + productId + "\",\"gameOrderId\":\"" + gameOrderId + "\",\"gameRoleId\":\"r1\","
                + "\"gameServerId\":\"s1\",\"gamePaySuccessUrl\":\"\",\"gameExtraInfo\":\"\"}";
    }

    private void pay(String json) throws Exception {
        waitOutRepeatGuard();
        call(() -> game.EGPay(json));
    }

    private int lastPayCode() throws Exception {
        // Returns the code of the most recent pay result. The list must not be empty, or get
        // throws.
        List<JSONObject> results = sent("OnPayResult");
        return results.get(results.size() - 1).getInt("code");
    }
}
