/*
 * Tests the helper libraries the game calls: Unity messaging, toasts, the store link, language
 * strings and the JAnalytics bridge. They also cover two permission paths. One is the
 * single-request PermissionUtil, which reports to the game through Unity messages. The other is
 * the tortatix queue, which runs requests one after another in PermissionSupportActivity and hands
 * each callback three lists: granted, denied but askable again, and denied for good. answer()
 * plays the system dialog's reply by granting the chosen permissions and dispatching the result,
 * and click() presses an alert button and idles the main looper.
 */
package com.telbelix.gp;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.SEND_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.syvovik.mvpandroidunitylib.AndroidUtil;
import com.syvovik.mvpandroidunitylib.JAnalyticsBridge;
import com.syvovik.mvpandroidunitylib.LanguageUtil;
import com.syvovik.mvpandroidunitylib.PermissionUtil;
import com.tortatix.permission.newapi.PermissionUtil.PermissionCallback;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import cn.jiguang.analytics.android.api.Currency;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.PurchaseEvent;

/** The libraries the game calls: the syvovik helpers and the tortatix permission queue. */
public class LibrariesTest extends AppTestBase {

    @Test
    public void androidUtilReachesUnityToastsAndOpensTheStore() throws Exception {
        start();
        // The payload reaches the game's Unity messages under the given method name and is read
        // back as JSON.
        AndroidUtil.CallUnity("GameMain", "OnCustom", "{\"a\":1}");
        assertEquals(1, sent("OnCustom").get(0).getInt("a"));
        AndroidUtil.ShowToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // no store app here, only a browser: the web page of this app's own listing opens
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.telbelix.gp"));
        // A resolver is registered only for this exact web URL, with a browser as its target.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(device.app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // The empty argument is expected to lead to this app's own listing, at the URL registered
        // above.
        AndroidUtil.JumpToGooglePlay("");
        // Only the data URI is compared, because the started intent's component and flags are not
        // fixed here.
        assertEquals(web.getData(), shadowOf(device.app).getNextStartedActivity().getData());
    }

    @Test
    public void languageUtilGivesTextsInTheSetLanguage() {
        LanguageUtil.SetLanguage(LanguageUtil.Language_ChineseTraditional);
        // 6 is not one of LanguageUtil's codes, so the traditional Chinese setting stays in force
        // for the next lookup.
        LanguageUtil.SetLanguage(6); // not one of its codes: kept as it was
        assertEquals("立即開啟", LanguageUtil.GetString(3));
        // Index 4 is expected to give an empty string in this language.
        assertEquals("", LanguageUtil.GetString(4));
        LanguageUtil.SetLanguage(LanguageUtil.Language_English);
        assertEquals("Open now", LanguageUtil.GetString(3));
    }

    @Test
    public void permissionGrantedAfterARetryReachesTheGame() throws Exception {
        start();
        PermissionUtil.RequestPermission(3);
        ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
        // Marking the first permission as one the system may ask again makes the all-denied reply
        // below lead to a second request.
        shadowOf(device.app.getPackageManager()).setShouldShowRequestPermissionRationale(first.requestedPermissions[0], true);
        answer(game); // denied, and the system may ask again: asked again
        // A new request object, not the first one, shows that the permission was asked for again.
        assertNotSame(first, shadowOf(game).getLastRequestedPermission());
        answer(game, first.requestedPermissions[0]);
        // The success message carries the request's argument, 3, as the string "3".
        assertEquals("3", last("OnPermissionsSuccessCallBack"));
    }

