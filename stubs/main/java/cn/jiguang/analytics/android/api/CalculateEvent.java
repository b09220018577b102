// Stand-in for the JAnalytics (JiGuang) analytics SDK's calculate event (not served).
package cn.jiguang.analytics.android.api;

public class CalculateEvent extends Event {
    public final double value;

    public CalculateEvent(String eventId, double value) {
        super("calculate", eventId);
        this.value = value;
    }
}
