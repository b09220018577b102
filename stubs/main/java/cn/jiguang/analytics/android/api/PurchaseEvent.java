// Stand-in for the JAnalytics (JiGuang) analytics SDK's purchase event (not served).
package cn.jiguang.analytics.android.api;

public class PurchaseEvent extends Event {
    public final Currency currency;

    public PurchaseEvent(String goodsId, String goodsName, double price, boolean success, Currency currency,
                         String goodsType, int count) {
        super(goodsId);
        this.currency = currency;
    }
}
