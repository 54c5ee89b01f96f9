/*
 * Shows saved accounts, one row per AccountPwdInfo, on top of BaseListAdapter's view recycling.
 * Tapping a row passes the entry to the inherited item listener. Tapping the close icon first
 * gives the removal listener the account string. It then deletes the entry at the holder's
 * position from the shared list and redraws. The divider line is hidden only on the last row.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.AccountPwdInfo;

import java.util.List;

public class AccountAdapter extends BaseListAdapter<AccountPwdInfo, AccountAdapter.AccountHolder> {
    /**
     * Optional. When it is null, tapping close still removes the row but notifies nobody.
     */
    private OnAccountRemovedListener removeListener;

    public AccountAdapter(Context context, List<AccountPwdInfo> items) {
        super(context, items);
    }

    @Override
    public AccountHolder createHolder(View convertView) {
        return new AccountHolder(convertView);
    }

    public void setRemoveListener(OnAccountRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public int getItemLayoutId() {
        return getLayoutResId("garvefen_item_account_list");
    }

    @Override
    public void bindView(final AccountPwdInfo item, final AccountHolder holder) {
        holder.accountText.setText(item.getAccount());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(item);
                }
            }
        });

        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    removeListener.onAccountRemoved(item.getAccount());
                }
                // Removes by holder.position, which getView resets to the row's current index on
                // every bind. The base class keeps the constructor's list reference, so the
                // caller's list shrinks too.
                getItems().remove(holder.position);
                notifyDataSetChanged();
            }
        });
        // Checked on every bind because a recycled view keeps its old visibility. Example: with 3
        // accounts getCount() is 3, so only position 2 hides its divider.
        if (holder.position == getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks its views up by resource name once, when the row is first inflated; getView reuses it
     * afterwards through the view tag.
     */
    class AccountHolder extends ItemHolder {
        private final View layout;
        private final TextView accountText;
        private final ImageView closeIcon;
        private final View line;

        public AccountHolder(View convertView) {
            layout = convertView.findViewById(getResId("ylhd_account_layout"));
            accountText = convertView.findViewById(getResId("ylhd_account"));
            closeIcon = convertView.findViewById(getResId("ylhd_account_close"));
            line = convertView.findViewById(getResId("ylhd_account_line"));
        }
    }

    public interface OnAccountRemovedListener {
        void onAccountRemoved(String account);
    }
}
