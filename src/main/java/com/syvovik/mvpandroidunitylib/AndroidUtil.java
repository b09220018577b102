/*
 * Static helpers that let a Unity Android player write tagged log lines, send string messages to
 * named Unity objects, show short toasts and open an app's store page. They reach the running
 * activity through UnityPlayer.currentActivity, so they rely on a Unity activity being alive.
 * JumpToGooglePlay falls back to GetPackageName when it is given no package name, then tries a
 * market: URI before the https store page.
 */
package com.syvovik.mvpandroidunitylib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class AndroidUtil {
    public static void LogError(String msg){
        Log.e("[mvp-error]", msg);
    }
    public static void LogInfo(String msg){
        Log.i("[mvp-info]", msg);
    }
    public static void LogWarning(String msg){
        Log.w("[mvp-warn]", msg);
    }

    /**
     * Passes the three strings unchanged to UnitySendMessage, so the caller has to serialize any
     * structured payload into jsonValue.
     */
    public static void CallUnity(String objectName, String methodName, String jsonValue) {
        UnityPlayer.UnitySendMessage(objectName, methodName, jsonValue);
    }

    public static void ShowToast(String message){
        Toast.makeText(
                UnityPlayer.currentActivity.getApplicationContext(),
                message,
                Toast.LENGTH_SHORT)
                .show();
    }

    public static String GetPackageName() {
        Context ctx = UnityPlayer.currentActivity.getApplicationContext();
        if (ctx != null) {
            return ctx.getPackageName();
        }
        // An empty result makes JumpToGooglePlay build a store URI with nothing after id=.
        return "";
    }

    public static void JumpToGooglePlay(String packageName){
        try {
            // Starting from the activity instead of the application context lets startActivity run
            // without adding FLAG_ACTIVITY_NEW_TASK.
            Context ctx = UnityPlayer.currentActivity;
            if (ctx == null)
                return;

            if (packageName == null || packageName.isEmpty()) {
                packageName = GetPackageName();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));

            // Fall back to the web store page when no market app can handle the intent
            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(intent);
            } else {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                // If neither intent resolves, the method returns without starting anything or
                // logging.
                if (webIntent.resolveActivity(ctx.getPackageManager()) != null) {
                    ctx.startActivity(webIntent);
                }
            }
        } catch (ActivityNotFoundException e) {
            LogError("GoogleMarket Intent not found");
        }
    }
}
