// Stand-in for the JAnalytics (JiGuang) analytics SDK's event base (not served).
package cn.jiguang.analytics.android.api;

public abstract class Event {
    public final String id;

    Event(String id) {
        this.id = id;
    }
}
