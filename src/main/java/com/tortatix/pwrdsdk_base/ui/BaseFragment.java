/*
 * Base for fragments hosted by BaseActivity. onCreate keeps the host activity and input manager
 * and then calls initData. onCreateView wraps the subclass's content view in a shared root layout.
 * Navigation calls such as startFragment, popToPrevious and back handling are forwarded to the
 * host's fragment stack. onDestroy cancels the requests tagged with this fragment's toString().
 */
package com.tortatix.pwrdsdk_base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.net.RequestManager;

public abstract class BaseFragment extends Fragment {

    protected Activity hostActivity;
    protected ConstraintLayout rootLayout;
    protected InputMethodManager inputMethodManager;
    protected FrameLayout contentContainer;
    /**
     * Relies on hostActivity, which onCreate sets before the fragment lifecycle calls
     * onCreateView.
     */
    private void inflateRoot(LayoutInflater inflater, ViewGroup container) {
        rootLayout = (ConstraintLayout) inflater.inflate(ResourceLookup.getLayoutId(hostActivity, "base_fragment_layout"), container, false);
        contentContainer = rootLayout.findViewById(ResourceLookup.getId(hostActivity, "content_layout"));
        View contentView = createContentView(rootLayout);
        if (contentView != null) {
            // Because pushFragment stacks fragments in one container without removing the lower
            // ones, a clickable content view stops touches from reaching the fragment underneath.
            contentView.setClickable(true);
            contentContainer.removeAllViews();
            contentContainer.addView(contentView);
        }
    }

    protected abstract View createContentView(View rootView);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected void popToPrevious(Bundle bundle) {
        if (this.hostActivity instanceof BaseActivity) {
            ((BaseActivity) this.hostActivity).popFragment(bundle);
        }

    }

    /**
     * These overloads cast without the instanceof check that popToPrevious makes, so a host that
     * is not a BaseActivity gets a ClassCastException.
     */
    protected void startFragment(Class<? extends Fragment> classTo, Bundle bundle) {
        ((BaseActivity) this.hostActivity).startFragment(classTo, bundle, 0);
    }

    protected void startFragment(Class<? extends Fragment> classTo, Bundle bundle, int backMode) {
        ((BaseActivity) this.hostActivity).startFragment(classTo, bundle, backMode);
    }

    protected boolean isOnlyFragment(BaseFragment fragment) {
        return ((BaseActivity) this.hostActivity).isOnlyFragment(fragment);
    }

    /**
     * By default pops this fragment with no data. If it is the only fragment, the host activity
     * finishes.
     */
    public void handleBack() {
        this.goBack();
    }

    /**
     * Called by the host with a non-null bundle when this fragment becomes the top again after the
     * fragment above it is popped.
     */
    protected void onRestoreData(Bundle bundle) {
    }

    protected void goBack() {
        this.popToPrevious(null);
    }

    protected void exitActivity() {
        if (this.hostActivity instanceof BaseActivity) {
            ((BaseActivity) this.hostActivity).exit();
        }
    }

    /**
     * Calls finish on getActivity() directly, so unlike exitActivity it also works when the host
     * is not a BaseActivity.
     */
    protected void finishHostActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        inputMethodManager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // initData runs before any view exists, so it must not touch rootLayout or
        // contentContainer.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflateRoot(inflater, container);
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the requests that observers registered under a tag equal to this fragment's
        // toString().
        RequestManager.getInstance().cancel(this.toString());
    }
}
