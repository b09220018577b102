// Stand-in for the JAnalytics (JiGuang) analytics SDK's currencies (not served).
package cn.jiguang.analytics.android.api;

public enum Currency {
    CNY, USD
}
