/*
 * Builds the floating-menu entries from app modules: an icon loaded from the image URL, a name,
 * and a row click forwarded to the item listener. The unread dot is reset to invisible on every
 * bind. It is shown only for the module whose key is "mail", and only when the stored user info
 * flags unread mail.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.constant.Constants;
import com.garvefen.sdk.util.GlideUtil;

import java.util.List;

public class FloatingAdapter extends BaseListAdapter<SDKInitInfo.AppModuleBean, FloatingAdapter.FloatingHolder> {

    public FloatingAdapter(Context context, List<SDKInitInfo.AppModuleBean> items) {
        super(context, items);
    }

    @Override
    public FloatingHolder createHolder(View convertView) {
        return new FloatingHolder(convertView);
    }

    @Override
    public int getItemLayoutId() {
        return getLayoutResId("garvefen_item_flotation_home_page");
    }

    @Override
    public void bindView(final SDKInitInfo.AppModuleBean item, FloatingHolder holder) {
        GlideUtil.load(holder.icon, item.getImg_url());
        // Reset first because a recycled view would otherwise keep the dot from a module it showed
        // before.
        holder.dot.setVisibility(View.INVISIBLE);
        // Only the literal key "mail" can show the dot; all other modules always leave it hidden.
        if (item.getKey().equals("mail")){
            // User info is read from the SdkPreferences singleton at bind time, so the dot
            // reflects a change only when the list is redrawn.
            UserInfo userInfo = SdkPreferences.getInstance().getUserInfo();
            // If no user info is stored, or the flag is not Constants.FLAG_YES, the dot stays
            // hidden.
            if (userInfo != null && userInfo.getIs_un_read_mail() == Constants.FLAG_YES){
                holder.dot.setVisibility(View.VISIBLE);
            }
        }
        holder.nameText.setText(item.getName());
        // The listener reads the item captured for this bind. Because it is reattached each time,
        // a recycled row reports its current module.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(item);
                }
            }
        });
    }

    class FloatingHolder extends ItemHolder {
        private final ImageView icon;
        private final TextView nameText;
        private final View layout;
        private final View dot;

        public FloatingHolder(View convertView) {
            icon = convertView.findViewById(getResId("iv_ylhd_flotation_img"));
            nameText = convertView.findViewById(getResId("tv_ylhd_flotation_name"));
            layout = convertView.findViewById(getResId("tv_ylhd_flotation_layout"));
            dot = convertView.findViewById(getResId("iv_ylhd_flotation_dot"));
        }
    }
}
