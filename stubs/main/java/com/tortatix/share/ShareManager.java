// Stand-in for the Facebook share SDK (not served): records what was shared and reports success;
// an empty link fails. A test sets nextOutcome to make the next share cancel or fail.
package com.tortatix.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareManager {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;
    public static int nextOutcome = SUCCESS;
    public static final List<String> shared = Collections.synchronizedList(new ArrayList<String>());

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Context context, String url, ShareListener listener) {
        int outcome = nextOutcome;
        nextOutcome = SUCCESS;
        if (outcome == CANCEL) {
            listener.onCancel();
        } else if (outcome == FAIL || TextUtils.isEmpty(url)) {
            listener.onFail();
        } else {
            shared.add(url);
            listener.onSuccess();
        }
    }

    /** Sharing here completes without a screen, so no result is waiting for an activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
