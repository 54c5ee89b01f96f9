/*
 * Shows a per-activity account panel whose buttons reflect the saved user's phone binding and
 * real-name status. showAccount keeps one static dialog and rebuilds it when the SDK's current
 * activity changes. It then calls populate, which reads the stored UserInfo, restyles the buttons
 * and only then shows the dialog. Each click in onClick opens quick login, a phone or password
 * dialog, or the real-name flow, and then closes the panel.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.auth.QuickLogin;
import com.garvefen.sdk.auth.RealNameChecker;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.presenter.BasePresenter;
import com.garvefen.sdk.view.BaseView;

public class AccountDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {
	/**
	 * Shared dialog, tied to the activity it was built with; it is replaced rather than reused
	 * when that activity changes.
	 */
	private static AccountDialog instance;
	private TextView bindButton;
	private TextView updatePwdButton;
	private TextView authButton;
	private View bindDot;
	private View authDot;
	/**
	 * Snapshot taken by populate; onClick decides on this copy, not on a fresh read of
	 * preferences.
	 */
	private UserInfo userInfo;

	public AccountDialog(Activity context) {
		super(context);
	}

	@Override
	protected BasePresenter<BaseView> createPresenter() {
		return new BasePresenter<>();
	}

	@Override
	public int getLayoutId() {
		return getLayoutIdByName("garvefen_dialog_account_message");
	}

	public static void dismissIfShowing(){
		Activity activity = SDKImpl.getInstance().getActivity();
		if (activity == null || activity.isFinishing()){
			return;
		}
		if(instance != null && instance.isShowing()){
			instance.dismiss();
		}
	}

	public static void showAccount(){
		Activity activity = SDKImpl.getInstance().getActivity();
		if (activity == null || activity.isFinishing()){
			return;
		}
		// Comparing activities keeps a dialog built for an earlier activity from being shown on
		// the new one.
		if (instance == null || instance.getActivity() != activity) {
			instance = new AccountDialog(activity);
		}
		// While the panel is showing nothing is refreshed, so the buttons keep the state from the
		// last populate.
		if(!instance.isShowing()) {
			instance.populate();
		}
	}

	private void populate(){
		userInfo = SdkPreferences.getInstance().getUserInfo();
		// With no saved user the dialog is never shown.
		if (userInfo == null) return;
		// A value of 0 means no phone is bound; any other value gets the change-phone styling.
		if (userInfo.getBinded_phone() == 0){
			bindDot.setVisibility(View.VISIBLE);
			bindButton.setText("立即绑定");
			bindButton.setBackgroundResource(getDrawableId("garvefen_account_btn_selector"));
			bindButton.setTextColor(Color.parseColor("#ffffff"));
		} else {
			bindDot.setVisibility(View.GONE);
			bindButton.setBackgroundResource(getDrawableId("garvefen_update_phone_button_bg"));
			bindButton.setTextColor(Color.parseColor("#ffae00"));
			bindButton.setText("更换手机");
		}
		// An empty identity marks the account as unverified; only then is the auth button enabled
		// and given a click listener, so a verified account cannot start the flow again.
		if (TextUtils.isEmpty(userInfo.getIdentity())){
			authDot.setVisibility(View.VISIBLE);
			authButton.setOnClickListener(this);
			authButton.setEnabled(true);
			authButton.setBackgroundResource(getDrawableId("garvefen_account_btn_selector"));
		} else {
			authButton.setBackgroundResource(getDrawableId("garvefen_authentication_enabled"));
			authDot.setVisibility(View.GONE);
			authButton.setEnabled(false);
		}
		show();
	}

	@Override
	public void initViews(View view) {
		view.findViewById(getIdOf("tv_ylhd_close")).setOnClickListener(this);
		bindButton = view.findViewById(getIdOf("btn_ylhd_binding"));
		bindButton.setOnClickListener(this);
		updatePwdButton = view.findViewById(getIdOf("btn_ylhd_update_pwd"));
		updatePwdButton.setOnClickListener(this);
		authButton = view.findViewById(getIdOf("btn_ylhd_authentication"));
		bindDot = view.findViewById(getIdOf("ylhd_binding_dot"));
		authDot = view.findViewById(getIdOf("ylhd_authentication_dot"));
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == bindButton.getId()){
			// Without a bound phone, both the bind and the password buttons send the user to quick
			// login first.
			if (userInfo.getBinded_phone() == 0){
				QuickLogin.startQuickLogin(getActivity(), false);
			} else {
				BindPhoneDialog.showWithState(false);
			}
		} else if(v.getId() == updatePwdButton.getId()){
			if (userInfo.getBinded_phone() == 0){
				QuickLogin.startQuickLogin(getActivity(), false);
			} else {
				new ForgetPwdDialog(getActivity()).showWithBindPhone();
			}
		} else if(v.getId() == authButton.getId()){
			RealNameChecker.runAuthFlow();
		}
		// Runs after every branch, so the panel closes even when the click opened another screen.
		dismissIfShowing();
	}
}
