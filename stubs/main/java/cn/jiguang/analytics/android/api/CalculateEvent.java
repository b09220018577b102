// Stand-in for the JAnalytics (JiGuang) analytics SDK's calculate event (not served).
package cn.jiguang.analytics.android.api;

public class CalculateEvent extends Event {
    public CalculateEvent(String eventId, double value) {
        super(eventId);
    }
}
