/*
 * Payment-method list with a single selection. Each row shows an icon, a name, an optional
 * remaining balance, and a tick that follows the item's clickable flag. A tap clears every flag
 * and server default marker, selects the tapped item, redraws and notifies the listener. An item
 * whose is_default is 1 selects itself during bind and notifies the listener each time it is
 * bound.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.util.GlideUtil;

import java.util.List;

public class PayAdapter extends BaseListAdapter<PayConfig.ListBean, PayAdapter.PayHolder> {

    public PayAdapter(Context context, List<PayConfig.ListBean> items) {
        super(context, items);
    }

    /**
     * Sets clickable to false on every item and sets is_default to 0 where it was non-null, so a
     * server default can no longer reselect itself on the next bind. Null is_default values stay
     * null.
     */
    private void clearSelection() {
        for (PayConfig.ListBean item : getItems()) {
            item.setClickable(false);
            if (item.getIs_default() != null){
                item.setIs_default(0);
            }
        }
    }

    @Override
    public PayHolder createHolder(View convertView) {
        return new PayHolder(convertView);
    }

    @Override
    public int getItemLayoutId() {
        return getLayoutResId("garvefen_item_select_pay");
    }

    @Override
    public void bindView(final PayConfig.ListBean item, PayHolder holder) {
        GlideUtil.load(holder.image, item.getImage());
        holder.nameText.setText(item.getName());
        // The balance appears only when is_default is null and count is positive. Example: a count
        // of 12 with a null is_default shows "(剩余:¥12)", while a count of 0 or any non-null
        // is_default hides it.
        if (item.getIs_default() == null && item.getCount() != null && item.getCount() > 0){
            holder.currencyText.setVisibility(View.VISIBLE);
            holder.currencyText.setText("(剩余:\u00a5" + item.getCount() + ")");
        }else {
            holder.currencyText.setVisibility(View.GONE);
        }

        // This branch fires the listener on every bind of that row, redraws included, until a tap
        // runs clearSelection and sets is_default to 0.
        if (item.getIs_default() != null && item.getIs_default() == 1){
            item.setClickable(true);
            holder.tick.setSelected(true);
            if (itemClickListener != null) {
                itemClickListener.onItemSelected(item);
            }
        }else {
            // Other rows show the tick from the clickable flag, which is set only by a tap or by
            // the default branch above.
            holder.tick.setSelected(item.isClickable());
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears first so that after this tap only the tapped item has clickable true and
                // no item still has is_default 1.
                clearSelection();

                item.setClickable(true);
                notifyDataSetChanged();

                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(item);
                }
            }
        });
    }

    class PayHolder extends ItemHolder {
        private final View layout;
        private final ImageView image;
        private final TextView nameText;
        private final TextView currencyText;
        private final View tick;

        public PayHolder(View convertView) {
            layout = convertView.findViewById(getResId("ylhd_select_pay_item_layout"));
            image = convertView.findViewById(getResId("ylhd_select_pay_item_image"));
            nameText = convertView.findViewById(getResId("ylhd_select_pay_item_name"));
            currencyText = convertView.findViewById(getResId("ylhd_select_pay_item_currency"));
            tick = convertView.findViewById(getResId("ylhd_select_pay_item_tick"));
        }
    }
}
