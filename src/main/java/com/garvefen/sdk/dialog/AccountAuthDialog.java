/*
 * Shows a real-name form that asks for a name and an ID card number. There is one dialog per
 * current activity, held in a static field and rebuilt when the SDK's activity changes.
 * showAuthDialog relabels the skip button and fills the hint before showing, and each show then
 * clears both fields through the show listener. Clicks go to the PhonePresenter: skip logs out,
 * and the auth button submits, with the presenter reading the trimmed inputs back through
 * getRealName and getIdCard. The service button opens the customer module.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.callback.ClearTextWatcher;
import com.garvefen.sdk.presenter.PhonePresenter;
import com.garvefen.sdk.view.SmsView;

public class AccountAuthDialog extends BaseDialog<SmsView, PhonePresenter<SmsView>> implements SmsView {

    private TextView skipButton;
    protected TextView hintView;
    private EditText nameEdit;
    private EditText idCardEdit;
    private View authButton;
    private View customerServiceButton;

    /**
     * Static fields are not inherited per class, so RewardAuthDialog keeps its own rewardInstance. Each
     * class shows independently.
     */
    private static AccountAuthDialog instance;

    protected AccountAuthDialog(Activity activity) {
        super(activity);
        // The listener runs on every show, so text typed before a dismiss never carries into the
        // next prompt.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                nameEdit.setText("");
                idCardEdit.setText("");
            }
        });
    }

    /**
     * Does nothing when there is no live activity or the dialog is not showing; onDismiss here
     * just calls dismiss.
     */
    public static void dismissAuthDialog() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                instance.onDismiss();
            }
        }
    }

    public static void showAuthDialog() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // A dialog is tied to the activity that built it, so a change of current activity
            // makes a new instance instead of reusing one bound to the old activity.
            if (instance == null || instance.getActivity() != activity) {
                instance = new AccountAuthDialog(activity);
            }
            // A call while the dialog is already showing does nothing, so the hint text is not
            // refreshed.
            if (!instance.isShowing()) {
                instance.showLogoutPrompt();
            }
        }
    }

    @Override
    public String getRealName() {
        return nameEdit.getText().toString().trim();
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_account_authentication");
    }

    @Override
    protected PhonePresenter<SmsView> createPresenter() {
        return new PhonePresenter<>();
    }

    /**
     * Only the exact heartbeat message "success" is swapped for the fixed notice. Any other
     * message, including null or empty, is returned unchanged and shown as the hint.
     */
    protected String getHintText() {
        String message = SdkConfig.lastHeartbeatMessage;
        if (!TextUtils.isEmpty(message) && message.equals("success")) {
            return "按国家相关规定，未实名用户无法进入游戏，请您先进行实名认证后再进入游戏。";
        } else {
            return message;
        }
    }

    protected void onSkipClicked() {
        presenter.logout();
    }

    protected void showLogoutPrompt() {
        // The skip button is relabelled as logout, but its action stays presenter.logout.
        skipButton.setText("退出登录");
        hintView.setText(getHintText());
        this.show();
    }


    @Override
    public String getIdCard() {
        return idCardEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == skipButton.getId()) {
            onSkipClicked();
        } else if (v.getId() == authButton.getId()) {
            presenter.submitRealName();
        } else if (v.getId() == customerServiceButton.getId()) {
            // The customer module is opened only when the SDK has an account manager; otherwise
            // the click does nothing.
            if (SDKImpl.getInstance().getAccountManager() != null) {
                SDKImpl.getInstance().getAccountManager().openModule("customer");
            }
        }
    }

    @Override
    public void onDismiss() {
        this.dismiss();
    }

    @Override
    public void initViews(View v) {
        skipButton = v.findViewById(getIdOf("tv_ylhd_skip"));
        skipButton.setOnClickListener(this);
        hintView = v.findViewById(getIdOf("tv_ylhd_information_hint"));
        nameEdit = v.findViewById(getIdOf("et_ylhd_name"));
        // One local is reused for both clear buttons; each ClearTextWatcher keeps its own pair of
        // field and button.
        View closeButton = v.findViewById(getIdOf("iv_ylhd_name_close"));
        nameEdit.addTextChangedListener(new ClearTextWatcher(nameEdit, closeButton));
        idCardEdit = v.findViewById(getIdOf("et_ylhd_identity_card"));
        closeButton = v.findViewById(getIdOf("iv_ylhd_identity_card_close"));
        idCardEdit.addTextChangedListener(new ClearTextWatcher(idCardEdit, closeButton));
        authButton = v.findViewById(getIdOf("btn_ylhd_authentication"));
        authButton.setOnClickListener(this);
        customerServiceButton = v.findViewById(getIdOf("ylhd_customer_service"));
        customerServiceButton.setOnClickListener(this);
    }

}
