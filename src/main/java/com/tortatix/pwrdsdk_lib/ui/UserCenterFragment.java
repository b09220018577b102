/*
 * Shows the signed-in user's account screen: an account-type icon, a name or guest label, the uid,
 * a circular avatar, a two-column grid of actions and a change-account button. createContentView
 * inflates the layout, injects the annotated view fields and calls initViews, which wires the
 * header, fills the content, applies localized strings and reports the screen view. setupContent
 * reloads the user from PlatformState and rebuilds the menu and user views. It runs again on a
 * locale change or when restored state carries the refresh flag. Grid taps route through
 * handleFunctionClick to other fragments or a web page.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.adapter.UserCenterAdapter;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.DividerDecoration;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * @Description: 个人中心
 */
public class UserCenterFragment extends BaseLanguageFragment {
    // Head View
    @ViewMapping(str_ID = "sdkHeadTitleView", type = "id")
    SdkHeadTitleView headTitleView;

    // User info
    @ViewMapping(str_ID = "img_center_account_type", type = "id")
    ImageView accountTypeImage;
    @ViewMapping(str_ID = "tv_center_id", type = "id")
    TextView idText;
    @ViewMapping(str_ID = "tv_center_name", type = "id")
    TextView nameText;
    @ViewMapping(str_ID = "btn_center_change_account", type = "id")
    Button changeAccountButton;

    // Avatar
    @ViewMapping(str_ID = "img_center_avatar", type = "id")
    ImageView avatarImage;
    // Function
    @ViewMapping(str_ID = "rv_center_function", type = "id")
    RecyclerView functionList;

    // Data
    private UserInfo userInfo;
    /**
     * Rebuilt on every setupContent call. It holds four entries for both guest and non-guest
     * accounts, handed to the adapter in this order.
     */
    private List<MenuItem> menuItems;

    // Layout
    private View rootView;

    /**
     * 个人中心列表数据类
     */
    public class MenuItem {
        /**
         * Drawable id shown as the item's icon; handleFunctionClick compares the clicked id
         * against these same drawable ids to pick the action.
         */
        int iconResId;
        String title;

