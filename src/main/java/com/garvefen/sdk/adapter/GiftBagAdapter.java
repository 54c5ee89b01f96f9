/*
 * Lists gift bags, each with an image, a title and one button. The button label comes from the
 * item's click state: "领取" until it is pressed, "查看" afterwards. Pressing the button marks the
 * item, redraws the list, and then passes the item to the listener.
 */
package com.garvefen.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.util.GlideUtil;

import java.util.List;

public class GiftBagAdapter extends BaseListAdapter<GiftInfo, GiftBagAdapter.GiftBagHolder> {

    public GiftBagAdapter(Activity activity, List<GiftInfo> items) {
        super(activity, items);
    }

    @Override
    public GiftBagHolder createHolder(View convertView) {
        return new GiftBagHolder(convertView);
    }

    @Override
    public int getItemLayoutId() {
        return getLayoutResId("garvefen_item_gift_bag");
    }

    @Override
    public void bindView(final GiftInfo item, GiftBagHolder holder) {
        GlideUtil.load(holder.giftImage, item.getImage_url());
        holder.giftTitle.setText(item.getGift_title());
        // The label comes from state kept on the GiftInfo object rather than on the view, so it
        // stays correct when rows are recycled.
        if (item.isClickState()) {
            holder.claimButton.setText("查看");
        } else {
            holder.claimButton.setText("领取");
        }
        holder.claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before notifyDataSetChanged so the redraw already shows "查看". The state
                // lives only in this item object, and a fresh item list starts from whatever the
                // new objects hold.
                item.setClickState(true);
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(item);
                }
            }
        });
    }

    class GiftBagHolder extends ItemHolder {
        private final ImageView giftImage;
        private final TextView giftTitle;
        private final Button claimButton;

        public GiftBagHolder(View convertView) {
            giftImage = convertView.findViewById(getResId("iv_ylhd_gift_img"));
            giftTitle = convertView.findViewById(getResId("tv_ylhd_gift_name"));
            claimButton = convertView.findViewById(getResId("btn_ylhd_gift_get"));
        }
    }
}
