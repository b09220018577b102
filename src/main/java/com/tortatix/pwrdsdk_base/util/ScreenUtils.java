/*
 * Measures a view before layout to learn the size its content asks for.
 */
package com.tortatix.pwrdsdk_base.util;

import android.view.View;

public class ScreenUtils {

    /** Measures view unconstrained; returns {width, height}. */
    public static int[] measureView(View view) {
        // The size of 0 is ignored under UNSPECIFIED.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
