/*
 * Drives a phone-binding dialog through three panels: entering a new number (step 3), entering a
 * verification code (step 4), and a success panel (15). A static instance is kept for the current
 * activity. showDialog opens it straight on the success panel, while showWithState reads the
 * stored UserInfo and starts either on number entry (no bound phone) or on code entry for the
 * number already bound. onClick turns button presses into AccountPresenter calls, and results come
 * back through onCodeSent, showStatus and onError. The step field records which flow is active and
 * picks the presenter call, while setStep only switches which panel is visible.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.StringHelper;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ClearTextWatcher;
import com.garvefen.sdk.callback.CountDownTextTimer;
import com.garvefen.sdk.presenter.AccountPresenter;
import com.garvefen.sdk.view.BindView;

public class BindPhoneDialog extends BaseDialog<BindView, AccountPresenter<BindView>> implements BindView {
    /**
     * Active flow: 3 binds the number typed in phoneInput, and 4 works with the stored bound
     * number in phone. Only refresh and showStatus assign it, never setStep.
     */
    private int step;
    private ImageView closeButton;
    private Button affirmButton;

    private EditText phoneInput;
    private Button nextButton;
    private LinearLayout backLayout;
    private TextView getCodeButton;
    private EditText codeInput;
    private Button codeNextButton;
    private TextView phoneText;
    /**
     * Bound number taken from UserInfo in flow 4; showStatus sets it to an empty string when it
     * receives status 4.
     */
    private String phone;
    private TextView waivePhoneText;
    private View bindPhoneLayout;
    private View getCodeLayout;
    private View successLayout;
    /**
     * Drives the get-code button countdown, and its isIdle flag gates resending. It stays null
     * until refresh or onCodeSent creates it.
     */
    private CountDownTextTimer countdownTimer;

    /**
     * Created with the activity current at a show call, then reused by later show calls on that
     * same activity.
     */
    private static BindPhoneDialog instance;

    /**
     * Does nothing when there is no current activity or it is finishing, even if the dialog is
     * showing. The close and affirm buttons also come through here.
     */
    public static void dismissDialog() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }
    /**
     * Reuses the instance only if it was built for the current activity, otherwise replaces it. A
     * dialog already showing is left as it is and is not switched to the success panel.
     */
    public static void showDialog() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance == null || instance.getActivity() != activity) {
            instance = new BindPhoneDialog(activity);
        }
        if (!instance.isShowing()) instance.showSuccessStep();
    }
    /**
     * Picks the starting flow from the stored UserInfo and does nothing if there is none. For
     * example, getBinded_phone() of 0 gives flow 3 with an empty number field and the waive text
     * shown, with the close button hidden for a third-party account. Any other value gives flow 4,
     * showing the masked bound number with the close button always visible.
     */
    private void refresh(boolean isThirdPartyAccount) {
        UserInfo userInfo = SdkPreferences.getInstance().getUserInfo();
        if (userInfo == null) return;
        if (0 == userInfo.getBinded_phone()) {
            phoneInput.setText("");
            step = 3;
            setStep(3);
            waivePhoneText.setVisibility(View.VISIBLE);
            closeButton.setVisibility(isThirdPartyAccount ? View.GONE : View.VISIBLE);
        } else {
            codeInput.setText("");
            step = 4;
            setStep(4);
            phone = userInfo.getBind_phone();
            phoneText.setText(StringHelper.maskPhone(phone));
            waivePhoneText.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
        // cancel stops any running countdown, and onFinish is then called by hand so the old timer
        // runs its end-of-countdown handling before a fresh timer replaces it.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.onFinish();
        }
        countdownTimer = new CountDownTextTimer(getCodeButton);
        show();
    }
    /**
     * Uses the same instance rules as showDialog. The flag only decides whether the close button
     * is shown on number entry.
     */
    public static void showWithState(boolean isThirdPartyAccount) {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance == null || instance.getActivity() != activity) {
            instance = new BindPhoneDialog(activity);
        }
        if (!instance.isShowing()) {
            instance.refresh(isThirdPartyAccount);
        }
    }
    public BindPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_bing_phone");
    }

    @Override
    protected AccountPresenter<BindView> createPresenter() {
        return new AccountPresenter<>();
    }

    /**
     * Shows the close button and only the success panel; step keeps its value.
     */
    public void showSuccessStep() {
        closeButton.setVisibility(View.VISIBLE);
        bindPhoneLayout.setVisibility(View.GONE);
        getCodeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * Trimmed number from the new-number field. In flow 3 it is used both to request a code and to
     * call bindPhone.
     */
    @Override
    public String getBindPhone() {
        return phoneInput.getText().toString().trim();
    }

    /**
     * Every registered click lands here, and the views are told apart by id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId() || v.getId() == affirmButton.getId()) {
            dismissDialog();
        } else if (v.getId() == nextButton.getId()) {
            // The next button always requests a binding code for the typed number, whatever the
            // current flow.
            presenter.sendCode(getBindPhone(), "binding");
        } else if (v.getId() == codeNextButton.getId()) {
            // Flow 3 binds the typed number with the entered code and the stored token. Flow 4
            // only checks the code against the bound number.
            if (step == 3) {
                presenter.bindPhone(getBindPhone(), getCode(), SdkPreferences.getInstance().getToken());
            } else if (step == 4) {
                presenter.checkCode(phone, getCode());
            }
        } else if (v.getId() == backLayout.getId()) {
            // Only switches panels and leaves step unchanged, so later code and confirm clicks
            // still follow the earlier flow.
            setStep(3);
        } else if (v.getId() == getCodeButton.getId()) {
            // Sending needs an idle countdown, and a null timer also falls into the error branch.
            // Flow 3 asks for a binding code to the typed number; flow 4 asks for an untying code
            // to the bound number.
            if (countdownTimer != null && countdownTimer.isIdle()) {
                if (step == 3) {
                    presenter.sendCode(getBindPhone(), "binding");
                } else if (step == 4) {
                    presenter.sendCode(phone, "untying");
                }
            } else {
                onError("亲~不能重复点击获取验证码~");
            }
        } else if (v.getId() == waivePhoneText.getId()) {
            // Like the back layout, this only shows the number panel and leaves step as it was.
            setStep(3);
        }
    }

    // 3: 输入手机号, 4: 输入验证码, 15: 绑定成功
    private void setStep(int nextStep) {
        // Values other than 3, 4 and 15 leave every panel as it was.
        if (nextStep == 4) {
            bindPhoneLayout.setVisibility(View.GONE);
            getCodeLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
        } else if (nextStep == 3) {
            bindPhoneLayout.setVisibility(View.VISIBLE);
            getCodeLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
        } else if (nextStep == 15) {
            bindPhoneLayout.setVisibility(View.GONE);
            getCodeLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCodeSent() {
        // Moves to the code panel first. In flow 3 the target line is rewritten for the typed
        // number; in flow 4 it keeps the masked bound number that refresh set.
        setStep(4);
        if (step == 3) {
            phoneText.setText(StringHelper.formatSendTarget(getBindPhone()));
        }
        // Created here when needed, for example after showDialog, which never builds a timer.
        if (countdownTimer == null) {
            countdownTimer = new CountDownTextTimer(getCodeButton);
        }
        countdownTimer.start();
    }

    @Override
    public void initViews(View v) {
        closeButton = v.findViewById(getIdOf("iv_ylhd_close"));
        closeButton.setOnClickListener(this);

        backLayout = v.findViewById(getIdOf("ll_ylhd_back"));
        backLayout.setOnClickListener(this);

        bindPhoneLayout = v.findViewById(getIdOf("ylhd_bing_phone_layout"));

        phoneInput = v.findViewById(getIdOf("et_ylhd_phone"));
        ImageView cleanPhone = v.findViewById(getIdOf("iv_ylhd_phone_close"));
        phoneInput.addTextChangedListener(new ClearTextWatcher(phoneInput, cleanPhone));
        nextButton = v.findViewById(getIdOf("btn_ylhd_next"));
        nextButton.setOnClickListener(this);

        getCodeLayout = v.findViewById(getIdOf("ylhd_get_code_layout"));
        phoneText = v.findViewById(getIdOf("tv_ylhd_phone"));
        getCodeButton = v.findViewById(getIdOf("btn_ylhd_get_code"));
        getCodeButton.setOnClickListener(this);

        codeInput = v.findViewById(getIdOf("et_ylhd_code"));
        ImageView cleanCode = v.findViewById(getIdOf("iv_ylhd_code_close"));
        codeInput.addTextChangedListener(new ClearTextWatcher(codeInput, cleanCode));
        codeNextButton = v.findViewById(getIdOf("btn_ylhd_code_next"));
        codeNextButton.setOnClickListener(this);

        waivePhoneText = v.findViewById(getIdOf("tv_ylhd_phone_waive"));
        waivePhoneText.setOnClickListener(this);

        successLayout = v.findViewById(getIdOf("ylhd_success_layout"));

        affirmButton = v.findViewById(getIdOf("btn_ylhd_affirm"));
        affirmButton.setOnClickListener(this);
    }

    @Override
    public String getCode() {
        // Trimmed code from the code field, used for both bindPhone and checkCode.
        return codeInput.getText().toString().trim();
    }

    /**
     * Whatever the status, the countdown is marked idle first, which lets the get-code button send
     * again.
     */
    @Override
    public void showStatus(int status) {
        // Assumes refresh or onCodeSent has already created countdownTimer.
        countdownTimer.setIdle(true);
        // Status 4 restarts as a fresh binding: flow 3, no stored number, an empty code field and
        // the waive text shown, so the next confirm click calls bindPhone. Any other status goes
        // to setStep, where only 3, 4 and 15 change the panels.
        if (status == 4) {
            step = 3;
            phone = "";
            codeInput.setText("");
            setStep(3);
            waivePhoneText.setVisibility(View.VISIBLE);
        } else {
            setStep(status);
        }
    }



}
