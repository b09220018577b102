// Stand-in for the JAnalytics (JiGuang) analytics SDK's login event (not served).
package cn.jiguang.analytics.android.api;

public class LoginEvent extends Event {
    public final boolean success;

    public LoginEvent(String loginMethod, boolean success) {
        super("login", loginMethod);
        this.success = success;
    }
}
