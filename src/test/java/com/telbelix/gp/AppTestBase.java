package com.telbelix.gp;

import com.telbelix.host.Device;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Runs the app in its host as the start command does: the device, the loopback servers and the game. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Device device;
    protected UnityPlayerActivity game;

    @Before
    public void createDevice() {
        // The message list is static; clearing it before each test keeps sent() from seeing an
        // earlier test's messages.
        UnityPlayer.messages.clear();
        device = new Device();
    }

    @After
    public void closeDevice() {
        device.close();
    }

    /** Starts the servers and the game; the SDK initializes on start. */
    protected UnityPlayerActivity start() throws Exception {
        // The previous test's last guarded call may be less than 500 ms ago.
        waitOutRepeatGuard();
        device.startServer();
        game = device.launch();
        return game;
    }

    /** The JSON of each message the game received through this method. */
    protected List<JSONObject> sent(String method) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Iterating under the list's lock keeps a concurrent add from breaking the loop, as long
        // as writers lock it too.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // m[1] is the method name, m[2] its JSON payload.
                if (m[1].equals(method)) {
                    found.add(new JSONObject(m[2]));
                }
            }
        }
        return found;
    }

    /** Runs a bridge call on the game and lets the device settle. */
    protected void call(Runnable bridgeCall) {
        bridgeCall.run();
        device.settle();
    }

    /**
     * The SDK drops a guarded call (init, login, logout, user center, pay…) made within 500 ms of the last one
     * (RepeatGuard, a static clock that also spans the tests of a class).
     */
    protected static void waitOutRepeatGuard() throws InterruptedException {
        Thread.sleep(500);
    }

    protected void guarded(Runnable bridgeCall) throws InterruptedException {
        waitOutRepeatGuard();
        call(bridgeCall);
    }

    /** A first login on this device: the privacy notice, then the guest button. */
    protected JSONObject guestLogin() throws Exception {
        guarded(game::EGLogin);
        device.click("policy_agree");
        device.click("btn_login_guest");
        List<JSONObject> results = sent("OnLoginResult");
        // The newest result, since earlier logins on this device also sent one. This throws if
        // there was none.
        return results.get(results.size() - 1);
    }
}
