/*
 * Lists saved accounts in a RecyclerView, one row per AccountInfo with a login-type logo, a
 * display name, a last-login time and a delete icon. RecyclerView's onCreateViewHolder and
 * onBindViewHolder forward to createItemHolder and bindItem, and bindItem reports row and delete
 * clicks to the listener passed to setListener. The enabled flag, shared by all rows, controls
 * whether row 0 shows the common icon; the first delete click clears it.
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
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.common.TimeUtils;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;

import java.util.List;
import java.util.Locale;

public class TokenAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AccountInfo> accounts;
    private TokenActionListener listener;

    /**
     * Starts true and is set false by a delete click; nothing in this class sets it back, so once
     * any row is deleted row 0 no longer shows the common icon in this adapter.
     */
    private boolean enabled = true;

    public interface TokenActionListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }

    /**
     * The list is kept by reference, so the caller's changes show after a notify call.
     */
    public TokenAdapter(Context context, List<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @NonNull
    public TokenViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new TokenViewHolder(LayoutInflater.from(context)
                .inflate(ResourceLookup.getLayoutId(context, "global_item_token"), parent, false));
    }

    public void setListener(TokenActionListener listener) {
        this.listener = listener;
    }

    public void bindItem(@NonNull TokenViewHolder holder, final int position) {
        // The common icon shows on row 0 only, and is hidden again on a recycled holder.
        if (enabled && position == 0) {
            holder.commonIcon.setVisibility(View.VISIBLE);
        } else {
            holder.commonIcon.setVisibility(View.GONE);
        }
        // Guest accounts show the localized guest label followed by the uid, others their stored
        // name.
        if (accounts.get(position).getType() == LoginTypes.GUEST) {
            holder.nameText.setText(
                    String.format(Locale.getDefault(), "%s %s", ResourceLookup.getString(context, "global_lib_guest"),
                            accounts.get(position).getUid()));
        } else {
            holder.nameText.setText(accounts.get(position).getName());
        }

        // Builds the localized last-login label plus the formatted time, joined by one space.
        String time = String.format(Locale.getDefault(), "%s %s", ResourceLookup.getString(context, "global_lib_last_login"),
                TimeUtils.formatDate(accounts.get(position).getLastLoginTime()));
        holder.timeText.setText(time);

        // Picks the logo drawable for guest, Facebook and Google login types.
        switch (accounts.get(position).getType()) {
            case LoginTypes.GUEST:
                holder.typeIcon.setImageResource(ResourceLookup.getDrawableId(context, "global_lib_login_guest_logo"));
                break;
            case LoginTypes.FACEBOOK:
                holder.typeIcon.setImageResource(ResourceLookup.getDrawableId(context, "global_lib_login_facebook_logo"));
                break;
            case LoginTypes.GOOGLE:
                holder.typeIcon.setImageResource(ResourceLookup.getDrawableId(context, "global_lib_login_google_logo"));
                break;
        }

        // The listener runs before enabled is cleared, and the new flag value applies to rows as
        // they are next bound.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemDelete(position);
                enabled = false;
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position from this row's last bind.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because each holder comes from createItemHolder.
        bindItem((TokenViewHolder) holder, position);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Inner class so view ids can be looked up by name with the adapter's context.
     */
    class TokenViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView typeIcon;
        TextView nameText;
        TextView timeText;
        ImageView commonIcon;
        ImageView deleteIcon;

        public TokenViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            typeIcon = itemView.findViewById(ResourceLookup.getId(context, "img_item_token_type"));
            nameText = itemView.findViewById(ResourceLookup.getId(context, "tv_item_token_name"));
            timeText = itemView.findViewById(ResourceLookup.getId(context, "tv_item_token_time"));
            commonIcon = itemView.findViewById(ResourceLookup.getId(context, "img_item_token_common"));
            deleteIcon = itemView.findViewById(ResourceLookup.getId(context, "img_item_token_delete"));
        }


    }
}
