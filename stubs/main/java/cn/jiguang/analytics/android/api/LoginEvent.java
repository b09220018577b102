// Stand-in for the JAnalytics (JiGuang) analytics SDK's login event (not served).
package cn.jiguang.analytics.android.api;

public class LoginEvent extends Event {
    public LoginEvent(String loginMethod, boolean success) {
        super(loginMethod);
    }
}
