/*
 * Lists user-center menu entries in a RecyclerView, forwarding onCreateViewHolder and
 * onBindViewHolder to createItemHolder and bindItem. Each bound row gets a click handler that
 * calls the listener set through setListener.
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
import com.tortatix.pwrdsdk_lib.ui.UserCenterFragment;

import java.util.List;

/**
 * Adapter for the user-center menu. Each row shows one MenuItem, and a click reports that item's
 * getIconResId() as the item id.
 */
public class UserCenterAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference; rows reflect changes only after a notify call.
     */
    private List<UserCenterFragment.MenuItem> items;
    private ItemClickListener listener;

    private boolean enabled = true;

    public interface ItemClickListener {
        void onItemClick(int itemId);
    }

    /**
     * The context is used for inflation and name-based resource lookup.
     */
    public UserCenterAdapter(Context context, List<UserCenterFragment.MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    public UserCenterViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserCenterViewHolder(LayoutInflater.from(context)
                .inflate(ResourceLookup.getLayoutId(context, "global_item_user_center"), parent, false));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(@NonNull UserCenterViewHolder holder, int position) {

        // The same icon resource id both draws the icon and, on click, identifies the item, so
        // entries are told apart only by their icons.
        holder.icon.setImageResource(items.get(position).getIconResId());
        holder.title.setText(items.get(position).getTitle());

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item at click time using the position from the last bind, not the item
                // object that was bound.
                listener.onItemClick(items.get(position).getIconResId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because each holder comes from createItemHolder.
        bindItem((UserCenterViewHolder) holder, position);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Inner class so it can look up view ids by name with the adapter's context.
     */
    class UserCenterViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView icon;

        TextView title;

        public UserCenterViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            icon = itemView.findViewById(ResourceLookup.getId(context, "img_item_user_center_function"));

            title = itemView.findViewById(ResourceLookup.getId(context, "tv_item_user_center_function"));
        }


    }
}
