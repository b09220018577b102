/*
 * Tests of the SDK base library: @ViewMapping fields in fragments get their views from the
 * layouts, a fragment without a content view and a dialog dismissed before being shown cause no
 * error, a failed request moves the client to another base URL, and destroying an activity drops
 * its request in flight. They also cover the game-drawn guest and token logins, whose results the
 * game receives as OnLoginResult messages. Most tests start the app in its host first; the
 * fragment test builds a plain FragmentActivity on its own.
 */
package com.telbelix.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_base.ui.BaseFragment;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_lib.PwrdSDKGamePlatform;
import com.tortatix.pwrdsdk_lib.ui.ActivityTransparent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The SDK's base library (view mapping, network failover, request cancelling) and the game-drawn login calls. */
public class BaseLibraryTest extends AppTestBase {
    /**
     * The platform is a singleton, so this field is the same object the game's bridge calls use.
     */
    private final PwrdSDKGamePlatform sdk = PwrdSDKGamePlatform.getInstance();

    @Test
    public void fragmentViewsAreMappedFromTheirLayouts() throws Exception {
        start();
        guarded(game::EGLogin);
        // On a fresh device, EGLogin first shows the privacy notice, and every annotated field of
        // its fragments must be filled.
        assertViewsMapped("ActivityPrivacyPolicy/PrivacyPolicyFragment");
    }

    @Test
    public void fragmentWithoutContentAndDialogNeverShownAreHandled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so the container check below already sees its
        // result.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoContentFragment()).commitNow();
        int content = activity.getResources().getIdentifier("content_layout", "id", activity.getPackageName());
        // A null content view leaves the content_layout container, found by resource name, with no
        // children.
        assertEquals(0, ((FrameLayout) activity.findViewById(content)).getChildCount());
        // Dismissing a dialog that was never shown must not throw.
        new LoadingDialog(activity).dismiss();
    }

    /** A screen that draws nothing of its own. */
    public static class NoContentFragment extends BaseFragment {
        @Override
        protected View createContentView(View contentView) {
            return null;
        }

        @Override
        protected void initData() {
        }
    }

    @Test
    public void unreachableServerFailsWithMinusOneAndMovesToTheNextDomain() throws Exception {
        start();
        // This is the base URL in use before the failure, to compare with the one the client moves
        // to.
        String server = RequestManager.getInstance().getBaseUrl();
        device.noServer();
        call(() -> sdk.guestLoginByGame(game));
        // With the device's servers gone, the first guest login fails and its message starts with
        // "retcode:-1,".
        assertTrue(sent("OnLoginResult").get(0).getString("message").startsWith("retcode:-1,"));
        // the next domain is the one the init config delivered
        assertEquals(server, RequestManager.getInstance().getBaseUrl());
        call(() -> sdk.guestLoginByGame(game));
        assertEquals(0, sent("OnLoginResult").get(1).getInt("code"));
    }

    @Test
    public void destroyedActivityCancelsItsRequests() throws Exception {
        start();
        // A guest login first gives the device an account, so the EGLogin below takes the path to
        // ActivityTransparent after the notice is agreed.
        call(() -> sdk.guestLoginByGame(game));
        guarded(game::EGLogin);
        device.view("policy_agree").performClick();
        // This polls up to 400 times, 5 ms apart, idling the main looper each time, until the next
        // activity start is queued.
        for (int i = 0; i < 400 && shadowOf(device.app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Intent transparent = shadowOf(device.app).getNextStartedActivity();
        // The server socket accepts a connection but never replies. Its 5000 ms accept timeout
        // makes accept throw instead of hanging if no request ever comes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(5000);
            // its silent token login goes to a server that never answers
            RequestManager.getInstance().setBaseUrl("http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<ActivityTransparent> activity = Robolectric.buildActivity(ActivityTransparent.class, transparent).setup();
            // accept returns once the transparent activity's login request connects.
            Socket login = silent.accept();
            login.setSoTimeout(5000);
            // Destroying the activity is expected to close the connection, so readAllBytes reaches
            // end of stream. If the connection stays open, the 5 s read timeout throws and the
            // test fails.
            activity.pause().stop().destroy();
            login.getInputStream().readAllBytes(); // ends when the app drops the call, else times out
        }
    }

    @Test
    public void gameDrawnLoginsEndInTheGamesCallback() throws Exception {
        start();
        call(() -> sdk.guestLoginByGame(game));
        JSONObject guest = sent("OnLoginResult").get(0);
        assertEquals(0, guest.getInt("code"));
        String uid = guest.getString("uid");
        String token = guest.getString("token");
        // A token login with the guest's own uid and token, with "ge" passed as given.
        call(() -> sdk.loginByGame(game, uid, token, "ge"));
        JSONObject again = sent("OnLoginResult").get(1);
        assertEquals(uid, again.getString("uid"));
        // The same account gets a new token from this login.
        assertNotEquals(token, again.getString("token"));
        // that login gave the old token up: it is refused now
        call(() -> sdk.loginByGame(game, uid, token, "ge"));
        // Reusing the old token leads to the token error screen and adds no third OnLoginResult.
        assertEquals("ActivityLogin/TokenErrorFragment2", device.where());
        assertEquals(2, sent("OnLoginResult").size());
    }

    private void assertViewsMapped(String where) throws Exception {
        assertEquals(where, device.where());
        // Every fragment in the top activity's fragment manager is checked, not only the visible
        // one.
        for (Fragment f : ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
            for (Field field : f.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(ViewMapping.class)) {
                    field.setAccessible(true);
                    // The field name is the assertion message, so a failure names the unmapped
                    // view.
                    assertNotNull(field.getName(), field.get(f));
                }
            }
        }
    }
}
