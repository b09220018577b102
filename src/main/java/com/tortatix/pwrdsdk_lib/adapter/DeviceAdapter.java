/*
 * Shows a list of devices in a RecyclerView, one row per DeviceBean with name, OS icon, and either
 * a current-device label or a last-login date with a delete action. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which forward to createItemHolder and bindItem. The
 * list is held by reference, so removeItem also changes the caller's list, and row 0 is always
 * shown as the current device.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.bean.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DeviceBean> devices;

    private static String TAG="DeviceAdapter---";

    private DeviceDeleteListener listener;

    /**
     * Gets the clicked view and the row's position from its last bind.
     */
    public interface DeviceDeleteListener {
        void onDeleteClick(View view, int position);

    }

    /**
     * A null list becomes an empty one so getItemCount returns 0.
     */
    public DeviceAdapter(Context context, List<DeviceBean> devices, DeviceDeleteListener listener) {
        this.context = context;
        if (devices == null) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices;
        }
        this.listener = listener;
    }

    @NonNull
    public DeviceViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(context)
                .inflate(ResourceLookup.getLayoutId(context, "global_item_device"), parent, false));
    }

    private void bindDeviceInfo(final DeviceViewHolder holder, DeviceBean device) {
        holder.nameText.setText(device.getDeviceName());
        // Only osType 2 (Android) and 3 (iOS) have an icon; other values clear the recycled
        // holder's image.
        switch (device.getOsType()) {
            case 2:
                holder.typeIcon.setImageResource(ResourceLookup.getDrawableId(context, "global_lib_android_logo"));
                break;
            case 3:
                holder.typeIcon.setImageResource(ResourceLookup.getDrawableId(context, "global_lib_ios_logo"));
                break;
            default:
                holder.typeIcon.setImageDrawable(null);
                break;
        }

    }

    public void bindItem(@NonNull DeviceViewHolder holder, final int position) {
        DeviceBean device = devices.get(position);
        bindDeviceInfo(holder, device);

        // Row 0 hides the last-login text and has no delete handler; other rows show it again on a
        // holder recycled from row 0.
        if (position == 0) {
            holder.lastLoginText.setVisibility(View.GONE);
            holder.operateText.setText(ResourceLookup.getString(context, "global_lib_current_device"));
            holder.operateText.setOnClickListener(null);
        } else {
            String date = formatDate(device.getLastLoginTime());
            FileLogger.debug(TAG + date);
            holder.lastLoginText.setVisibility(View.VISIBLE);
            holder.lastLoginText.setText(ResourceLookup.getString(context, "global_lib_last_login") + " " + date);

            holder.operateText.setText(ResourceLookup.getString(context, "global_lib_delete"));
            // position is captured at bind time; removeItem rebinds later rows so the value stays
            // current.
            holder.operateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeleteClick(view, position);
                }
            });
        }

    }

    /**
     * time is seconds since the epoch, widened to long before multiplying so it cannot overflow
     * int; 86400 gives 86,400,000 ms, shown as 01-02 in a UTC zone under the default locale.
     */
    private String formatDate(int time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        return formatter.format(time * 1000L);
    }

    /**
     * notifyItemRangeChanged rebinds every later row so captured positions and the row-0 label
     * match the new indices: with 5 devices and position 2, rows 2 and 3 of the remaining 4 are
     * rebound. Removing row 0 makes the next device the current one.
     */
    public void removeItem(int position) {
        devices.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, devices.size() - position);
    }

    /**
     * Replaces the list without notifying, so rows change only after the caller calls a notify
     * method.
     */
    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemHolder.
        bindItem((DeviceViewHolder) holder, position);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    /**
     * Inner class so it can resolve view ids by name through the adapter's context.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView nameText;
        ImageView typeIcon;
        TextView lastLoginText;
        TextView operateText;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            nameText = itemView.findViewById(ResourceLookup.getId(context, "tv_item_device_name"));
            typeIcon = itemView.findViewById(ResourceLookup.getId(context, "img_item_device_type"));
            lastLoginText = itemView.findViewById(ResourceLookup.getId(context, "tv_item_device_lastLogin"));
            operateText = itemView.findViewById(ResourceLookup.getId(context, "tv_item_device_operate"));
        }
    }
}
