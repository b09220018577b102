/*
 * Hosts the user-center fragment named in the intent over a translucent dark background. Results
 * from other activities go to ThirdAuthManager so account-linking sign-ins opened from here can
 * finish.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class ActivityUserCenter extends BaseLanguageActivity {

    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, ActivityUserCenter.class);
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
        // Only the fragment class is read here, so fragmentArgs keeps whatever value the base
        // class holds.
        this.fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to ThirdAuthManager without filtering by request code.
        ThirdAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
