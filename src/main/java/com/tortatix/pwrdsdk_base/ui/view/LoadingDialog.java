/*
 * A loading dialog: it inflates a layout found by resource name, keeps the ProgressBar from that
 * layout, starts the bar's rotation when shown and stops it when dismissed.
 */
package com.tortatix.pwrdsdk_base.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.tortatix.pwrdsdk_base.resource.ResourceLookup;

public class LoadingDialog extends Dialog {
    private Activity activity;
    private int status = -1;
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        this(context, ResourceLookup.getStyleId(context,"style_load_dialog"));
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        // Asking for no title here, in the constructor, comes before setContentView in onCreate,
        // which is the order Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // progressBar is only set in onCreate, so a dialog that was never shown has none to stop.
        if (progressBar != null) {
            progressBar.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutId(activity, "base_load_dialog"));
        //初始化界面控件的显示数据
        progressBar = findViewById(ResourceLookup.getId(activity,"base_progress_bar"));
    }

    @Override
    public void show() {
        super.show();
        // progressBar is set in onCreate, which Dialog.show runs on the first show, so the bar
        // exists by the time start is called here.
        progressBar.start();
    }
}
