// Stand-in for the billing gateway SDK's callbacks (not served): product query and payment results.
package com.tortatix.gateway.gwsdk_library;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface IGWSdkAPICallback {
    interface ISdkSkuDetailsCallback {
        void onQueryFailure();

        void onQuerySuccess(List<SkuDetails> skuDetailsList);
    }

    interface ISdkPayCallback {
        void onPaySuccess(String token);

        void onPayFailure();

        void onPayCancel();
    }
}
