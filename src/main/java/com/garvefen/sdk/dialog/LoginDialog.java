/*
 * Runs the SDK login dialog, which has an account tab (mode 2) and a phone tab (mode 3), with one
 * instance per current activity. showLoginDialog builds or reuses the instance. showWithMode then
 * resets the code countdown and the check boxes, and setupView reads the init info and saved
 * logins to pick the mode and prefill fields. Clicks are routed to the AuthPresenter, which reads
 * input back through getAccount, getPassword, getPhone, getCode and isAgreed. The login button is
 * disabled when a login is sent, and only onError or onDismiss turn it back on.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.quick.QuickTokenListener;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.QuickLogin;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.callback.ClearTextWatcher;
import com.garvefen.sdk.callback.CountDownTextTimer;
import com.garvefen.sdk.presenter.AuthPresenter;
import com.garvefen.sdk.ui.window.AccountDropdown;
import com.garvefen.sdk.view.UserView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginDialog extends BaseDialog<UserView, AuthPresenter<UserView>> implements UserView, CompoundButton.OnCheckedChangeListener {

    private static LoginDialog instance;
    /**
     * The current tab, 2 for account and 3 for phone; onClick uses it to choose which login the
     * presenter submits.
     */
    private int mode;
    /**
     * Read from init info on each show. It is compared with SdkConfig.SWITCH_ON to decide the
     * privacy and find-password visibility, and getAnnounceStatus returns it.
     */
    private int announceStatus;
    private View accountTab;
    private View phoneTab;
    private View accountTabIndicator;
    private View phoneTabIndicator;

    private View otherLoginLayout;
    private View wechatButton;

    private View accountLayout;
    private View phoneLayout;

    public EditText accountEdit;
    private ImageView accountPullButton;
    private EditText passwordEdit;
    private CheckBox passwordToggle;
    private View findPwdButton;
    private View findPwdPhoneButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private View privacyLayout;
    private CheckBox privacyCheckBox;
    private TextView getCodeButton;
    private TextView privacyText;

    private View registerButton;
    private View loginButton;

    private CountDownTextTimer countdown;

    /**
     * Private, so instances come only from showLoginDialog.
     */
    private LoginDialog(Activity activity) {
        super(activity);
    }

    public static void closeLoginDialog() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
        }
    }

    /**
     * Switches to the phone tab first, so the manual code form shows whatever happens next. Quick
     * login is tried only when QuickLogin reports a successful init. A non-empty token goes to
     * presenter.quickLogin, while an empty token, an error or a switch request leaves the user on
     * the phone form.
     */
    private void startQuickLogin() {
        setMode(3);
        if (!QuickLogin.isInitSuccess()) {
            setMode(3);
        } else {
            QuickLogin.loginByToken(getActivity(), new QuickTokenListener() {
                @Override
                public void getToken(String token, Map<String, Object> params) {
                    if (!TextUtils.isEmpty(token)) {
                        presenter.quickLogin(token, params);
                    } else {
                        setMode(3);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    setMode(3);
                }

                @Override
                public void onSwitch() {
                    setMode(3);
                }
            });
        }
    }

    /**
     * Only 2 and 3 change the views; any other value is stored but leaves the layout as it was. In
     * mode 3, when announceStatus is not SWITCH_ON, findPwdButton keeps whatever visibility the
     * last mode 2 gave it.
     */
    private void setMode(int newMode) {
        mode = newMode;
        if (newMode == 2) {
            accountTabIndicator.setVisibility(View.VISIBLE);
            phoneTabIndicator.setVisibility(View.INVISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            if(announceStatus == SdkConfig.SWITCH_ON) {
                privacyLayout.setVisibility(View.VISIBLE);
                findPwdButton.setVisibility(View.VISIBLE);
                findPwdPhoneButton.setVisibility(View.GONE);
            }else {
                privacyLayout.setVisibility(View.GONE);
                findPwdButton.setVisibility(View.GONE);
                findPwdPhoneButton.setVisibility(View.VISIBLE);
            }
        } else if (newMode == 3) {
            accountTabIndicator.setVisibility(View.INVISIBLE);
            phoneTabIndicator.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.VISIBLE);
            findPwdPhoneButton.setVisibility(View.GONE);
            if(announceStatus == SdkConfig.SWITCH_ON) {
                findPwdButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run after initViews, since it writes to the bound views. Init info is read fresh each
     * time, so announceStatus follows the latest stored config.
     */
    private void setupView(int mode) {
        this.mode = mode;
        SDKInitInfo sdkInitInfo = SdkPreferences.getInstance().getInitInfo();
        announceStatus = sdkInitInfo.getApp_announce_status();
        if (mode == 2) {
            setMode(2);
        } else if (mode == 3) {
            setMode(3);
        }
        HashMap<String, String> map = SdkPreferences.getInstance().getAccountPasswordMap();
        // Only the first key the HashMap iterator yields is filled in, and HashMap order is not
        // defined, so with several saved accounts which one appears is not fixed. The pull button
        // is shown only when at least one account is saved.
        if (!map.isEmpty()) {
            accountPullButton.setVisibility(View.VISIBLE);
            Iterator<String> accounts = map.keySet().iterator();
            if (accounts.hasNext()) {
                String first = accounts.next();
                accountEdit.setText(first);
                passwordEdit.setText(map.get(first));
            }
        }else{
            accountPullButton.setVisibility(View.INVISIBLE);
        }
        String savedPhone = SdkPreferences.getInstance().getPhone();
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setText(savedPhone);
        }
        codeEdit.setText("");
        // The third-party login row is hidden by default and shown only when init info carries a
        // non-empty WeChat app id.
        otherLoginLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(sdkInitInfo.getWx_appid())) {
            otherLoginLayout.setVisibility(View.VISIBLE);
        }
        // Phone-only registration overrides the requested mode: the register button is hidden, the
        // phone tab is forced and quick login starts at once. A mode 2 request therefore still
        // ends on the phone tab.
        if (sdkInitInfo.getOnly_phone_register() == SdkConfig.SWITCH_ON) {
            registerButton.setVisibility(View.GONE);
            setMode(3);
            startQuickLogin();
        }
        setAgreementText(privacyText);
    }

    private void showWithMode(int mode) {
        // A new timer is made on every show. Integer division truncates: with SECOND_IN_MILLIS at
        // 1000, 59500 ms left reads as "59S倒计时".
        if (countdown != null) {
            countdown.cancel();
            countdown.onFinish();
        }
        countdown = new CountDownTextTimer(getCodeButton) {
            @Override
            public String formatTick(long millisUntilFinished) {
                return millisUntilFinished / SdkConfig.SECOND_IN_MILLIS + "S倒计时";
            }
        };
        // Mode 1 is replaced by the login type stored in SdkPreferences, so a caller passing 1
        // reopens whichever mode that stored value holds.
        if (mode == 1) {
            mode = SdkPreferences.getInstance().getLoginType();
        }
        // The checked toggle leaves the password masked. The unticked privacy box makes isAgreed
        // false on each show until the user ticks it again.
        passwordToggle.setChecked(true);
        privacyCheckBox.setChecked(false);
        setupView(mode);
        this.show();
    }


    public static void showLoginDialog(int mode) {
        Log.d("Ali", "onShowDialog");
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // New instances follow the same one-per-activity rule as the other dialogs: a new
            // current activity gets a new instance, and a call while the dialog is showing is
            // ignored.
            if (instance == null || instance.getActivity() != activity) {
                instance = new LoginDialog(activity);
            }
            if (!instance.isShowing()) {
                instance.showWithMode(mode);
            }
        }
    }

    @Override
    public int getAnnounceStatus() {
        return announceStatus;
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_login");
    }

    @Override
    protected AuthPresenter<UserView> createPresenter() {
        return new AuthPresenter<>();
    }

    @Override
    public int getRedPacketRule() {
        return SdkPreferences.getInstance().getInitInfo().getRed_packet_rule();
    }

    @Override
    public boolean isAgreed() {
        return privacyCheckBox.isChecked();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means hidden: the password transformation masks the text, and unchecked shows it
        // plainly.
        if (buttonView.getId() == passwordToggle.getId()) {
            if (isChecked) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == accountTab.getId()) {
            setMode(2);
        } else if (v.getId() == phoneTab.getId()) {
            // Picking the phone tab can start quick login, not just switch the view.
            startQuickLogin();
        } else if (v.getId() == registerButton.getId()) {
            // Register and find-password open a new dialog and then dismiss this one, which also
            // re-enables the login button.
            RegisterDialog dialog = new RegisterDialog(getActivity());
            dialog.show();
            onDismiss();
        } else if (v.getId() == loginButton.getId()) {
            // The button stays disabled until onError or onDismiss. If mode is neither 2 nor 3,
            // nothing is submitted and the button stays disabled.
            loginButton.setEnabled(false);
            if (mode == 2) {
                presenter.submitAccountLogin();
            } else if (mode == 3) {
                presenter.submitPhoneLogin();
            }
        } else if (v.getId() == findPwdButton.getId() || v.getId() == findPwdPhoneButton.getId()) {
            // getAccount returns the account field, and that value is passed on.
            ForgetPasswordDialog dialog = new ForgetPasswordDialog(getActivity(), getAccount(), 1);
            dialog.show();
            onDismiss();
        } else if (v.getId() == getCodeButton.getId()) {
            // A code is requested only while the countdown is idle, and onCodeSent starts it.
            // Repeat taps during the count therefore reach onError instead, which also re-enables
            // the login button.
            if (countdown != null && countdown.isIdle()) {
                presenter.sendLoginCode();
            } else {
                onError("亲~不能重复点击获取验证码~");
            }
        } else if (v.getId() == accountPullButton.getId()) {
            AccountDropdown.bindAccountInput(accountLayout);
        } else if (v.getId() == wechatButton.getId()) {
            presenter.submitWechatLogin();
        }
    }

    @Override
    public void onDismiss() {
        // Re-enabling before super.onDismiss means a later show starts with a usable login button.
        loginButton.setEnabled(true);
        super.onDismiss();
    }

    @Override
    public void onError(String error) {
        loginButton.setEnabled(true);
        super.onError(error);
    }

    @Override
    public void initViews(View v) {
        otherLoginLayout = v.findViewById(getIdOf("bc_login_other_login_layout"));
        wechatButton = v.findViewById(getIdOf("bc_login_wechat"));
        wechatButton.setOnClickListener(this);
        accountTab = v.findViewById(getIdOf("bc_login_account_title"));
        accountTab.setOnClickListener(this);
        accountTabIndicator = v.findViewById(getIdOf("bc_login_account_title_pitch"));
        phoneTab = v.findViewById(getIdOf("bc_login_phone_title"));
        phoneTab.setOnClickListener(this);
        phoneTabIndicator = v.findViewById(getIdOf("bc_login_phone_title_pitch"));
        accountLayout = v.findViewById(getIdOf("bc_login_account_layout"));
        phoneLayout = v.findViewById(getIdOf("bc_login_phone_layout"));
        findPwdButton = v.findViewById(getIdOf("bc_login_find_pwd"));
        findPwdButton.setOnClickListener(this);
        findPwdPhoneButton = v.findViewById(getIdOf("bc_login_find_pwd2"));
        findPwdPhoneButton.setOnClickListener(this);
        registerButton = v.findViewById(getIdOf("bc_login_register_btn"));
        registerButton.setOnClickListener(this);
        loginButton = v.findViewById(getIdOf("bc_login_login_btn"));
        loginButton.setOnClickListener(this);
        accountEdit = v.findViewById(getIdOf("bc_login_account_et"));
        View accountClose = v.findViewById(getIdOf("bc_login_account_et_close"));
        accountEdit.addTextChangedListener(new ClearTextWatcher(accountEdit, accountClose));
        passwordEdit = v.findViewById(getIdOf("bc_login_password_et"));
        View passwordEditClose = v.findViewById(getIdOf("bc_login_password_et_close"));
        passwordEdit.addTextChangedListener(new ClearTextWatcher(passwordEdit, passwordEditClose));
        passwordToggle = v.findViewById(getIdOf("bc_login_password_show_hide"));
        passwordToggle.setOnCheckedChangeListener(this);
        phoneEdit = v.findViewById(getIdOf("bc_login_phone_et"));
        View phoneEditClose = v.findViewById(getIdOf("bc_login_phone_et_close"));
        phoneEdit.addTextChangedListener(new ClearTextWatcher(phoneEdit, phoneEditClose));
        getCodeButton = v.findViewById(getIdOf("bc_login_phone_get_code"));
        getCodeButton.setOnClickListener(this);
        codeEdit = v.findViewById(getIdOf("bc_login_code_et"));
        View codeEditClose = v.findViewById(getIdOf("bc_login_code_et_close"));
        codeEdit.addTextChangedListener(new ClearTextWatcher(codeEdit, codeEditClose));
        privacyLayout = v.findViewById(getIdOf("bc_login_privacy_layout"));
        privacyCheckBox = v.findViewById(getIdOf("bc_login_privacy_checkbox"));
        accountPullButton = v.findViewById(getIdOf("bc_login_account_pull"));
        accountPullButton.setOnClickListener(this);
        privacyText = v.findViewById(getIdOf("bc_login_privacy_view"));
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getAccount() {
        return accountEdit.getText().toString().trim();
    }

    @Override
    public void onCodeSent() {
        // The timer made in showWithMode starts only once onCodeSent reports the code as sent, not
        // on the tap itself.
        if (countdown != null) {
            countdown.start();
        }
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

}
