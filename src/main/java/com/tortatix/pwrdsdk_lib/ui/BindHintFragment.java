/*
 * Asks a just-logged-in user whether to bind a third-party account before login completes, and
 * holds the login result from its arguments until the user chooses. Skip completes login with that
 * result and closes the host activity. Go opens AccountBindFragment with "from_open_login" set and
 * the same result, so that page finishes the login instead.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;


import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class BindHintFragment extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_bind_hint_check", type = "id")
    CheckBox checkBox;
    @ViewMapping(str_ID = "global_bind_hint_not", type = "id")
    Button skipButton;
    @ViewMapping(str_ID = "global_bind_hint_go", type = "id")
    Button goButton;
    /**
     * Login result read from "bind_hint_loginbean" in initData; it stays null if no arguments were
     * given.
     */
    private LoginBean bindHintLoginBean;

    private void initListeners() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no bean, the host still closes, but LoginFlow is given no login.
                if (bindHintLoginBean != null) {
                    LoginFlow.handleLoginSuccess(hostActivity, bindHintLoginBean);
                }
                finishHostActivity();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_open_login",true);
                bundle.putParcelable("bind_hint_loginbean",bindHintLoginBean);
                startFragment(AccountBindFragment.class, bundle, 1);
            }
        });
        // Checking the box stores false for showing the bind hint and unchecking stores true; each
        // toggle is written at once.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setShowBindHint(hostActivity,!isChecked);
            }
        });

    }

    @Override
    protected View createContentView(View parent) {
        View rootView = LayoutInflater.from(hostActivity).
                inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_bind_hint_view"), null);
        ViewInjector.inject(this, rootView);
        initListeners();
        return rootView;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            bindHintLoginBean = getArguments().getParcelable("bind_hint_loginbean");
        }
    }

    @Override
    protected void onLocaleChanged(Context context) {

    }

    /**
     * Back is ignored, so the user must choose Skip or Go.
     */
    @Override
    public void handleBack() {

    }
}
