/*
 * Binds annotated fields by reflection: each ViewMapping gives a resource name and its type, which
 * are resolved in the app package and then looked up under the given view.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.view.View;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;

import java.lang.reflect.Field;

/**
 * Fills the @ViewMapping fields of target with the views found in view by resource name.
 */
public class ViewInjector {

    public static void inject(Object target, View view) {
        Context context = view.getContext();
        // Only fields declared on the target's own class are scanned; inherited fields are not.
        for (Field field : target.getClass().getDeclaredFields()) {
            ViewMapping mapping = field.getAnnotation(ViewMapping.class);
            if (mapping == null) {
                continue;
            }
            // getIdentifier gives 0 for a name it cannot find under that type.
            int id = context.getResources().getIdentifier(mapping.str_ID(), mapping.type(), context.getPackageName());
            field.setAccessible(true);
            try {
                field.set(target, view.findViewById(id));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