    @Test
    public void permanentDenialSendsTheUserToSettingsAndTheResultBackThroughTheGame() throws Exception {
        start();
        LanguageUtil.SetLanguage(LanguageUtil.Language_English);
        // A denial without the rationale flag counts as permanent and brings up the English camera
        // dialog checked below.
        PermissionUtil.RequestPermission(1);
        answer(game);
        assertEquals("Camera permissions are not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The positive button is expected to open this app's details in the system settings.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(device.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(device.app).grantPermissions(CAMERA); // the user allows it in the settings
        // The settings screen returns RESULT_CANCELED, yet the permission is checked again and now
        // granted, so the success message carries "1".
        shadowOf(game).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("1", last("OnPermissionsSuccessCallBack"));
    }

    @Test
    public void jAnalyticsBridgeForwardsEventsAfterInit() throws Exception {
        start();
        // The JAnalytics event list is static, so it is cleared before the bridge records
        // anything.
        JAnalyticsInterface.events.clear();
        JAnalyticsBridge bridge = JAnalyticsBridge.getInstance();
        bridge.init();
        bridge.countEvent("open");
        bridge.purchaseEvent("o1", "u1", 0.99, true, "gem", 1, "USD");
        assertEquals("open", JAnalyticsInterface.events.get(0).id);
        // The second recorded event is the purchase, with the "USD" string mapped to Currency.USD.
        assertEquals(Currency.USD, ((PurchaseEvent) JAnalyticsInterface.events.get(1)).currency);
    }

    @Test
    public void permissionRequestsRunInTurnAndReportTheirLists() throws Exception {
        start();
        // READ_CONTACTS is granted beforehand and RECORD_AUDIO is marked askable again. CAMERA and
        // SEND_SMS are neither.
        shadowOf(device.app).grantPermissions(READ_CONTACTS);
        shadowOf(device.app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        List<String> results = new ArrayList<>();
        // Each result is the callback's three lists, in order, joined by spaces.
        PermissionCallback callback = (g, d, p) -> results.add(g + " " + d + " " + p);
        String[] tips = {"Needed", "Still needed", "Denied"};
        com.tortatix.permission.newapi.PermissionUtil.requestPermission(game, false, tips, described(CAMERA, RECORD_AUDIO, SEND_SMS), callback);
        // This second request waits behind the first and runs only after the first has reported.
        com.tortatix.permission.newapi.PermissionUtil.requestPermission(game, false, tips, described(READ_CONTACTS), callback);
        device.settle();
        assertEquals("PermissionSupportActivity", device.where());
        // The positive button on the first tip dialog leads on to the system request.
        click(AlertDialog.BUTTON_POSITIVE);
        answer(device.top(), CAMERA); // audio may be asked again, SMS never
        // The negative button on the follow-up dialog ends the first request with the lists as
        // they stand.
        click(AlertDialog.BUTTON_NEGATIVE);
        device.settle();
        assertEquals("[" + CAMERA + "] [" + RECORD_AUDIO + "] [" + SEND_SMS + "]", results.get(0));
        // READ_CONTACTS is already granted, so the queued request reports it with empty lists and
        // needs no clicks. After that the support activity is gone and the game is on top again.
        assertEquals("[" + READ_CONTACTS + "] [] []", results.get(1));
        assertEquals("UnityPlayerActivity", device.where());
    }

    /** The system's permission dialog answers the last request: the allowed granted, the rest denied. */
    private void answer(Activity activity, String... allowed) {
        // The system dialog's start is taken off the queue so that later reads of started
        // activities see the next real screen.
        shadowOf(device.app).getNextStartedActivity(); // the dialog: a system screen, not run here
        shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(device.app).grantPermissions(allowed);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each result is read from the permission state after granting, so permissions granted
            // earlier also report as granted.
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // These extras and the "@android:requestPermissions:" target are what Activity reads to
        // turn an activity result into onRequestPermissionsResult.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
        // Callbacks posted by the permission handling run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LinkedHashMap<String, String> described(String... permissions) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (String p : permissions) {
            // The value is the part after the last dot, so "android.permission.CAMERA" maps to
            // "CAMERA". A string without a dot is kept whole, because lastIndexOf gives -1 and the
            // substring starts at 0.
            map.put(p, p.substring(p.lastIndexOf('.') + 1));
        }
        return map;
    }

    private static String last(String method) {
        // Each later match overwrites the earlier one, so the payload of the last message with
        // this method is returned, or null if there is none.
        String found = null;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    found = m[2];
                }
            }
        }
        return found;
    }
}
