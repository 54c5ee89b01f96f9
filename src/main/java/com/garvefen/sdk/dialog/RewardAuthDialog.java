/*
 * Extends the real-name dialog with a reward title and grid on its own layout, keeping a separate
 * static instance per current activity. showReward fills the title, grid and hint and shows the
 * dialog, but only when it is not already showing, so a call during a show drops the new list. A
 * second skip button is added on top of the inherited clicks and, like the first, logs out through
 * onSkipClicked.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.adapter.AuthRewardAdapter;
import com.garvefen.sdk.bean.UserInfo;

import java.util.List;

public class RewardAuthDialog extends AccountAuthDialog {

    private static RewardAuthDialog rewardInstance;

    private View secondSkipButton;
    private TextView rewardTitle;
    private GridView rewardGrid;

    private RewardAuthDialog(Activity activity) {
        super(activity);
    }

    public static void dismissRewardDialog() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (rewardInstance != null && rewardInstance.isShowing()) {
                rewardInstance.onDismiss();
            }
        }
    }

    /**
     * The list must not be null, since its size is read. The skip label is not changed here as it
     * is in showLogoutPrompt, so it keeps the layout's text.
     */
    private void fillReward(String title, List<UserInfo.RealNameConfigBean> list) {
        rewardTitle.setText(title);
        // With fewer than 4 rewards, the column count equals the item count so they fill one row.
        // With 4 or more, the layout's count (4) applies.
        if (list.size() < 4) {
            rewardGrid.setNumColumns(list.size());
        } else {
            rewardGrid.setNumColumns(4);
        }
        rewardGrid.setAdapter(new AuthRewardAdapter(getActivity(), list));
        StringBuilder builder = new StringBuilder();
        // The hint is the inherited getHintText result after a leading tab character.
        builder.append("\t").append(getHintText());
        hintView.setText(builder);
        this.show();
    }

    public static void showReward(String title, List<UserInfo.RealNameConfigBean> list) {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (rewardInstance == null || rewardInstance.getActivity() != activity) {
                rewardInstance = new RewardAuthDialog(activity);
            }
            if (!rewardInstance.isShowing()) {
                rewardInstance.fillReward(title, list);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_account_authentication2");
    }

    @Override
    public void onClick(View v) {
        // The inherited handler runs first, so skip, auth and customer service keep working before
        // the second skip button is checked.
        super.onClick(v);
        if (v.getId() == secondSkipButton.getId()) {
            onSkipClicked();
        }
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        secondSkipButton = v.findViewById(getIdOf("tv_ylhd_skip2"));
        secondSkipButton.setOnClickListener(this);
        rewardTitle = v.findViewById(getIdOf("ylhd_authentication_reward_tv"));
        rewardGrid = v.findViewById(getIdOf("ylhd_authentication_reward_gv"));
    }

}
