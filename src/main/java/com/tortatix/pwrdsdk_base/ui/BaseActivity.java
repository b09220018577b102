/*
 * Single-activity host that shows a stack of fragments inside one container. onCreate registers
 * the activity with ActivityStack, reads the intent, inflates the base layout and calls initViews,
 * where subclasses are expected to push their first fragment. FragmentStack keeps its own record
 * of pushed fragments alongside the FragmentManager, and every change is applied synchronously.
 * Back presses go to the top fragment's handleBack; popping the last fragment finishes the
 * activity. onDestroy cancels any requests tagged with this activity's toString().
 */
package com.tortatix.pwrdsdk_base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_base.util.ActivityStack;

import java.util.Stack;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Written to the saved state in onSaveInstanceState and read back by restoreState; subclasses
     * may set both fields.
     */
    protected Class<? extends Fragment> fragmentClass;
    protected Bundle fragmentArgs = new Bundle();

    /**
     * Id of the container that pushFragment adds fragments to; it holds 0 until initLayout has
     * run.
     */
    protected int contentLayoutId;
    protected ConstraintLayout rootLayout;
    protected Context context;

    private FragmentManager fragmentManager;
    private InputMethodManager inputMethodManager;
    private FragmentStack fragmentStack;

    /**
     * Must run before initLayout, because hideKeyboard and FragmentStack use the managers assigned
     * here. handleIntent runs before any view exists.
     */
    private void initFromIntent(Intent intent) {
        fragmentManager = getSupportFragmentManager();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        handleIntent(intent);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey("fragmentClazz")) {
            // If the bundle key is absent, getBundle returns null and fragmentArgs becomes null.
            fragmentClass = (Class<? extends Fragment>) savedInstanceState.getSerializable("fragmentClazz");
            fragmentArgs = savedInstanceState.getBundle("fragmentBundle");
        }
    }

    private void initLayout() {
        fragmentStack = new FragmentStack(0);
        // The layout is looked up by name through ResourceLookup with context, which onCreate sets
        // before this runs.
        rootLayout = (ConstraintLayout) getLayoutInflater().inflate(ResourceLookup.getLayoutId(context, "base_activity_layout"), null);
        setContentView(rootLayout);
        contentLayoutId = ResourceLookup.getId(context, "content_layout");
        // Runs after setContentView and after fragmentStack exists, so subclasses can find views
        // and call startFragment here.
        initViews();
    }

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 设置根布局背景颜色
     */
    protected void setRootBackground(int color) {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(color);
        }
    }

    /**
     * 解析在onCreate中传进来的Intent
     */
    protected abstract void handleIntent(Intent intent);

    protected void popFragment(Bundle bundle) {
        this.hideKeyboard();
        // With more than one fragment, removes the top one and resumes the one below, passing it
        // the bundle; otherwise it finishes the activity.
        this.fragmentStack.popAndRestore(bundle);
    }

    protected void startFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        this.startFragment(clazz, bundle, 0);
    }

    /**
     * mode 0 pushes on top, 1 replaces the current top, and 2 pops back through an earlier
     * fragment of the same class before pushing. A null class finishes the activity instead.
     */
    protected void startFragment(Class<? extends Fragment> clazz, Bundle bundle, int mode) {
        this.hideKeyboard();
        if (clazz == null) {
            this.exit();
        } else {
            this.fragmentStack.pushFragment(clazz, bundle, mode);
        }
    }

    protected boolean isOnlyFragment(BaseFragment baseFragment) {
        // lastElement throws on an empty stack, so emptiness is checked first. The fragment is
        // compared with equals against the single record's fragment.
        return !this.fragmentStack.fragments.isEmpty() && this.fragmentStack.fragments.size() == 1 && this.fragmentStack.fragments.lastElement().fragment.equals(baseFragment);
    }

    protected void hideKeyboard() {
        if (this.inputMethodManager.isActive()) {
            this.inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public BaseFragment getCurrentFragment() {
        // peek throws EmptyStackException when nothing has been pushed; the callers in this class
        // check emptiness first.
        return (BaseFragment) this.fragmentStack.fragments.peek().fragment;
    }

    public void exit() {
        this.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from a launched activity finishes this one with RESULT_OK as well, without
        // notifying the fragment. Other results go to the top fragment.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            exit();
            return;
        }

        if (!fragmentStack.fragments.isEmpty()) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onBackPressed() {
        if (!fragmentStack.fragments.isEmpty()) {
            getCurrentFragment().handleBack();
        } else {
            exit();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, which initLayout calls below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        // Registered before the recreation check, so onDestroy's remove still pairs with this add
        // when the activity exits early.
        ActivityStack.getInstance().add(this);
        // onSaveInstanceState always writes this flag. Any recreation from saved state therefore
        // finishes the activity instead of rebuilding its fragment stack.
        if (savedInstanceState != null && "value_activity_recreated"
                .equals(savedInstanceState.getString("flag_activity_recreated", null))) {
            exit();
            return;
        }
        initFromIntent(getIntent());
        restoreState(savedInstanceState);
        initLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Disposes the requests that observers registered under a tag equal to this activity's
        // toString().
        RequestManager.getInstance().cancel(this.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            // Consuming KEYCODE_BACK here sends it through onBackPressed, so the system's default
            // handling does not also run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so values restored here overwrite the ones restoreState set
        // earlier.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("fragmentClazz", fragmentClass);
        outState.putBundle("fragmentBundle", fragmentArgs);
        outState.putString("flag_activity_recreated", "value_activity_recreated");
    }

    /**
     * Records fragments in push order alongside the FragmentManager. Each operation commits with
     * commitAllowingStateLoss and then calls executePendingTransactions, so the change applies
     * immediately even after state has been saved.
     */
    private class FragmentStack {

        private Stack<BaseActivity.FragmentStack.FragmentRecord> fragments;
        private int mode;

        private FragmentStack(int mode) {
            this.fragments = new Stack<>();
            this.mode = mode;
        }

        private void popTop() {
            FragmentTransaction transaction = BaseActivity.this.fragmentManager.beginTransaction();
            BaseActivity.FragmentStack.FragmentRecord record = this.fragments.pop();
            transaction.remove(record.fragment);
            transaction.commitAllowingStateLoss();
            BaseActivity.this.fragmentManager.executePendingTransactions();
        }

        private void pushFragment(Class<? extends Fragment> clazz, Bundle bundle, int mode) {
            BaseActivity.FragmentStack.FragmentRecord fragmentRecord = new BaseActivity.FragmentStack.FragmentRecord();
            // A new fragment instance is created on every push, with bundle as its arguments.
            fragmentRecord.fragment = Fragment.instantiate(BaseActivity.this, clazz.getCanonicalName(), bundle);
            fragmentRecord.className = clazz.getCanonicalName();
            FragmentTransaction fragmentTransaction = BaseActivity.this.fragmentManager.beginTransaction();
            // contains relies on FragmentRecord.equals, which matches by class name. Example: for
            // stack A,B,C, pushing B in mode 2 removes C and then B, leaving A, and the new B
            // makes it A,B. If the class is not on the stack, mode 2 acts like mode 0.
            if (mode == 2 && this.fragments.contains(fragmentRecord)) {
                while (!this.fragments.empty() && !this.fragments.peek().equals(fragmentRecord)) {
                    fragmentTransaction.remove(this.fragments.pop().fragment);
                }

                fragmentTransaction.remove(this.fragments.pop().fragment);
            }

            // Example: for stack A,B, pushing C in mode 1 removes B, so the result is A,C.
            if (mode == 1 && !this.fragments.empty()) {
                fragmentTransaction.remove(this.fragments.pop().fragment);
            }

            if (!this.fragments.empty()) {
                // The previous top is not removed or hidden; it stays in the container underneath
                // and only gets onPause called directly.
                this.fragments.peek().fragment.onPause();
            }

            fragmentTransaction.add(BaseActivity.this.contentLayoutId, fragmentRecord.fragment);
            fragmentTransaction.commitAllowingStateLoss();
            BaseActivity.this.fragmentManager.executePendingTransactions();
            // The record is pushed only after the transaction has executed, so the peek above
            // still saw the previous top.
            this.fragments.push(fragmentRecord);
        }

        private boolean popAndRestore(Bundle bundle) {
            if (this.fragments.size() > 1) {
                this.popTop();
                this.resumeTop(bundle);
                return true;
            } else {
                BaseActivity.this.exit();
                return false;
            }
        }

        private void resumeTop(Bundle bundle) {
            FragmentTransaction fragmentTransaction = BaseActivity.this.fragmentManager.beginTransaction();
            Fragment fragment = this.fragments.peek().fragment;
            // The bundle reaches onRestoreData only when it is non-null; goBack passes null.
            if (fragment instanceof BaseFragment && bundle != null) {
                ((BaseFragment) fragment).onRestoreData(bundle);
            }

            // Called directly to mirror the onPause call in pushFragment, since the fragment below
            // was never removed.
            fragment.onResume();
            fragmentTransaction.show(fragment);
            fragmentTransaction.commitAllowingStateLoss();
            BaseActivity.this.fragmentManager.executePendingTransactions();
        }


        private class FragmentRecord {
            private Fragment fragment;
            private String className;

            @Override
            public boolean equals(Object other) {
                // Records are equal whenever their class names match, whatever the instance, which
                // is how contains and the mode-2 loop find an earlier fragment of the same class.
                BaseActivity.FragmentStack.FragmentRecord otherRecord = (BaseActivity.FragmentStack.FragmentRecord) other;
                return this.className.equals(otherRecord.className);
            }
        }
    }
}
