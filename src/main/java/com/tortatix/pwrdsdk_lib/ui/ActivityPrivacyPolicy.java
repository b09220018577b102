/*
 * Hosts one fragment, named in the intent, over a translucent dark background. createIntent stores
 * only the fragment class, so handleIntent reads no bundle and the fragment starts with null
 * arguments unless a caller adds a "fragmentBundle" extra itself.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class ActivityPrivacyPolicy extends BaseLanguageActivity {

    private static final String TAG = ActivityPrivacyPolicy.class.getSimpleName() + "---";

    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, ActivityPrivacyPolicy.class);
        intent.putExtra("fragmentClazz", fragmentClass);
        return intent;
    }

    @Override
    protected void initViews() {
        setRootBackground(Color.argb(150, 0, 0, 0));

        startFragment(fragmentClass, fragmentArgs);
    }

    @Override
    protected void onLocaleChanged(Context context) {

    }

    @Override
    protected void handleIntent(Intent intent) {
        this.fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        // Returns null for intents built by createIntent, which adds no "fragmentBundle" extra.
        this.fragmentArgs = intent.getBundleExtra("fragmentBundle");
    }

}
