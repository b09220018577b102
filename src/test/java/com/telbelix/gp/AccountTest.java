/*
 * Robolectric tests that drive the SDK's account flows through the game-facing calls and the
 * on-screen views. They check the JSON results sent to the game, the screen in front, the user
 * info text and the stored accounts. A local account server answers the app, and post reaches that
 * server directly to act as another device or as the server's own side. laidOut, open and id let
 * the tests tap rows in RecyclerViews, and last reads the latest result of a callback.
 */
package com.telbelix.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_lib.db.AccountDatabase;


import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class AccountTest extends AppTestBase {

    @Test
    public void guestLoginIsStoredAndTheNextLoginIsSilentByToken() throws Exception {
        start();
        JSONObject first = guestLogin();
        assertEquals(0, first.getInt("code"));
        String uid = first.getString("uid");
        String info = game.EGGetUserInfo();
        // The game's copy reports a guest as type 'ge', not as the stored numeric type.
        assertTrue(info, info.contains("uid='" + uid + "'") && info.contains("type='ge'"));
        assertEquals(first.getString("token"), AccountDatabase.getInstance().getCurrentAccount().getToken());

        guarded(game::EGLogin);
        JSONObject again = last("OnLoginResult");
        // Two results in all: the guest login and this silent one.
        assertEquals(2, sent("OnLoginResult").size());
        assertEquals(0, again.getInt("code"));
        assertEquals(uid, again.getString("uid"));
        // Each token login hands out a new token, and the database must keep the newer one.
        assertNotEquals(first.getString("token"), again.getString("token"));
        assertEquals(again.getString("token"), AccountDatabase.getInstance().getCurrentAccount().getToken());
        // No SDK screen is left open.
        assertEquals("UnityPlayerActivity", device.where());
    }

    @Test
    public void tokenEndedOnTheServerOpensTheTokenErrorScreen() throws Exception {
        start();
        JSONObject login = guestLogin();
        // Ends the token on the server without going through the app, so the app still holds it.
        post("/account/logout", "{}", new JSONObject().put("token", login.getString("token")));
        guarded(game::EGLogin);
        assertEquals("ActivityLogin/TokenErrorFragment", device.where());
        // Confirming the error still ends in a successful login for the same uid.
        device.click("global_token_error_ensure");
        assertEquals(0, last("OnLoginResult").getInt("code"));
        assertEquals(login.getString("uid"), last("OnLoginResult").getString("uid"));
    }

    @Test
    public void privacyRefusedTwiceGivesCode4AndBackOnLoginGivesCode2() throws Exception {
        start();
        guarded(game::EGLogin);
        device.click("policy_disagree");
        device.click("policy_disagree");
        assertEquals(4, last("OnLoginResult").getInt("code"));
        assertEquals("UnityPlayerActivity", device.where());

        guarded(game::EGLogin);
        device.click("policy_agree");
        // Agreeing leads to the login page, and backing out of that page reports code 2.
        assertEquals("ActivityLogin/LoginFragment", device.where());
        device.back();
        assertEquals(2, last("OnLoginResult").getInt("code"));
        assertEquals("UnityPlayerActivity", device.where());
    }

    @Test
    public void logoutSucceedsThenFailsWithTheMessageWhenTheServerIsDown() throws Exception {
        start();
        guestLogin();
        guarded(game::EGLoginOut);
        assertEquals(0, last("OnLogoutResult").getInt("code"));
        // An empty string means no user is logged in.
        assertEquals("", game.EGGetUserInfo());

        guarded(game::EGLogin);
        // Logs in as a guest again from the login page.
        device.click("btn_login_guest");
        // With the server gone, logout must fail and keep the user.
        device.server.stop();
        guarded(game::EGLoginOut);
        JSONObject failed = last("OnLogoutResult");
        assertEquals(1, failed.getInt("code"));
        assertTrue(failed.getString("message").length() > 0);
        assertNotEquals("", game.EGGetUserInfo());
    }

    @Test
    public void userCenterOnlyWhenLoggedInNewGuestAndChangeAccountToTheTokenList() throws Exception {
        start();
        // With no user logged in, the user center does not open.
        guarded(game::EGOpenUserCenter);
        assertEquals("UnityPlayerActivity", device.where());
        String first = guestLogin().getString("uid");
        guarded(game::EGOpenUserCenter);
        assertEquals("ActivityUserCenter/UserCenterFragment", device.where());

        open(1, "CreateEnsureFragment");
        ((EditText) device.view("global_create_input")).setText("ok");
        // The confirmation needs the text "ok" typed in before ensure is tapped.
        device.click("global_create_ensure");
        // Starting a new account first logs the current one out.
        assertEquals(0, last("OnLogoutResult").getInt("code"));
        assertEquals("", game.EGGetUserInfo());
        guarded(game::EGLogin);
        assertNotEquals(first, last("OnLoginResult").getString("uid"));

        guarded(game::EGOpenUserCenter);
        device.click("btn_center_change_account");
        // Changing account also reports a logout, the second one in this test.
        assertEquals(2, sent("OnLogoutResult").size());
        guarded(game::EGLogin);
        // With two stored accounts, login opens the token list page.
        assertEquals("ActivityLogin/TokenLoginFragment", device.where());
        device.click("img_token_login_show_more");
        // The list lives in a popup window, found through Robolectric's latest popup.
        RecyclerView tokens = laidOut(shadowOf(device.app).getLatestPopupWindow().getContentView()
                .findViewById(id("rv_token_login_list")));
        // Both guest accounts are stored, so both are listed.
        assertEquals(2, tokens.getAdapter().getItemCount());
        // Row 1 is the first guest, listed after the newer one.
        tokens.findViewHolderForAdapterPosition(1).itemView.performClick();
        device.click("btn_token_login");
        assertEquals(first, last("OnLoginResult").getString("uid"));
    }

    @Test
    public void boundAccountListsAndDeletesDevicesAndStartsANewGuest() throws Exception {
        start();
        String first = guestLogin().getString("uid");
        guarded(game::EGOpenUserCenter);
        open(0, "AccountBindFragment");
        // Binding Google keeps the uid and sets thirdType.
        device.click("global_account_bind_google_go");
        String info = game.EGGetUserInfo();
        assertTrue(info, info.contains("uid='" + first + "'") && info.contains("thirdType='google'"));
        // Another device logs in to this account in a later second than this device's last login.
        Thread.sleep(1100);
        // A second device logs in with this account's token, so the server now lists two devices.
        post("/account/tokenLogin", "{\"ndid\":\"tablet-2\",\"deviceName\":\"Tablet\",\"osType\":2}",
                new JSONObject().put("token", AccountDatabase.getInstance().getCurrentAccount().getToken()));

        device.back();
        open(1, "DeviceManagerFragment");
        RecyclerView devices = laidOut(device.view("rv_devices_list"));
        assertEquals(2, devices.getAdapter().getItemCount());
        // This device, named by its model, comes first, then the tablet named in the header above.
        assertEquals(Build.MODEL, deviceName(devices, 0));
        assertEquals("Tablet", deviceName(devices, 1));
        // The operate button on the tablet's row removes that device.
        devices.findViewHolderForAdapterPosition(1).itemView.findViewById(id("tv_item_device_operate")).performClick();
        device.settle();
        device.back();
        // Reopening the page fetches the list again.
        open(1, "DeviceManagerFragment");
        devices = laidOut(device.view("rv_devices_list"));
        assertEquals(1, devices.getAdapter().getItemCount());
        assertEquals(Build.MODEL, deviceName(devices, 0));

        device.back();
        open(0, "CreateHintFragment");
        // Confirming the hint logs out, and the next login gives a new uid.
        device.click("global_create_hint_ensure");
        assertEquals(0, last("OnLogoutResult").getInt("code"));
        guarded(game::EGLogin);
        assertEquals(0, last("OnLoginResult").getInt("code"));
        assertNotEquals(first, last("OnLoginResult").getString("uid"));
    }

    private String deviceName(RecyclerView devices, int row) {
        View item = devices.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(id("tv_item_device_name"))).getText().toString();
    }

    /**
     * Gives the latest payload sent to the game for that callback; throws if none was sent.
     */
    private JSONObject last(String method) throws Exception {
        List<JSONObject> all = sent(method);
        return all.get(all.size() - 1);
    }

    /**
     * Resolves a view id by name in the app package; gives 0 when the name is unknown.
     */
    private int id(String name) {
        return device.app.getResources().getIdentifier(name, "id", device.app.getPackageName());
    }

    /**
     * RecyclerView creates view holders only once it has been measured and laid out, so
     * findViewHolderForAdapterPosition needs this step first; 480 by 800 is a fixed test size.
     */
    private RecyclerView laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (RecyclerView) list;
    }

    /** Taps a user-center menu row and checks the page it opens. */
    private void open(int row, String fragment) {
        laidOut(device.view("rv_center_function")).findViewHolderForAdapterPosition(row).itemView.performClick();
        device.settle();
        assertEquals("ActivityUserCenter/" + fragment, device.where());
    }

    /** A request to the account server from elsewhere than this app: another device, or the server's own side. */
    private void post(String path, String header, JSONObject body) throws Exception {
        // Uses a plain HttpURLConnection, not the SDK's client, so none of the app's headers or
        // handling apply; the header is sent exactly as given.
        HttpURLConnection c = (HttpURLConnection) new URL(RequestManager.getInstance().getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("header", header);
        // Closing the stream ends the body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only the status is checked; the reply body is not read.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
