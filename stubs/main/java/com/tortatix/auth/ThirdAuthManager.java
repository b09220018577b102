// Stand-in for the Google/Facebook sign-in SDK (not served): signs in as this device's account of
// the kind asked for ("google" or "fb") and hands out a fresh token.
package com.tortatix.auth;

import android.content.Context;
import android.content.Intent;

import com.pwrd.framework.base.device.DeviceUtils;

import java.util.UUID;

public class ThirdAuthManager {
    private static final ThirdAuthManager INSTANCE = new ThirdAuthManager();

    public static ThirdAuthManager getInstance() {
        return INSTANCE;
    }

    public void login(Context context, String kind, ThirdAuthListener listener) {
        if (!("google".equals(kind) || "fb".equals(kind))) {
            listener.onAuthFail();
        } else {
            String device = DeviceUtils.getDeviceUUID(context).substring(0, 8);
            listener.onAuthSuccess(kind + "-" + device, kind + "_" + device, kind + "-" + device + "@example.com",
                    "", UUID.randomUUID().toString());
        }
    }

    /** Sign-in here completes without a screen, so no result is waiting for an activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
