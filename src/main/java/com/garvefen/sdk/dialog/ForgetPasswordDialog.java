/*
 * Runs password recovery as a dialog whose panels are switched by setStep and whose flow is held
 * in mode. In mode 1 the user types an account, the PhoneLoginPresenter looks up its phone, and
 * showPhoneInfo either shows the appeal panel (no phone) or moves to mode 2 and the code panel. In
 * mode 2 a code is sent and checked, and the first showStatus call turns the same input field into
 * a new-password field. Submitting it calls updatePassword with the stored account, phone and
 * code, and the next showStatus shows success. The close and affirm buttons return to the first
 * skin view through SkinViewManager.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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
import com.garvefen.sdk.auth.SkinViewManager;
import com.garvefen.sdk.auth.StringHelper;
import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ClearTextWatcher;
import com.garvefen.sdk.callback.CountDownTextTimer;
import com.garvefen.sdk.presenter.PhoneLoginPresenter;
import com.garvefen.sdk.view.PhoneView;

public class ForgetPasswordDialog extends BaseDialog<PhoneView, PhoneLoginPresenter<PhoneView>> implements PhoneView, CompoundButton.OnCheckedChangeListener {

    private View closeButton;
    private View backLayout;
    private View inputLayout;
    private View resetLayout;
    private View getCodeLayout;
    private View successLayout;
    private TextView inputMessage;
    private ImageView inputIcon;
    private EditText accountInput;
    private CheckBox showPasswordCheck;
    private Button inputNextButton;
    private TextView showMessage;
    private Button nextCourseButton;
    private TextView repairResultText;
    private TextView getCodeButton;
    private EditText codeInput;
    private Button codeNextButton;
    private Button affirmButton;
    private TextView phoneWaiveText;
    private TextView phoneText;

    /**
     * Changed from 1 to 2 only in showPhoneInfo. It decides what submit, submitCode, the back
     * button and the get-code button do.
     */
    private int mode;// 1:输入验证账号， 2:输入新密码

    /**
     * Account being recovered. It is set by the constructor and by each mode-1 submit, then sent
     * to updatePassword and used by openH5Page.
     */
    private String accountName;
    private String phoneNumber;
    private String code;
    /**
     * Separates the first mode-2 showStatus call, which opens password entry, from later calls,
     * which show success.
     */
    private boolean codeSent;
    private CountDownTextTimer countdownTimer;

    /**
     * setInput writes into accountInput right after super, so it relies on the views being bound
     * during super(activity).
     */
    public ForgetPasswordDialog(Activity activity, String accountName, int mode) {
        super(activity);
        setInput(accountName, mode);
    }

    /**
     * The same field holds the account in mode 1 and the new password in mode 2, and in both modes
     * it must not be empty. Mode 1 stores the account and asks for its phone. Mode 2 sends the
     * stored account, the typed password, phoneNumber and code, with an empty last argument. Other
     * modes do nothing.
     */
    private void submit() {
        String account = getAccountInput();
        if (!TextUtils.isEmpty(account)) {
            if (this.mode == 1) {
                accountName = account;
                presenter.loadPhoneInfo(account);
            } else if (mode == 2) {
                presenter.updatePassword(accountName, account, phoneNumber, code, "");
            }
        } else {
            onError("找回的账号不能为空！");
        }
    }

    private void submitCode() {
        // Stores the code first so submit can reuse it for updatePassword. The check itself runs
        // only in mode 2.
        code = getCodeInput();
        if (mode == 2) {
            presenter.checkCode(phoneNumber, code);
        }
    }

    private void setStep(int stepNumber) {
        // Hides every panel, the back layout and the password toggle before showing those for the
        // step, so each step starts from a known state. Step 3 is the appeal panel with back, 2
        // the account input, 4 the code panel, 15 success, and 1 the input panel, reset for a
        // password in mode 2. Any other value leaves everything hidden.
        inputLayout.setVisibility(View.GONE);
        resetLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
        getCodeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        showPasswordCheck.setVisibility(View.GONE);
        if (stepNumber == 3) {
            resetLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
        } else if (stepNumber == 2) {
            // Sets the field back to plain text in case step 1 made it a password field.
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
            inputLayout.setVisibility(View.VISIBLE);
        } else if (stepNumber == 4) {
            getCodeLayout.setVisibility(View.VISIBLE);
        } else if (stepNumber == 15) {
            successLayout.setVisibility(View.VISIBLE);
        } else if (stepNumber == 1) {
            if (mode == 2) {
                inputIcon.setImageResource(getDrawableId("garvefen_pwd"));
                inputMessage.setText("请输入新的密码，并妥善保存，防止泄露");
                accountInput.setHint("密码：6~20位数字或字母组合");
                // Caps the password at 20 characters; this filter enforces only the upper bound in
                // the hint.
                accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showPasswordCheck.setVisibility(View.VISIBLE);
                // setChecked(false) fires no listener when the box is already unchecked, so
                // onCheckedChanged is called directly to apply the plain-text transformation in
                // every case.
                showPasswordCheck.setChecked(false);
                onCheckedChanged(showPasswordCheck, false);
            }
            inputLayout.setVisibility(View.VISIBLE);
            // Clears any code left from an earlier attempt.
            codeInput.setText("");
        }
    }

    /**
     * Builds a page address from the H5 page map in the init info and opens it. Page 2 opens the
     * account appeal: accountName abc gives the accountretrieve entry plus ?account=abc. When
     * accountName is the string 0, the logged-in user's account is used instead, and with no user
     * the url stays empty. Page 3 opens the queryOrder entry; any other page opens with an empty
     * title and url.
     */
    private void openH5Page(int page) {
        String url = "";
        String title = "";
        SDKInitInfo result = SdkPreferences.getInstance().getInitInfo();
        if (page == 2) {
            if (!"0".equals(accountName)) {
                url = result.getH5_page().get("accountretrieve") + "?account=" + accountName;
                title = "账号申诉";
            } else {
                UserInfo user = SdkPreferences.getInstance().getUserInfo();
                if (user != null) {
                    url = result.getH5_page().get("accountretrieve") + "?account=" + user.getAccount();
                    title = "账号申诉";
                } else {
                    title = "账号申诉";
                }
            }
        } else if (page == 3) {
            url = result.getH5_page().get("queryOrder");
            title = "账号修复";
        }
        openWebPage(title, url);
    }


    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_forget_pwd");
    }

    @Override
    protected PhoneLoginPresenter<PhoneView> createPresenter() {
        return new PhoneLoginPresenter<>();
    }

    @Override
    public void initViews(View v) {
        closeButton = v.findViewById(getIdOf("iv_ylhd_close"));
        closeButton.setOnClickListener(this);
        backLayout = v.findViewById(getIdOf("ll_ylhd_back"));
        backLayout.setOnClickListener(this);
        inputLayout = v.findViewById(getIdOf("ylhd_input_layout"));
        resetLayout = v.findViewById(getIdOf("rl_ylhd_find_pwd_two"));
        getCodeLayout = v.findViewById(getIdOf("rl_ylhd_get_code"));
        successLayout = v.findViewById(getIdOf("rl_ylhd_success"));
        inputMessage = v.findViewById(getIdOf("ylhd_input_message"));
        inputIcon = v.findViewById(getIdOf("ylhd_input_iv"));
        accountInput = v.findViewById(getIdOf("ylhd_input_ed"));
        View cleanButton = v.findViewById(getIdOf("ylhd_input_close"));
        accountInput.addTextChangedListener(new ClearTextWatcher(accountInput, cleanButton));
        showPasswordCheck = v.findViewById(getIdOf("ylhd_input_show_hide"));
        showPasswordCheck.setOnCheckedChangeListener(this);
        showPasswordCheck.setVisibility(View.GONE);
        inputNextButton = v.findViewById(getIdOf("ylhd_input_next"));
        inputNextButton.setOnClickListener(this);
        showMessage = v.findViewById(getIdOf("tv_ylhd_show_message"));
        nextCourseButton = v.findViewById(getIdOf("btn_ylhd_next_course"));
        nextCourseButton.setOnClickListener(this);
        repairResultText = v.findViewById(getIdOf("tv_ylhd_repair_result"));
        repairResultText.setOnClickListener(this);
        phoneText = v.findViewById(getIdOf("tv_ylhd_phone"));
        getCodeButton = v.findViewById(getIdOf("btn_ylhd_get_code"));
        getCodeButton.setOnClickListener(this);
        codeInput = v.findViewById(getIdOf("et_ylhd_code"));
        View cleanCode = v.findViewById(getIdOf("iv_ylhd_close_code"));
        codeInput.addTextChangedListener(new ClearTextWatcher(codeInput, cleanCode));
        codeNextButton = v.findViewById(getIdOf("btn_ylhd_code_next"));
        codeNextButton.setOnClickListener(this);
        phoneWaiveText = v.findViewById(getIdOf("tv_ylhd_phone_waive"));
        phoneWaiveText.setOnClickListener(this);
        affirmButton = v.findViewById(getIdOf("btn_ylhd_affirm"));
        affirmButton.setOnClickListener(this);
    }

    @Override
    public String getAccountInput() {
        return accountInput.getText().toString().trim();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == showPasswordCheck.getId()) {
            if (isChecked) {
                accountInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                accountInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close and affirm both restore the first skin view before onDismiss.
        if (v.getId() == closeButton.getId() || v.getId() == affirmButton.getId()) {
            SkinViewManager.showFirstView();
            onDismiss();
        } else if (v.getId() == backLayout.getId()) {
            // Back is visible only on the appeal panel. It returns to account entry in mode 1, or
            // to the code panel once a phone has been found.
            if (mode == 1)
                setStep(2);
            else {
                setStep(4);
            }
        } else if (v.getId() == inputNextButton.getId()) {
            submit();
        } else if (v.getId() == nextCourseButton.getId()) {
            openH5Page(2);
        } else if (v.getId() == repairResultText.getId()) {
            openH5Page(3);
        } else if (v.getId() == getCodeButton.getId()) {
            // Sending needs an idle countdown, and the timer exists only after showPhoneInfo found
            // a phone. A null timer shows the repeated-click error instead, and codes are sent
            // only in mode 2.
            if (countdownTimer != null && countdownTimer.isIdle()) {
                if (mode == 2) {
                    presenter.sendCode(phoneNumber, "resetPassword");
                }
            } else {
                onError("亲~不能重复点击获取验证码~");
            }
        } else if (v.getId() == codeNextButton.getId()) {
            submitCode();
        } else if (v.getId() == phoneWaiveText.getId()) {
            // When the phone is unavailable, the appeal panel is shown with its own message.
            showMessage.setText("亲爱的玩家，您当前手机不可用，无法重置密码，您可以通过账号修复找回密码！");
            setStep(3);
        }
    }

    @Override
    public void onCodeSent() {
        // Creates the timer if it is missing, then starts the countdown on the get-code button.
        if (countdownTimer == null) {
            countdownTimer = new CountDownTextTimer(getCodeButton);
        }
        countdownTimer.start();
    }

    private void setInput(String accountName, int mode) {
        // Only mode 1 pre-fills the input with the given account name.
        this.mode = mode;
        this.accountName = accountName;
        if (mode == 1) {
            accountInput.setText(accountName);
        }
    }

    @Override
    public String getCodeInput() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public void showPhoneInfo(PhoneInfo info) {
        // A null or empty phone leads to the appeal panel with a message. Otherwise the dialog
        // enters mode 2 and shows the code panel with the masked number. It also builds a new
        // countdown timer for the get-code button, replacing any earlier one.
        if (TextUtils.isEmpty(info.getPhone())) {
            showMessage.setText("亲爱的玩家，您当前账号未绑定密保措施，无法重置密码，您可以通过账号修复找回密码！");
            setStep(3);
        } else {
            mode = 2;
            setStep(4);
            phoneNumber = info.getPhone();
            phoneText.setText(StringHelper.maskPhone(info.getPhone()));
            countdownTimer = new CountDownTextTimer(getCodeButton);
        }
    }

    @Override
    public void showStatus(int i) {
        // Ignored outside mode 2, and the status value itself is never read. The first call clears
        // the input and opens password entry via setStep(1); every later call shows the success
        // panel.
        if (mode == 2) {
            if (!codeSent) {
                codeSent = true;
                accountInput.setText("");
                setStep(1);
            } else {
                setStep(15);
            }
        }
    }
}
