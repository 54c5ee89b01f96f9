/*
 * Single entry point the game calls for SDK setup, account actions, payment, role and chat
 * reporting and third-party binding; it also forwards Activity lifecycle events to BCSDK and
 * ReportHelper. appOnCreate prepares preferences, the facade, reporting and the shared OkHttp
 * client. init then stores the Activity and game callback and posts ActivityInitTask. initAccount
 * checks the game id and product key, creates the managers, fetches a device id and calls
 * GameApi.initApp, whose response sets the initialized flag. Most actions run on the UI thread and
 * either return silently while the managers are null or report failure through the SDKCallBack.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.DeviceUtils;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.auth.QuickLogin;
import com.garvefen.sdk.auth.ProtectorManager;
import com.garvefen.sdk.auth.ReportHelper;
import com.garvefen.sdk.auth.SdkFacade;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.SkinViewManager;
import com.garvefen.sdk.auth.ThreadUtil;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SDKParameter;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.callback.DeviceIdCallback;
import com.garvefen.sdk.dialog.H5PopDialog;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.douyin.DouYinAuthorizer;
import com.garvefen.sdk.crash.CrashHandler;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;

import com.garvefen.sdk.framework.okhttp.log.Level;
import com.garvefen.sdk.framework.okhttp.log.LoggingInterceptor;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.listener.ShareListener;
import com.garvefen.sdk.login.AccountManager;
import com.garvefen.sdk.login.PayProcessor;
import com.garvefen.sdk.login.UpdateDownloader;
import com.garvefen.sdk.ui.window.FloatMenu;
import com.garvefen.sdk.util.ImageWebUploadUtil;
import com.garvefen.sdk.util.StyleableUtil;
import com.garvefen.sdk.wechat.WeChatApiManager;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class SDKImpl implements SDKApi{
	/**
	 * Both stay null until initAccount passes its parameter check; each action that needs one of
	 * them returns without any callback while it is null.
	 */
	private AccountManager accountManager;
	private PayProcessor payProcessor;

	/**
	 * Set to true only in the initApp response handler and never reset here; gameAccount, chat and
	 * the bind and share calls all check it.
	 */
	private boolean initialized = false;
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Having no AccountManager counts as logged out, so before initAccount succeeds every caller
	 * sees the user as logged out.
	 */
	public boolean isLoggedOut(){
		if(getAccountManager()==null){
			return true;
		}else {
			return !getAccountManager().isLoggedIn();
		}
	}

	/**
	 * Written by init; until then the getters below return fallback values instead of failing.
	 */
	private SDKParameter sdkParameter;
	public void setParameter(SDKParameter sdkParameter) {
		this.sdkParameter = sdkParameter;
	}

	private SDKParameter getParameter(){
		return sdkParameter;
	}

	private void initOkHttp(Application application) {
		// The debug flag drives both the Logger switch and the interceptor's logging, so one
		// config value turns on all request logging.
		boolean islog = SdkConfig.isDebug(application);
		Logger.debugEnabled = islog;

		LoggingInterceptor loggingInterceptor = new LoggingInterceptor.Builder()//构建者模式
				.loggable(islog) //是否开启日志打印
				.setLevel(Level.BASIC) //打印的等级
				.log(android.util.Log.INFO)
				.request("Request")//request的Tag
				.response("Response")//Response的Tag
				.build();

		//给请求设置参数
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.addInterceptor(loggingInterceptor)
				.connectTimeout(SdkConfig.REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
				.readTimeout(SdkConfig.REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
		// With logging off, the client ignores any system proxy; with logging on, OkHttp's default
		// proxy selection applies.
		if (!islog) {
			builder.proxy(Proxy.NO_PROXY);
		}
		//构建client
		OkHttpClient client = builder.build();

		// Installs the client globally for OkHttpUtils, so requests made after appOnCreate use
		// these timeouts and this interceptor.
		OkHttpUtils.initClient(client);

	}


	/**
	 * Appends the query string directly, so the url must not already carry one; values are joined
	 * as they are, without encoding. Example: "page" with game id 12 and channel 3 gives
	 * "page?game_id=12&channel_id=3&uid=…&token=…".
	 */
	public String buildUrl(String url){
		return url + "?game_id=" + getGameId() + "&channel_id=" + getChannelId() +
				"&uid=" + SdkPreferences.getInstance().getUid() + "&token="+ SdkPreferences.getInstance().getToken() ;
	}

	//单例模式
	private static SDKImpl instance = null;
	/**
	 * Lazily created under the class lock; every caller shares this one instance, so all fields
	 * here are process-wide state.
	 */
	public static synchronized SDKImpl getInstance() {
		if (instance == null) {
			instance = new SDKImpl();
		}
		return instance;
	}

	public AccountManager getAccountManager(){
		return accountManager;
	}

	public PayProcessor getPayProcessor(){
		return payProcessor;
	}

	public Activity getActivity(){
		// Before init, the Activity and callback are null and the strings are "", except the
		// channel id, which falls back to "0".
		return (getParameter() == null) ? null : getParameter().getActivity();
	}

	public String getAdCode(){
		return (getParameter() == null) ? "" : getParameter().getAdCode();
	}
	public String getAdPlatform(){
		return (getParameter() == null) ? "" : getParameter().getAdPlatform();
	}
	public String getChannelId(){
		return (getParameter() == null) ? "0" : getParameter().getChannelId();
	}
	public String getGameId(){
		return (getParameter() == null) ? "" : getParameter().getGameId();
	}
	public String getProductKey(){
		return (getParameter() == null) ? "" : getParameter().getProductKey();
	}
	public SDKCallBack getSdkCallBack(){
		return (getParameter() == null) ? null : getParameter().getSdkCallBack();
	}
	public String getSmsCode(){
		return (getParameter() == null) ? "" : getParameter().getSmsCode();
	}

	/**
	 * Each lifecycle hook forwards to BCSDK first and then reports with the stored Activity, which
	 * is null before init.
	 */
	@Override //暂停
	public void onPause(){
		BCSDK.getInstance().onPause();
		ReportHelper.reportPause(getActivity());
	}

	@Override //重启
	public void onRestart(){
		BCSDK.getInstance().onRestart();
		ReportHelper.reportRestart(getActivity());
	}

	@Override //启动
	public void onStart(){
		BCSDK.getInstance().onStart();
		ReportHelper.reportStart(getActivity());
	}

	@Override //停止
	public void onStop(){
		BCSDK.getInstance().onStop();
		ReportHelper.reportStop(getActivity());
	}

	@Override //销毁
	public void onDestroy(){
		BCSDK.getInstance().onDestroy();

		Activity activity = getActivity();
		// The preferences instance is released only when the Activity is being destroyed without
		// finishing; the stored values stay, and getInstance() opens them again.
		if(activity != null && !activity.isFinishing()){
			SdkPreferences.initInstance(activity).clear();
		}

		ReportHelper.reportDestroy(getActivity());
	}

	@Override //重运行
	public void onResume(){
		// Order checks are rescheduled only once a PayProcessor exists, that is, after initAccount
		// has passed its parameter check.
		BCSDK.getInstance().onResume();
		if (getPayProcessor() != null){
			getPayProcessor().scheduleOrderCheck();
		}
		QuickLogin.onResume();

		ReportHelper.reportResume(getActivity());
	}

	@Override //配置已更改
	public void onConfigurationChanged(Configuration newConfig){
		BCSDK.getInstance().onConfigurationChanged(newConfig);
		QuickLogin.onConfigurationChanged();
	}

	@Override //新的Intent
	public void onNewIntent(Intent intent) {
		BCSDK.getInstance().onNewIntent(intent);
	}

	@Override //Activity回调
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BCSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		// The upload helper gets the stored Activity, not one supplied by the caller.
		ImageWebUploadUtil.onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	@Override //权限请求结果
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		BCSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void release() {
		// The float menu is shown only if it is not already showing and the stored init info's
		// assistive_touch equals SdkConfig.SWITCH_ON. Without init info, nothing is shown.
		if(!FloatMenu.isMenuShowing()) {
			SDKInitInfo initInfo = SdkPreferences.getInstance().getInitInfo();
			if(initInfo != null && initInfo.getAssistive_touch() == SdkConfig.SWITCH_ON) {
				FloatMenu.showFloatMenu();
			}
		}
	}

	@Override //SDK初始化
	public void init(final Activity activity, SDKCallBack sdkCallBack) {
		CrashHandler.getInstance().init(activity);
		// These are copied into SdkConfig before this run's successful initApp response increments
		// the init count, so they hold the values from earlier launches.
		SdkConfig.firstLaunch = SdkPreferences.getInstance().isFirst();
		SdkConfig.initNum = SdkPreferences.getInstance().getInitNum();

		//初始化SDK到内存中
		setParameter(new SDKParameter(activity, sdkCallBack));

		// The parameter must be stored first, because getActivity and every later call read it.
		// ActivityInitTask then continues the init on the UI thread.
		ThreadUtil.runOnUiThread(getActivity(), new ActivityInitTask(this, activity));
	}

	@Override //登录
	public void login() {
		ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
			@Override
			public void run() {
				// A login request made before initAccount creates the manager is dropped with no
				// callback; logout, exit and quickLogout behave the same way.
				if(getAccountManager()==null){
					return;
				}
				getAccountManager().autoLogin();
			}
		});
	}

	@Override
	public void logout() {
		ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
			@Override
			public void run() {
				if(getAccountManager()==null){
					return;
				}
				getAccountManager().confirmLogout();
			}
		});
	}

	@Override
	public void exit() {
		ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
			@Override
			public void run() {
				if(getAccountManager()==null){
					return;
				}
				getAccountManager().confirmExit();
			}
		});
	}
	@Override
	public void closeAccount() {
		//注销账号
		ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
			@Override
			public void run() {
				// No manager check here, so the facade is called even before initAccount.
				SdkFacade.closeAccount();
			}
		});
	}
	@Override
	public void quickLogout() {
		ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
			@Override
			public void run() {
				if(getAccountManager()==null){
					return;
				}
				getAccountManager().quickLogout();
			}
		});
	}
	@Override
	public void pay(final SDKPayParam payParam) {
		ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
			@Override
			public void run() {
				if(getPayProcessor()==null){
					return;
				}
				getPayProcessor().startPay(payParam);
			}
		});
	}

	@Override
	public void gameAccount(final SDKGameAccountParam accountParam) {
		ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
			@Override
			public void run() {
				// Checks run in this order and the first one that fails reports error code 1 and
				// stops. For example, a null role_type gives "角色类型不能为空！". Role type and level are
				// only checked for null; the string fields must also be non-empty.
				if (!isInitialized()) {
					failGameAccount("SDK尚未初始化成功");
					return;
				}
				if (isLoggedOut()){
					failGameAccount("SDK尚未登录");
					return;
				}

				if (accountParam == null){
					failGameAccount("角色对象不能为空！");
					return;
				}

				if (accountParam.getRole_type() == null){
					failGameAccount("角色类型不能为空！");
					return;
				}

				if (TextUtils.isEmpty(accountParam.getRole_id())){
					failGameAccount("角色ID不能为空！");
					return;
				}

				if (TextUtils.isEmpty(accountParam.getRole_name())){
					failGameAccount("角色名称不能为空！");
					return;
				}

				if (accountParam.getRole_level() == null){
					failGameAccount("角色等级不能为空！如果没有请填0");
					return;
				}

				if (TextUtils.isEmpty(accountParam.getServer_id())){
					failGameAccount("服务器ID不能为空！");
					return;
				}

				if (TextUtils.isEmpty(accountParam.getServer_name())){
					failGameAccount("服务器名称不能为空！");
					return;
				}

				if (TextUtils.isEmpty(accountParam.getCreate_role_time())){
					failGameAccount("创角时间不能为空！如果没有，请填1");
					return;
				}

				if (TextUtils.isEmpty(accountParam.getMoney())){
					failGameAccount("金钱不能为空！如果没有，请填0");
					return;
				}

				if (TextUtils.isEmpty(accountParam.getExperience())){
					failGameAccount("经验不能为空！如果没有，请填0");
					return;
				}

				//按配置显示悬浮窗
				release();

				// The account is stored before any reporting; chat reads it back later, so chat
				// fails until a gameAccount call gets this far.
				SdkPreferences.getInstance().setGameAccount(accountParam);
				SdkFacade.reportGameAccount(accountParam);

				//后台上报
				if(getActivity() != null && !getActivity().isFinishing()) {
					// If the Activity is gone, the failure callback fires, but the role-type steps
					// below still run.
					GameApi.reportRoleEvent(getActivity(), accountParam);
				}
				else {
					failGameAccount("Activity被销毁");
				}

				// Types 1 and 2 both show the H5 pop, and only 2 also reports creation; values
				// outside 1 to 3 get only the steps above.
				if (accountParam.getRole_type() == 2){
					//开始创建角色时上报
					ReportHelper.reportCreateRole(accountParam);
					H5PopDialog.showH5Pop(accountParam);
				}

				if (accountParam.getRole_type() == 1){
					H5PopDialog.showH5Pop(accountParam);
				}

				if (accountParam.getRole_type() == 3){
					//角色升级时上报
					ReportHelper.reportRoleLevel(accountParam);
				}
			}
		});
	}

	@Override
	public void chat(final String partyType) {
		ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
			@Override
			public void run() {
				if (!isInitialized()) {
					failChat("SDK尚未初始化成功");
					return;
				}
				if (isLoggedOut()){
					failChat("SDK尚未登录");
					return;
				}
				// This is the account that gameAccount last stored, so chat depends on a
				// successful earlier gameAccount call.
				SDKGameAccountParam accountParam = SdkPreferences.getInstance().getGameAccount();
				if (accountParam== null) {
					failChat("角色信息未上传！");
					return;
				}

				//后台上报
				if(getActivity() != null && !getActivity().isFinishing()) {
					GameApi.reportChat(getActivity(), partyType, accountParam);
				}
				else {
					failChat("Activity被销毁");
				}
			}
		});
	}

	@Override
	public void douyinBind(BindListener bindListener) {
		// Unlike the methods above, the bind and share calls run on the caller's thread and call
		// the listener directly, so it must be non-null. A failure reaches onError with no reason
		// given.
		if(!isInitialized()){
			bindListener.onError();
			return;
		}

		if(getActivity() == null || getActivity().isFinishing()) {
			bindListener.onError();
			return;
		}
		DouYinAuthorizer.getInstance().login(getActivity(), bindListener);
	}

	@Override
	public void wechatBind(BindListener bindListener) {
		if(!isInitialized()){
			bindListener.onError();
			return;
		}
		if(getActivity() == null || getActivity().isFinishing()) {
			bindListener.onError();
			return;
		}
		// WeChatApiManager gets only the listener; the Activity check above is the only use of the
		// Activity here.
		WeChatApiManager.getInstance().login(bindListener);
	}

	@Override
	public void wechatShare(SDKShareParam sdkShareParam, ShareListener shareListener) {
		if(!isInitialized()){
			shareListener.onError();
			return;
		}
		if(getActivity() == null || getActivity().isFinishing()) {
			shareListener.onError();
			return;
		}
		WeChatApiManager.getInstance().share(sdkShareParam, shareListener);
	}

	@Override //App生命周期
	public void appAttachBaseContext(Application application) {}

	@Override
	public void appOnConfigurationChanged(Application application, Configuration newConfig){}

	/**
	 * Preferences are set up here before init reads SdkPreferences.getInstance, and the HTTP
	 * client is built last, after the facade and reporting are initialized.
	 */
	@Override
	public void appOnCreate(Application application) {
		//全局样式布局
		StyleableUtil.BC_PERCENT_REFLEX = SdkConfig.isPercentReflex(application);

		//初始化首选项
		SdkPreferences.initInstance(application);

		SdkFacade.init(application);

		ReportHelper.initReport(application);

		initOkHttp(application);
	}

	/**
	 * Failures raised locally always use code 1; the public onChatFailed lets other code pass its
	 * own code.
	 */
	private void failChat(String msg) {
		onChatFailed(1, msg);
	}

	/**
	 * Without an SDKCallBack, every notification below is dropped.
	 */
	public void onChatFailed(int errCode, String msg) {
		if (getSdkCallBack() != null) {
			getSdkCallBack().chatFailed(errCode, msg);
		}
	}

	public void onChatSuccess() {
		if (getSdkCallBack() != null) {
			getSdkCallBack().chatSuccess();
		}
	}

	private void failGameAccount(String msg) {
		notifyGameAccountFailed(1, msg);
	}

	public void notifyGameAccountFailed(int errCode, String msg) {
		if (getSdkCallBack() != null) {
			getSdkCallBack().gameAccountFailed(errCode, msg);
		}
	}

	public void onGameAccountSuccess() {
		if (getSdkCallBack() != null) {
			getSdkCallBack().gameAccountSuccess();
		}
	}

	/**
	 * Without a parameter, it returns silently. Otherwise the alert is posted to the UI thread,
	 * and the game's initFailed is called only if posting throws.
	 */
	public void onInitFailed(final int errCode, final String msg) {
		try {
			if (getParameter() == null){
				return;
			}
			ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
				@Override
				public void run() {
					SdkAlertDialog.showInitFailed(msg);
				}
			});
		}
		catch (Exception e){
			if (getSdkCallBack() == null){
				return;
			}
			getSdkCallBack().initFailed(errCode, msg);
		}
	}

	public void initAccount(final Activity activity, final boolean showLoading) {
		// An empty or "0" game id, or an empty product key, ends here with code 1; the managers
		// stay null, so later login and pay calls are ignored.
		if (TextUtils.isEmpty(getGameId())
				|| getGameId().equals("0")
				|| TextUtils.isEmpty(getProductKey())) {
			onInitFailed(1, "请检查SDK参数~~");
			return;
		}

		// Each call replaces any earlier managers with new ones.
		accountManager = new AccountManager();
		payProcessor = new PayProcessor();

		DeviceUtils.fetchDeviceIdByVersion(activity, new DeviceIdCallback() {
			@Override
			public void onDeviceId(String deviceId) {
				// The device id is saved in preferences before initApp is sent.
				SdkPreferences.getInstance().setDeviceId(deviceId);
				GameApi.initApp(new JsonCallback<SDKInitInfo>() {
					@Override
					public void onResponse(SDKInitInfo initInfo) {

						// Steps on success, in order: report creation, count this init, report
						// activation, and save the init info that release later reads for the
						// float menu.
						ReportHelper.reportCreate(activity);

						SdkPreferences.getInstance().increaseInitNum();
						//激活上报
						GameApi.reportActivation(activity);

						//保存初始化信息
						SdkPreferences.getInstance().setInitInfo(initInfo);

						// The flag is set before initSuccess fires, so a gameAccount or chat call
						// made from inside that callback already passes the init check.
						initialized = true;
						//初始化成功
						if(getSdkCallBack() != null) {
							getSdkCallBack().initSuccess();
						}

						// Skin, update and protector setup start only after the game has been told
						// init succeeded.
						SkinViewManager.downloadSkin(activity);
						UpdateDownloader.getInstance().checkUpdate();
						ProtectorManager.getInstance().init();
					}

					@Override
					protected boolean needShowLoading() {

						// showLoading only decides whether a loading indicator is shown.
						return showLoading;
					}

					@Override
					public void onError(int code, String error) {
						// Init errors take the alert path in onInitFailed.
						onInitFailed(code, error);
					}
				});
			}
		});
	}
}
