/*
 * Shows one login-flow fragment, chosen by the caller, over a translucent dark background.
 * createIntent puts the fragment class and its argument bundle in the intent. handleIntent copies
 * them into the inherited fields that initViews then uses to start the fragment. Activity results
 * go to ThirdAuthManager so third-party sign-in flows can finish.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class ActivityLogin extends BaseLanguageActivity {

    private static final String TAG = "ActivityLogin";

    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        Intent intent = new Intent(context, ActivityLogin.class);
        // The Class object is stored as a Serializable extra and read back with
        // getSerializableExtra in handleIntent.
        intent.putExtra("fragmentClazz", fragmentClass);
        intent.putExtra("fragmentBundle", arguments);

        return intent;
    }

    @Override
    protected void initViews() {
        // Alpha 150 of 255 dims the game behind the fragment without hiding it.
        setRootBackground(Color.argb(150, 0, 0, 0));
        startFragment(fragmentClass, fragmentArgs);
    }

    @Override
    protected void onLocaleChanged(Context context) {

    }

    @Override
    protected void handleIntent(Intent intent) {
        this.fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        this.fragmentArgs = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ThirdAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
