/*
 * Shows a short toast from any thread by posting it to the main looper.
 */
package com.tortatix.pwrdsdk_base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tortatix.pwrdsdk_base.ContextHolder;

public class ToastUtils {

    /** Shows msg with the application context, on the main thread. */
    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context is fetched when the toast runs, not when show is called.
                Toast.makeText(ContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
