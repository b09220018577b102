// Stand-in for the JAnalytics (JiGuang) analytics SDK's count event (not served).
package cn.jiguang.analytics.android.api;

public class CountEvent extends Event {
    public CountEvent(String eventId) {
        super(eventId);
    }
}
