/*
 * One reusable alert dialog per activity, switched between logout, exit-game, anti-addiction,
 * init-failure and offline messages. Each static show method gets the shared instance and runs a
 * configure method. That method picks the one- or two-button layout, sets the type and flags,
 * fills the texts and returns the dialog for show. onClick reads the type and two flags. Cancel
 * may report a failed logout, confirm is handed to the BindPresenter, and the single button may
 * retry init and start a one-time auto login. Because the dialog is reused, anything the next
 * configure does not reset carries over.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.ThreadUtil;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.presenter.BindPresenter;
import com.garvefen.sdk.view.CountdownView;

public class SdkAlertDialog extends BaseDialog<CountdownView, BindPresenter<CountdownView>> implements CountdownView {
	/**
	 * Type codes kept in type and returned by getAlertType for the presenter.
	 */
	public static final int TYPE_LOGOUT = 0;
	public static final int TYPE_NOTICE = 1;
	public static final int TYPE_ADDICTION = 4;
	public static final int TYPE_OFFLINE = 5;
	public static final int TYPE_INIT_FAILED = 7;
	private TextView titleView;
	private TextView contentView;
	private TextView cancelButton;
	private TextView confirmButton;
	private TextView singleButton;
	private View singleButtonLayout;
	private View doubleButtonLayout;
	private int type;
	/**
	 * Set only by configureLogout; switchButtons clears it for every other type.
	 */
	private boolean notifyOnCancel;
	/**
	 * Set by enableConfirmNotify; switchButtons leaves it alone, so it outlives reconfiguration
	 * until it fires on the single button.
	 */
	private boolean notifyOnConfirm;
	private static SdkAlertDialog instance;

	public static SdkAlertDialog getInstance(){
		final Activity activity = SDKImpl.getInstance().getActivity();
		if(activity != null && !activity.isFinishing()){
			ThreadUtil.runOnUiThread(activity, new Runnable() {
				@Override
				public void run() {
					// A new dialog is built, through ThreadUtil.runOnUiThread, when none exists or
					// the existing one belongs to another activity; the method then returns the
					// field as it stands.
					if (instance == null || instance.getActivity() != activity){
						instance = new SdkAlertDialog(activity);
					}
				}
			});
		}
		return instance;
	}

	public static boolean isDialogShowing(){
		if(getInstance() != null){
			return getInstance().isShowing();
		}
		return false;
	}

	@Override
	public int getLayoutId() {
		return getLayoutIdByName("garvefen_dialog_alert");
	}

	@Override
	protected BindPresenter<CountdownView> createPresenter() {
		return new BindPresenter<>();
	}

	@Override
	public int getAlertType() {
		return type;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == cancelButton.getId()){
			onDismiss();
			if(notifyOnCancel){
				// Cancelling a logout configured with notify reports the failure to the account
				// manager.
				SDKImpl.getInstance().getAccountManager().failLogout("取消");
			}
		} else if(v.getId() == confirmButton.getId()){
			// This button does not dismiss here; what happens next is left to the presenter, which
			// can read getAlertType.
			presenter.confirmAlert();
		} else if(v.getId() == singleButton.getId()){
			// Only init failure retries, but every type then closes the dialog.
			if(type == TYPE_INIT_FAILED){
				presenter.retryInit();
			}
			onDismiss();
			if(notifyOnConfirm){
				presenter.autoLogin();
				notifyOnConfirm = false;
			}
		}
	}

	private SdkAlertDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews(View view) {
		titleView = view.findViewById(getIdOf("ylhd_alert_title"));
		contentView = view.findViewById(getIdOf("ylhd_alert_content"));
		cancelButton = view.findViewById(getIdOf("ylhd_alert_cancel"));
		confirmButton = view.findViewById(getIdOf("ylhd_alert_confirm"));
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		singleButton = view.findViewById(getIdOf("ylhd_alert_single"));
		singleButton.setOnClickListener(this);
		doubleButtonLayout = view.findViewById(getIdOf("ylhd_alert_double_btn_layout"));
		singleButtonLayout = view.findViewById(getIdOf("ylhd_alert_single_btn_layout"));
	}

	public static void showLogout(final boolean notify){
		if (getInstance() != null){
			getInstance().configureLogout(notify).show();
		}
	}

	public static void showAddictionNotice(final boolean reset, String alert){
		SDKInitInfo initInfo = SdkPreferences.getInstance().getInitInfo();
		if(initInfo == null) return;
		// Shown only when the anti-addiction switch is on; without init info nothing happens.
		if (initInfo.getPrevention_of_addiction() == SdkConfig.SWITCH_ON){
			if (getInstance() != null){
				getInstance().configureAddiction(reset, alert).show();
			}
		}
	}

	public static void showExitGame(){
		if (getInstance() != null){
			getInstance().configureExitGame().show();
		}
	}

	public static void enableConfirmNotify(){
		if (getInstance() != null){
			getInstance().notifyOnConfirm = true;
		}
	}

	private SdkAlertDialog configureLogout(final boolean notify){
		switchButtons(2);
		type = TYPE_LOGOUT;
		// Must follow switchButtons, which clears notifyOnCancel; in the other order the value
		// would be lost.
		notifyOnCancel = notify;
		setTexts("退出账号", "您确定要退出当前账号吗？", "确定退出");
		return this;
	}

	private SdkAlertDialog configureExitGame(){
		switchButtons(2);
		type = TYPE_NOTICE;
		setTexts("退出游戏", "您确定要退出当前游戏吗？", "确定退出");
		return this;
	}

	private SdkAlertDialog configureAddiction(final boolean reset, String alert){
		switchButtons(1);
		if (reset){
			// With reset, the presenter logs out before the notice is shown.
			presenter.logout();
		}
		type = TYPE_ADDICTION;
		setTexts("防沉迷提示", alert, "确定");
		return this;
	}

	public static void showInitFailed(String error){
		if (getInstance() != null){
			getInstance().configureInitFailed(error).show();
		}
	}

	private SdkAlertDialog configureInitFailed(String error){
		switchButtons(1);
		type = TYPE_INIT_FAILED;
		// Errors starting with these English prefixes are replaced by a generic network-failure
		// message.
		if(error.startsWith("Failed to") || error.startsWith("Unable to")){
			error = "网络连接失败，请重试~~";
		}
		// Comes after switchButtons(1) aligned the text to start, so this centring wins.
		contentView.setGravity(Gravity.CENTER);
		setTexts("初始化失败", error, "重试");
		return this;
	}

	public static void showOffline(String error){
		if (getInstance() != null){
			getInstance().configureOffline(error).show();
		}
	}

	private SdkAlertDialog configureOffline(String error){
		switchButtons(1);
		presenter.logout();
		type = TYPE_OFFLINE;
		contentView.setGravity(Gravity.CENTER);
		setTexts("下线提示",error,"确定");
		return this;
	}

	private void setTexts(String title, String content,String confirm){
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		} else {
			// An empty title falls back to a default label; empty content leaves the previous
			// message from the reused dialog.
			titleView.setText("提示");
		}
		if(!TextUtils.isEmpty(content)){
			contentView.setText(content);
		}
		// Both button sets get the confirm text, so it is right whichever layout is visible.
		singleButton.setText(confirm);
		confirmButton.setText(confirm);
		cancelButton.setText("取消");
	}

	/**
	 * 1 selects the single-button layout with start-aligned text; any other value selects two
	 * buttons with centred text.
	 */
	private void switchButtons(int buttonNum){
		if(buttonNum == 1){
			singleButtonLayout.setVisibility(View.VISIBLE);
			doubleButtonLayout.setVisibility(View.GONE);
			contentView.setGravity(Gravity.START);
		} else {
			doubleButtonLayout.setVisibility(View.VISIBLE);
			singleButtonLayout.setVisibility(View.GONE);
			contentView.setGravity(Gravity.CENTER);
		}
		notifyOnCancel = false;
	}
}
