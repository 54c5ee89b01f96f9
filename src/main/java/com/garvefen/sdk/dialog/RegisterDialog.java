/*
 * Account registration form. initViews binds the fields and asks the presenter to load user info.
 * showUserInfo fills the form with a token, account and password, and the getters let the
 * presenter read the form. The register button is disabled while a submit is pending and enabled
 * again by onLoginSuccess or onError. On success, the account and password go to ScreenshotDialog
 * and the form closes.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.SkinViewManager;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ClearTextWatcher;
import com.garvefen.sdk.presenter.UserPresenter;
import com.garvefen.sdk.view.LoginView;

public class RegisterDialog extends BaseDialog<LoginView, UserPresenter<LoginView>> implements CompoundButton.OnCheckedChangeListener, LoginView {
    private EditText accountView;
    private EditText passwordView;
    private CheckBox passwordToggle;
    private CheckBox privacyCheck;
    private View registerButton;
    private TextView loginLink;
    private TextView phoneLoginLink;
    /**
     * Null until showUserInfo runs, and returned as the session id.
     */
    private String token;

    public RegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getSessionId() {
        return token;
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_register");
    }

    @Override
    protected UserPresenter<LoginView> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    public void initViews(View rootView) {
        accountView = rootView.findViewById(getIdOf("bc_register_account"));
        ImageView closeView = rootView.findViewById(getIdOf("bc_register_account_close"));
        // Each field gets a ClearTextWatcher paired with its own clear icon.
        accountView.addTextChangedListener(new ClearTextWatcher(accountView, closeView));

        passwordView = rootView.findViewById(getIdOf("bc_register_password"));
        closeView = rootView.findViewById(getIdOf("bc_register_password_close"));
        passwordView.addTextChangedListener(new ClearTextWatcher(passwordView, closeView));

        passwordToggle = rootView.findViewById(getIdOf("bc_register_password_show_hide"));
        passwordToggle.setOnCheckedChangeListener(this);

        privacyCheck = rootView.findViewById(getIdOf("bc_register_privacy_checkbox"));
        registerButton = rootView.findViewById(getIdOf("bc_register_btn"));
        registerButton.setOnClickListener(this);

        loginLink = rootView.findViewById(getIdOf("bc_register_account_login"));
        loginLink.setOnClickListener(this);
        phoneLoginLink = rootView.findViewById(getIdOf("bc_register_phone_login"));
        phoneLoginLink.setOnClickListener(this);

        // Runs after every view is bound, so any later form fill finds its fields set.
        presenter.loadUserInfo();

        setAgreementText(rootView.findViewById(getIdOf("bc_register_privacy")));
    }

    @Override
    public String getAccount() {
        // Trimmed, so " abc " is read as "abc".
        return accountView.getText().toString().trim();
    }

    @Override
    public int getRedPacketRule() {
        // Read from the stored init info each time it is asked for.
        return SdkPreferences.getInstance().getInitInfo().getRed_packet_rule();
    }

    @Override
    public boolean isAgreed() {
        return privacyCheck.isChecked();
    }

    @Override
    public String getPassword() {
        // Trimmed like the account, so surrounding spaces are never part of the password.
        return passwordView.getText().toString().trim();
    }

    @Override
    public void onLoginSuccess() {
        registerButton.setEnabled(true);
        // The fields are read before dismiss, while the form still holds the submitted values.
        ScreenshotDialog.showScreenshot(getAccount(), getPassword());
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Checked masks the password with PasswordTransformationMethod, and unchecked shows it as
        // plain text.
        if (btn.getId() == passwordToggle.getId()) {
            if (isChecked) {
                passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == registerButton.getId()) {
            // Disabled to block repeat submits until the presenter reports success or an error.
            registerButton.setEnabled(false);
            presenter.submit();
        } else if (v.getId() == loginLink.getId()) {
            SkinViewManager.showFirstView();
            // The other view is shown first, then this dialog is dismissed.
            onDismiss();
        } else if (v.getId() == phoneLoginLink.getId()) {
            SkinViewManager.showTelLoginView();
            onDismiss();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Enabled again before the base handling, so the user can retry.
        registerButton.setEnabled(true);
        super.onError(errorMessage);
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        token = userInfo.getToken();
        accountView.setText(userInfo.getAccount());
        passwordView.setText(userInfo.getPassword());
        // The privacy box is cleared on every fill, so the user must tick it again before isAgreed
        // returns true.
        privacyCheck.setChecked(false);
        passwordToggle.setChecked(false);
        // apply the visible-password state even if the toggle was already unchecked
        onCheckedChanged(passwordToggle, false);
    }
}
