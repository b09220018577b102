// Stand-in for the AIHelp ELva customer-service chat SDK (not served): keeps the domain it is
// given, reports init, and records which screen was shown last in lastShown and in the log.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

public class ELvaChatServiceSdk {
    public static String domain;
    public static String lastShown;
    private static OnInitializationCallback initCallback;

    public interface OnInitializationCallback {
        void onInitialized();
    }

    public static void setOnInitializedCallback(OnInitializationCallback callback) {
        initCallback = callback;
    }

    public static void setSDKLanguage(String sdkLanguage) {
    }

    public static void setUserId(String id) {
    }

    public static void setUserName(String name) {
    }

    public static void init(Activity activity, String appSecret, String appDomain, String appIdentifier) {
        domain = appDomain;
        initCallback.onInitialized();
    }

    public static void showFAQs() {
        lastShown = "faqs";
        Log.i("ELvaChatServiceSdk", "shows the FAQs");
    }

    public static void showElva(String playerName, String playerUid, String serverId, String showConversationFlag) {
        lastShown = "elva:" + serverId;
        Log.i("ELvaChatServiceSdk", "shows the chat with " + playerName + " (" + playerUid + ") of server " + serverId);
    }
}