        public MenuItem(int iconResId, String title) {
            this.iconResId = iconResId;
            this.title = title;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * 设置Fragment根View
     *
     * @param view view
     * @return 目标子View
     */
    @Override
    protected View createContentView(View view) {
        // The passed view is not used; the layout is inflated by resource name with no parent.
        rootView = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_user_center"), null);
        // Injection must come before initViews, which dereferences the @ViewMapping fields; before
        // this call those fields are still null.
        ViewInjector.inject(UserCenterFragment.this, rootView);
        initViews();
        return rootView;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
    }

    /**
     * 初始化UI组见及事件
     */
    private void initViews() {
        // 设置HeadView事件监听
        headTitleView.setRightVisibility(View.VISIBLE);
        // The close icon, made visible just above, leaves through goBack; back clicks do nothing
        // on this screen.
        headTitleView.setClickHeadListener(new SdkHeadTitleView.HeadClickListener() {
            @Override
            public void onBackClick() {

            }

            @Override
            public void onCloseClick() {
                goBack();
            }
        });

        // setupContent must run before applyLocalizedText and the tracking call so the screen is
        // fully bound before it is reported as shown.
        setupContent(hostActivity);
        setupLogoutButton();
        applyLocalizedText(hostActivity);

        //上报
        SdkTracker.trackShowUserCenter(hostActivity);
    }

    @Override
    protected void onLocaleChanged(Context localizedContext) {
        // Menu titles and header strings are rebuilt from the new context; text set earlier from
        // hostActivity would otherwise keep the old language.
        setupContent(localizedContext);
        applyLocalizedText(localizedContext);
    }

    @Override
    protected void onRestoreData(Bundle savedState) {
        super.onRestoreData(savedState);
        // Refreshes only when the restored bundle has user_center_need_refresh set to true; a null
        // bundle or a missing key means no refresh.
        if (savedState != null && savedState.getBoolean("user_center_need_refresh", false)) {
            FileLogger.debug("---FragmentUserCenter---back from bind view, need and need refresh");
            setupContent(hostActivity);
        }
    }

    private void setupContent(Context localizedContext) {
        // buildMenuItems must come first: it reloads userInfo, which bindUserInfo reads, and
        // creates the list that setupMenuList hands to the adapter.
        buildMenuItems(localizedContext);
        bindUserInfo(localizedContext);
        setupMenuList();
    }

    private void applyLocalizedText(Context localizedContext) {
        headTitleView.setTitleText(ResourceLookup.getString(localizedContext, "global_lib_center"));
        changeAccountButton.setText(ResourceLookup.getString(localizedContext, "global_lib_center_change_account"));
    }

    /**
     * 更新个人信息
     */
    private void bindUserInfo(Context localizedContext) {
        // 更新用户信息
        if (Integer.valueOf(userInfo.getType()) == LoginTypes.GUEST) {
            // Guest, Facebook and Google each pick a logo; any other type leaves the image
            // unchanged.
            accountTypeImage.setImageResource(ResourceLookup.getDrawableId(localizedContext, "global_lib_login_guest_logo"));
        } else if (Integer.valueOf(userInfo.getType()) == LoginTypes.FACEBOOK) {
            accountTypeImage.setImageResource(ResourceLookup.getDrawableId(localizedContext, "global_lib_login_facebook_logo"));
        } else if (Integer.valueOf(userInfo.getType()) == LoginTypes.GOOGLE) {
            accountTypeImage.setImageResource(ResourceLookup.getDrawableId(localizedContext, "global_lib_login_google_logo"));
        }
        // A guest's name line is the guest label, a space and the uid, and the separate id line is
        // hidden; other types show the account name and the id line.
        if (Integer.valueOf(userInfo.getType()) == LoginTypes.GUEST) {
            nameText.setText(String.format(Locale.getDefault(), "%s %s", ResourceLookup.getString(localizedContext, "global_lib_guest"), userInfo.getUid()));
            idText.setVisibility(View.GONE);
        } else {
            nameText.setText(userInfo.getName());
            idText.setVisibility(View.VISIBLE);
        }
        // idText is filled for every type, so it already has current text if a later refresh makes
        // it visible.
        idText.setText(String.format(Locale.getDefault(), "%s %s", ResourceLookup.getString(localizedContext, "global_lib_create_hint_id"), userInfo.getUid()));
        // One default drawable serves both as the placeholder while loading and as the error
        // image, and the result is cropped to a circle.
        Glide.with(localizedContext).load(userInfo.getAvatar())
                .apply(RequestOptions.errorOf(ResourceLookup.getDrawableId(localizedContext, "global_lib_center_avatar")))
                .apply(RequestOptions.placeholderOf(ResourceLookup.getDrawableId(localizedContext, "global_lib_center_avatar")))
                .apply(RequestOptions.circleCropTransform())
                .into(avatarImage);
    }

    /**
     * 处理列表点击事件
     *
     * @param resId drawableId
     */
    private void handleFunctionClick(int resId) {
        // Each branch compares the clicked id with a drawable id looked up the same way
        // buildMenuItems did, so icon resources double as action keys; an id that matches no
        // branch does nothing.
        if (resId == ResourceLookup.getDrawableId(hostActivity, "global_lib_center_bind_account")) {
            /*
             * 账号绑定
             * SdkTracker接入：
             * 点击账号绑定按钮的事件
             */
            SdkTracker.trackClickBindAccount(hostActivity);
            // 跳转到账号绑定页面
            startFragment(AccountBindFragment.class, null);
        }
        if (resId == ResourceLookup.getDrawableId(hostActivity, "global_lib_center_device_manager")) {
            /*
             * 设备管理
             * SdkTracker接入：
             * 点击设备管理按钮的事件
             */
            SdkTracker.trackClickDevice(hostActivity);
            // 跳转到设备管理界面
            startFragment(DeviceManagerFragment.class, null);
        }
        if (resId == ResourceLookup.getDrawableId(hostActivity, "global_lib_center_help")) {
            /*
             * 帮助
             * SdkTracker接入：
             * 点击帮助按钮的事件
             */
            SdkTracker.trackClickHelp(hostActivity);
            openWebPage(0);

        }
        if (resId == ResourceLookup.getDrawableId(hostActivity, "global_lib_center_new_guest")) {
            /*
             * 新建游客
             * SdkTracker接入：
             * 点击新建游客按钮的事件
             */
            SdkTracker.trackClickNewGuest(hostActivity);
            // Nothing opens when no user is stored; a guest goes to CreateEnsureFragment and any
            // other account type to CreateHintFragment.
            if (PlatformState.getInstance().getUserInfo() != null) {
                // 跳转到CreateEnsureFragment或CreateHintFragment
                startFragment(Integer.valueOf(PlatformState.getInstance().getUserInfo().getType()) == LoginTypes.GUEST ?
                                CreateEnsureFragment.class : CreateHintFragment.class,
                        null,
                        1);
            }

        }
        if (resId == ResourceLookup.getDrawableId(hostActivity, "global_lib_center_legal_item")) {
            /*
             * 条款条例
             * SdkTracker接入：
             * 点击条约条例按钮的事件
             */
            SdkTracker.trackClickTerms(hostActivity);
            openWebPage(1);
        }
    }

    /**
     * 设置备展示网页
     *
     * @param type 0是FAQ;1是条款条例
     */
    private void openWebPage(int type) {
        Bundle bundle = new Bundle();
        // Only type 0 sets webview_show_type; for 1 or any other value TitleWebViewFragment
        // receives an empty bundle.
        if (type == 0) {
            bundle.putBoolean("webview_show_type", true);
        }
        startFragment(TitleWebViewFragment.class, bundle);
    }

    /**
     * 构建列表数据
     */
    private void buildMenuItems(Context localizedContext) {
        // Precondition: a user must be stored in PlatformState, since getType is called on the
        // result straight away.
        userInfo = PlatformState.getInstance().getUserInfo();
        menuItems = new ArrayList<>();
        // Example: a guest gets bind account, new guest, help and legal; a non-guest gets new
        // guest, device manager, help and legal. Either way, four items fill two rows of the
        // two-column grid.
        if (Integer.valueOf(userInfo.getType()) == LoginTypes.GUEST) {
            // Menu item text comes from the localized context passed to setupContent.
            menuItems.add(new MenuItem(ResourceLookup.getDrawableId(hostActivity, "global_lib_center_bind_account"),
                    ResourceLookup.getString(localizedContext, "global_lib_center_bind_account")));
        }
        // Icons are resolved with hostActivity and titles with localizedContext, so after a locale
        // change the ids still match the ones handleFunctionClick checks.
        menuItems.add(new MenuItem(ResourceLookup.getDrawableId(hostActivity, "global_lib_center_new_guest"),
                ResourceLookup.getString(localizedContext, "global_lib_center_new_guest")));
        if (Integer.valueOf(userInfo.getType()) != LoginTypes.GUEST) {
            menuItems.add(new MenuItem(ResourceLookup.getDrawableId(hostActivity, "global_lib_center_device_manager"),
                    ResourceLookup.getString(localizedContext, "global_lib_center_device_manager")));
        }
        menuItems.add(new MenuItem(ResourceLookup.getDrawableId(hostActivity, "global_lib_center_help"),
                ResourceLookup.getString(localizedContext, "global_lib_center_help")));
        menuItems.add(new MenuItem(ResourceLookup.getDrawableId(hostActivity, "global_lib_center_legal_item"),
                ResourceLookup.getString(localizedContext, "global_lib_center_legal_item")));
    }

    /**
     * 设置个人中心列表
     */
    private void setupMenuList() {
        // 列表Layout
        GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, 2);
        // Runs on every refresh; the divider decoration is added only once.
        functionList.setLayoutManager(gridLayoutManager);
        // A new layout manager and adapter replace the old ones on each call, so the grid always
        // shows the latest menuItems.
        final UserCenterAdapter adapter = new UserCenterAdapter(hostActivity, menuItems);
        functionList.setAdapter(adapter);
        // Without this check, each locale change or restore refresh would add another decoration
        // and draw every divider again.
        if (functionList.getItemDecorationCount() == 0) {
            functionList.addItemDecoration(new DividerDecoration(hostActivity));
        }
        adapter.setListener(new UserCenterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                handleFunctionClick(itemId);
            }
        });
    }

    /**
     * 设置登出按钮点击事件
     */
    private void setupLogoutButton() {
        // 切换账号事件
        /*
         * 账号登出
         * SdkTracker接入：
         * 点击“登出”的事件
         */
        changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order: set the login-token flag and clear the stored user before the host's
                // optional logout callback fires, then close the activity.
                SdkTracker.trackClickChangeAccount(hostActivity);
                // 更新登出状态
                AppPrefs.setShowLoginToken(hostActivity, true);
                //用户清除退出的统一操作
                PlatformState.getInstance().clearUserInfo();
                if (PlatformState.getInstance().getLogoutCallback() != null) {
                    PlatformState.getInstance().getLogoutCallback().onLogoutSuccess();
                }
                exitActivity();
            }
        });
    }
}
