/*
 * Shows real-name verification reward images, one row per RealNameConfigBean. Each item's image
 * URL is loaded into the row's single ImageView through GlideUtil. No click handling is attached,
 * so the inherited item listener is never called from this list.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.GlideUtil;

import java.util.List;

public class AuthRewardAdapter extends BaseListAdapter<UserInfo.RealNameConfigBean, AuthRewardAdapter.AuthRewardHolder> {

    public AuthRewardAdapter(Context context, List<UserInfo.RealNameConfigBean> items) {
        super(context, items);
    }

    @Override
    public AuthRewardHolder createHolder(View convertView) {
        return new AuthRewardHolder(convertView);
    }

    @Override
    public int getItemLayoutId() {
        return getLayoutResId("garvefen_item_authentication_reward");
    }

    @Override
    public void bindView(UserInfo.RealNameConfigBean item, AuthRewardHolder holder) {
        // The image URL is the only field bound; no text or click state is set for these rows.
        GlideUtil.load(holder.rewardImage, item.getImage_url());
    }

    /**
     * Resolves the image view by name through the base class's getResId, once per inflated row.
     */
    class AuthRewardHolder extends ItemHolder {
        private final ImageView rewardImage;

        public AuthRewardHolder(View convertView) {
            rewardImage = convertView.findViewById(getResId("bc_authentication_reward_iv"));
        }
    }
}
