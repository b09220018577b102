/*
 * UI walkthrough tests of the SDK screens, driven through the game's bridge calls. Each screen is
 * checked by screen(), which asserts that the top fragment has the expected name and that every
 * @ViewMapping view exists and is visible, except the hidden names given. The tests cover role
 * reports to the ad logger and the collector, the path through the privacy, login, token error and
 * user center screens, web view error and back handling, the bind hint for old guest accounts,
 * language switching and debug logging. Menu items are clicked by the text of their string
 * resource through item(), and tokens are ended directly on the account server with endToken().
 */
package com.telbelix.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonObject;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.RepeatGuard;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkScreensTest extends AppTestBase {

    @Test
    public void roleReportsRecordTheirOwnAdAndAnalyticsEvents() throws Exception {
        start();
        AppEventsLogger.events.clear();
        call(() -> game.EGTrackEvent_RoleLogin("r1", "Hero", "3", "7"));
        // Before any login, a role report sends nothing to the ad logger.
        assertTrue("no user: nothing reported", AppEventsLogger.events.isEmpty());
        waitOutRepeatGuard();
        guestLogin();
        AppEventsLogger.events.clear();
        call(() -> game.EGTrackEvent_RoleCreate("r1", "Hero", "3", "7"));
        call(() -> game.EGTrackEvent_RoleUpdate("r1", "Hero", "3", "7"));
        call(() -> game.EGTrackEvent_RoleLogin("r1", "Hero", "3", "7"));
        call(() -> game.EGTrackEvent_RoleLogout("r1", "Hero", "3", "7"));
        // Malformed JSON given to EGSubmitRoleData adds no ad event.
        call(() -> game.EGSubmitRoleData("{not json"));
        // With these arguments the update is logged as fb_Level07 rather than under its own name;
        // the other three follow their bridge calls in order.
        assertEquals(Arrays.asList("fb_Create_role", "fb_Level07", "fb_RoleLogin", "fb_RoleLogout"),
                AppEventsLogger.events);
        List<String> keys = new ArrayList<>();
        for (JsonObject e : device.server.collector.events) {
            keys.add(e.get("eventKey").getAsString());
        }
        // containsAll is used because the collector also holds other events, such as startSDK.
        assertTrue(keys.toString(), keys.containsAll(
                Arrays.asList("Create_role", "roleUpdateSDK", "roleLoginSDK", "roleLogoutSDK")));
    }

    @Test
    public void everySdkScreenOpensWithItsViewsBound() throws Exception {
        start();
        guarded(game::EGLogin);
        screen("PrivacyPolicyFragment");
        WebView notice = (WebView) device.view("policy_webView");
        // A link from the notice to the server's /protocol page is expected to open TermsFragment,
        // with its errorLayout hidden.
        shadowOf(notice).getWebViewClient().shouldOverrideUrlLoading(notice, RequestManager.getInstance().getBaseUrl() + "/protocol");
        device.settle();
        screen("TermsFragment", "errorLayout");
        device.back();
        device.click("policy_disagree");
        // Disagreeing reloads the notice's web view with text that contains "You need to agree".
        assertTrue(shadowOf((WebView) screen("PrivacyPolicyFragment").get("policyWebView")).getLastLoadData().data
                .contains("You need to agree"));
        device.click("policy_agree");
        screen("LoginFragment");
        device.click("btn_login_guest");

        // the server ends the guest's token: the silent token login is refused
        List<JSONObject> logins = sent("OnLoginResult");
        // The token from the latest login is ended, so the next EGLogin meets a refused token.
        endToken(logins.get(logins.size() - 1).getString("token"));
        guarded(game::EGLogin);
        screen("TokenErrorFragment");
        device.click("global_token_error_ensure");

        guarded(game::EGOpenUserCenter);
        // The user center's idText is expected to be hidden.
        screen("UserCenterFragment", "idText");
        item("global_lib_center_help");
        screen("TitleWebViewFragment", "errorLayout", "retryButton");
        device.back();
        // On this first visit, "new guest" shows CreateEnsureFragment. The later visit below shows
        // CreateHintFragment instead.
        item("global_lib_center_new_guest");
        screen("CreateEnsureFragment");
        device.back();
        item("global_lib_center_bind_account");
        screen("AccountBindFragment");
        // The Google bind button is clicked on the bind screen before going back.
        device.click("global_account_bind_google_go");
        device.back();
        item("global_lib_center_device_manager");
        screen("DeviceManagerFragment");
        device.back();
        item("global_lib_center_new_guest");
        screen("CreateHintFragment");
        device.click("global_create_hint_cancel");
        // After changing account, EGLogin shows the token login screen.
        device.click("btn_center_change_account");
        guarded(game::EGLogin);
        screen("TokenLoginFragment");
    }

    @Test
    public void backFromAFailedLinkShowsThePageBeforeIt() throws Exception {
        start();
        guestLogin();
        guarded(game::EGOpenUserCenter);
        item("global_lib_center_legal_item");
        WebView web = (WebView) bound().get("webView");
        ShadowWebView browser = shadowOf(web);
        // History holds the start page, then the failed link, so back has a page to return to.
        browser.pushEntryToHistory(browser.getLastLoadedUrl());
        String link = RequestManager.getInstance().getBaseUrl() + "/missing";
        browser.getWebViewClient().shouldOverrideUrlLoading(web, link);
        browser.pushEntryToHistory(link);
        // A host lookup error on the link leaves the web view shown and the error views hidden.
        browser.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "not found", link);
        screen("TitleWebViewFragment", "webView");
        // Back from the failed link returns to the page before it, with the error views still
        // hidden.
        device.back();
        screen("TitleWebViewFragment", "errorLayout", "retryButton");
        browser.getWebChromeClient().onReceivedTitle(web, "Terms");
        // A title reported by the page fills the header title.
        assertEquals("Terms", ((TextView) device.view("global_head_title")).getText().toString());
    }

    @Test
    public void oldGuestAccountIsOfferedTheBindHintOnItsSilentLogin() throws Exception {
        start();
        guestLogin();
        // 4 * 24 * 60 * 60 = 345600, which is four days counted in seconds.
        device.server.account.ageAccounts(4 * 24 * 60 * 60);
        guarded(game::EGLogin);
        screen("BindHintFragment");
        device.click("global_bind_hint_go");
        screen("AccountBindFragment");
    }

    @Test
    public void setLanguageSwitchesTheLoginScreenStrings() throws Exception {
        start();
        guarded(game::EGLogin);
        device.click("policy_agree");
        device.back();
        // The expected guest button text for each language code, in the same order as codes.
        String[] expected = {"游客登录", "遊客登入", "Play as guest"};
        int[] codes = {40, 41, 1};
        for (int i = 0; i < codes.length; i++) {
            int code = codes[i];
            call(() -> game.EGSetLanguage(code));
            guarded(game::EGLogin);
            assertEquals(expected[i], ((TextView) device.view("btn_login_guest")).getText().toString());
            // Back closes the login screen, so the next pass opens it again with the new language.
            device.back();
        }
    }

    @Test
    public void setDebugTurnsSdkLoggingOn() throws Exception {
        start();
        // Verbose logging is turned off first, so the enabled state checked below follows
        // EGSetDebug alone.
        FileLogger.setVerbose(false);
        game.EGSetDebug(false);
        assertFalse(FileLogger.isEnabled());
        game.EGSetDebug(true);
        assertTrue(FileLogger.isEnabled());
    }

    /** The top screen is this fragment and each of its bound views is there and shown (but the hidden ones). */
    private Map<String, View> screen(String name, String... hidden) throws Exception {
        assertTrue(device.where(), device.where().endsWith("/" + name));
        Map<String, View> views = bound();
        for (Map.Entry<String, View> view : views.entrySet()) {
            assertNotNull(name + "." + view.getKey(), view.getValue());
            // A view named in hidden must not be shown; every other bound view must be shown.
            boolean shown = !Arrays.asList(hidden).contains(view.getKey());
            assertEquals(name + "." + view.getKey() + " shown", shown, view.getValue().isShown());
        }
        return views;
    }

    /** The @ViewMapping views of the top fragment of the top SDK activity. */
    private Map<String, View> bound() throws Exception {
        // The top activity must be a BaseActivity, or this cast throws.
        Object top = ((BaseActivity) device.top()).getCurrentFragment();
        Map<String, View> views = new HashMap<>();
        for (Field field : top.getClass().getDeclaredFields()) {
            // Only fields declared on the fragment's own class are read, not inherited ones.
            if (field.getAnnotation(ViewMapping.class) != null) {
                field.setAccessible(true);
                views.put(field.getName(), (View) field.get(top));
            }
        }
        return views;
    }

    /** Clicks the user center's menu item with this string's text. */
    private void item(String stringName) throws Exception {
        RecyclerView list = (RecyclerView) bound().get("functionList");
        // The string resource is looked up by name and turned into its text on the top activity.
        String text = device.top().getString(device.top().getResources().getIdentifier(stringName, "string", device.top().getPackageName()));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The id of the item's title view, taken from device.view, is used to find that title
            // inside each row.
            if (text.contentEquals(((TextView) row.findViewById(device.view("tv_item_user_center_function").getId())).getText())) {
                row.performClick();
                device.settle();
                return;
            }
        }
        // Only rows currently attached to the list are searched. If none matches, the test fails
        // naming the text and the screen.
        throw new AssertionError("no item " + text + " on " + device.where());
    }

    /** Ends a token on the account server, as a logout from elsewhere would. */
    private static void endToken(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RequestManager.getInstance().getBaseUrl() + "/account/logout").openConnection();
        // setDoOutput makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("token", token).toString().getBytes(StandardCharsets.UTF_8));
        // The logout succeeds only if the response contains "code":0.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":0"));
    }
}
