// Stand-in for the Facebook share SDK's listener (not served).
package com.tortatix.share;

public interface ShareListener {
    void onSuccess();

    void onCancel();

    void onFail();
}
