/*
 * Static helpers that resolve a drawable or a color by resource id through ContextCompat, using
 * the given context's resources and theme.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResourceUtils {

    public static Drawable loadDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int loadColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
