/*
 * Runs the password-reset dialog for a user with a bound phone. showWithBindPhone reads the stored
 * user, shows the masked phone and opens the code-entry layout. Button clicks then ask the
 * presenter to send the code, check it and update the password. showBindStatus switches to the
 * new-password layout or the success layout according to a status code. The view getters hand
 * trimmed input over, and onCodeSent starts the resend countdown on the get-code button.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.StringHelper;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ClearTextWatcher;
import com.garvefen.sdk.callback.CountDownTextTimer;
import com.garvefen.sdk.presenter.ResetPasswordPresenter;
import com.garvefen.sdk.view.AccountView;

public class ForgetPwdDialog extends BaseDialog<AccountView, ResetPasswordPresenter<AccountView>> implements AccountView, CompoundButton.OnCheckedChangeListener {

    /**
     * bindPhone and step are set only by showWithBindPhone, and step stays 5 afterwards. The code
     * buttons do nothing until step is 5.
     */
    private String bindPhone;
    private int step;

    private ImageView closeView;
    private View getCodeLayout;
    private View successLayout;
    private View updatePwdLayout;

    //获取验证码
    private TextView phoneText;
    private TextView getCodeButton;
    private CountDownTextTimer countDownTimer;
    private EditText codeEdit;
    private Button codeNextButton;

    //设置密码
    private EditText pwdEdit;
    private CheckBox showPwdCheck;
    private Button pwdNextButton;

    private Button affirmButton;


    /**
     * Holds the stored user read in showWithBindPhone. The password step reads its account and
     * token, so that method must run before pwdNextButton is clicked.
     */
    private UserInfo userInfo;


    public ForgetPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_update_pwd");
    }

    @Override
    protected ResetPasswordPresenter<AccountView> createPresenter() {
        return new ResetPasswordPresenter<>();
    }

    @Override
    public void initViews(View view) {
        closeView = view.findViewById(getIdOf("iv_ylhd_close"));
        getCodeLayout = view.findViewById(getIdOf("rl_ylhd_get_code"));
        successLayout = view.findViewById(getIdOf("rl_ylhd_success"));
        updatePwdLayout = view.findViewById(getIdOf("ll_ylhd_update_pwd"));

        phoneText = view.findViewById(getIdOf("tv_ylhd_phone"));
        getCodeButton = view.findViewById(getIdOf("btn_ylhd_get_code"));
        codeEdit = view.findViewById(getIdOf("et_ylhd_code"));
        final View closeCodeView = view.findViewById(getIdOf("iv_ylhd_close_code"));
        codeEdit.addTextChangedListener(new ClearTextWatcher(codeEdit, closeCodeView));
        codeNextButton = view.findViewById(getIdOf("btn_ylhd_code_next"));

        pwdEdit = view.findViewById(getIdOf("et_ylhd_pwd"));
        View closePwdView = view.findViewById(getIdOf("iv_ylhd_pwd_close"));
        pwdEdit.addTextChangedListener(new ClearTextWatcher(pwdEdit, closePwdView) {
        });
        showPwdCheck = view.findViewById(getIdOf("ylhd_pwd_show_hide"));
        showPwdCheck.setOnCheckedChangeListener(this);
        pwdNextButton = view.findViewById(getIdOf("btn_ylhd_pwd_next"));

        affirmButton = view.findViewById(getIdOf("btn_ylhd_affirm"));


        closeView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        codeNextButton.setOnClickListener(this);
        pwdNextButton.setOnClickListener(this);
        affirmButton.setOnClickListener(this);

    }

    @Override
    public void showBindStatus(int code) {
        // Status 4 moves to the new-password layout (step value 5) and 15 to the success layout.
        // Any other code leaves the current layout as it is.
        if (code == 4) {
            showStep(5);
        } else if (code == 15) {
            showStep(code);
        }
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getNewPassword() {
        return pwdEdit.getText().toString().trim();
    }

    @Override
    public void onCodeSent() {
        // Created here only if showWithBindPhone has not already made one; start() then begins the
        // countdown shown on getCodeButton.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTextTimer(getCodeButton);
        }
        countDownTimer.start();
    }


    public void showWithBindPhone() {
        // Precondition: a user must be stored, since getBind_phone is called on it without a null
        // check.
        userInfo = SdkPreferences.getInstance().getUserInfo();
        bindPhone = userInfo.getBind_phone();
        // step 5 unlocks the send and check buttons in onClick, while the visible layout starts at
        // the code step (4).
        step = 5;

        showStep(4);
        phoneText.setText(StringHelper.maskPhone(bindPhone));
        countDownTimer = new CountDownTextTimer(getCodeButton);
        show();
    }

    /**
     * Takes 4 (code entry), 5 (new password) or 15 (success) and shows exactly that layout; other
     * values change nothing.
     */
    private void showStep(int nextStep) {
        if (nextStep == 4) {
            getCodeLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            updatePwdLayout.setVisibility(View.GONE);
        } else if (nextStep == 15) {
            getCodeLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            updatePwdLayout.setVisibility(View.GONE);
        } else if (nextStep == 5) {
            getCodeLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            updatePwdLayout.setVisibility(View.VISIBLE);

            showPwdCheck.setChecked(false);
            // setChecked notifies listeners only when the state changes, so the transform is
            // applied directly. This makes sure the password field starts in the unchecked mode.
            onCheckedChanged(showPwdCheck, false);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == showPwdCheck.getId()) {
            // Checked masks the password with dots. Unchecked shows it as plain text, which is the
            // state each password step starts in.
            if (isChecked) {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeView.getId() || v.getId() == affirmButton.getId()) {
            dismiss();
            return;
        }
        if (v.getId() == codeNextButton.getId()) {
            if (step == 5) {
                presenter.checkCode(bindPhone);
            }
            return;
        }
        if (v.getId() == getCodeButton.getId()) {
            // A click is accepted only when the timer exists and is idle. While it counts down, or
            // if none exists, the user sees a no-repeat-click error.
            if (countDownTimer != null && countDownTimer.isIdle()) {
                if (step == 5) {
                    presenter.sendCode(bindPhone, "resetPassword");
                }
            } else {
                onError("亲~不能重复点击获取验证码~");
            }
            return;
        }
        if (v.getId() == pwdNextButton.getId()) {
            presenter.updatePassword(userInfo.getAccount(), bindPhone, userInfo.getToken());
        }
    }
}
