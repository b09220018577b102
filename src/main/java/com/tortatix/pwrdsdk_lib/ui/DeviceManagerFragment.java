/*
 * Shows the signed-in user's devices in a list and lets the user remove one. createContentView
 * injects the views, then loadDevices sets up the title bar, requests the device list from the
 * server and binds a DeviceAdapter to the RecyclerView. The devices field is shared by the adapter
 * and the delete listener: a successful fetch replaces it with the sorted server list, and each
 * delete click reads it by position. On a locale change only the title text is reloaded.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ToastUtils;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.adapter.DeviceAdapter;
import com.tortatix.pwrdsdk_lib.bean.DeviceBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备管理 界面
 */
public class DeviceManagerFragment extends BaseLanguageFragment {

    @ViewMapping(str_ID = "device_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView deviceTitleView;
    @ViewMapping(str_ID = "rv_devices_list", type = "id")
    private RecyclerView deviceListView;
    private DeviceAdapter deviceAdapter;
    /**
     * Starts empty, so the adapter is built over an empty list; the fetch result later replaces
     * this reference, and the delete listener reads the field at click time, so it sees the
     * replaced list.
     */
    private List<DeviceBean> devices = new ArrayList<>();

    @Override
    protected View createContentView(View view) {
        View fragmentView = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_devices_manager"), null);
        // Must run before loadDevices, which uses the injected title and list views.
        ViewInjector.inject(this, fragmentView);
        loadDevices();
        return fragmentView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLocaleChanged(Context context) {
        // Only the title follows the new language, read from the given context; list rows are left
        // unchanged.
        initTitle(context);
    }


    private void loadDevices() {
        // Sets the same title text as initTitle, but from hostActivity, for the first display.
        deviceTitleView.setTitleText(ResourceLookup.getString(hostActivity, "global_lib_center_device_manager"));
        deviceTitleView.setLeftVisibility(View.VISIBLE);
        deviceTitleView.setClickHeadListener(new SdkHeadTitleView.HeadClickListener() {
            @Override
            public void onBackClick() {
                goBack();
            }

            // The close button has no action on this screen.
            @Override
            public void onCloseClick() {

            }
        });
        UserInfo userInfo = PlatformState.getInstance().getUserInfo();
        // getDevices takes uid before token; deleteDevice below takes token first and uid last, so
        // keep each call's order when editing.
        AccountApi.getDevices(hostActivity, userInfo.getUid(), userInfo.getToken(), new DataObserver<DeviceList>(hostActivity) {
            @Override
            protected String getTag() {
                return DeviceManagerFragment.this.toString();
            }

            @Override
            protected void onFailure(int errCode, String errorMsg) {
                FileLogger.error("FragmentDevicesManager---getDevices error");
                // Only error code -1 shows the network hint; any other failure is written to the
                // log with no message to the user.
                if (errCode == -1) {
                    ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_net_error_hint"));
                }
            }

            @Override
            protected void onSuccess(DeviceList list) {
                FileLogger.debug("FragmentDevicesManager---" + list);
                // Sorts in place by DeviceBean's natural ordering, which requires it to be
                // Comparable, before the list is stored and handed to the adapter.
                Collections.sort(list.getDevices());
                devices = list.getDevices();
                deviceAdapter.setDevices(devices);
                // Redraws the whole list, because the backing list was replaced rather than
                // changed item by item.
                deviceAdapter.notifyDataSetChanged();
            }
        });
        deviceListView.setLayoutManager(new LinearLayoutManager(hostActivity));
        deviceListView.setItemAnimator(new DefaultItemAnimator());
        deviceAdapter = new DeviceAdapter(hostActivity, devices, new DeviceAdapter.DeviceDeleteListener() {
            @Override
            public void onDeleteClick(View v, final int position) {
                UserInfo userInfoBean = PlatformState.getInstance().getUserInfo();
                // With no logged-in user the click does nothing: no request, no tracking and no
                // message.
                if (userInfoBean == null) {
                    return;
                }
                // The device id is taken from the current devices list at the clicked position
                // when the click happens.
                AccountApi.deleteDevice(hostActivity, userInfoBean.getToken(), devices.get(position).getNdid(), userInfoBean.getUid(), new DataObserver<Object>(hostActivity) {
                    @Override
                    protected String getTag() {
                        return DeviceManagerFragment.this.toString();
                    }

                    @Override
                    protected void onFailure(int errCode, String errorMsg) {
                        SdkTracker.trackClickDeleteDevice(hostActivity, "failed");
                        if (errCode == -1) {
                            ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_net_error_hint"));
                        }
                        FileLogger.error("FragmentDevicesManager---删除设备失败：" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(Object response) {
                        SdkTracker.trackClickDeleteDevice(hostActivity, "success");
                        // The device is read by position before removeItem, so the log and the
                        // toast name the deleted device; after removal that position could point
                        // at another item.
                        FileLogger.debug("---DataObserver---删除" + devices.get(position));
                        ToastUtils.show(String.format(ResourceLookup.getString(hostActivity, "global_lib_delete_device_hint"), devices.get(position).getDeviceName()));
                        deviceAdapter.removeItem(position);
                    }
                });
            }
        });
        deviceListView.setAdapter(deviceAdapter);
        // Records the open-view event each time the content view is built.
        SdkTracker.trackOpenDeviceView(hostActivity);
    }

    private void initTitle(Context context) {
        deviceTitleView.setTitleText(ResourceLookup.getString(context, "global_lib_center_device_manager"));
    }


}
