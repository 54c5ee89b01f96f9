/*
 * Wraps each server endpoint in a static method that fills a parameter map, adds a "sign" entry
 * computed by AuthCodeUtil from the target URL and the map so far, and sends it through the
 * private post helper. Most request methods start from a ParamMap, take the session token from
 * SdkPreferences, and pass the response straight to the caller's Callback. Activation, heartbeat,
 * login, register, chat and role reports instead go through reportEvent. That method builds a
 * larger envelope with app, locale and device details and routes the outcome itself, to SDKImpl,
 * to alert dialogs or to the real-name check. SdkConfig supplies shared flags such as
 * simulatorFlag, which is read when each request is built.
 */
package com.garvefen.sdk.api2;

import android.content.Context;
import android.text.TextUtils;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.auth.AuthCodeUtil;
import com.garvefen.sdk.auth.DeviceUtils;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.auth.RealNameChecker;
import com.garvefen.sdk.auth.ScreenUtil;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.DeviceInfo;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.ParamMap;
import com.garvefen.sdk.framework.okhttp.callback.Callback;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.util.GsonUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GameApi {

	/**
	 * These strings are sent in the report's "action" field. reportEvent also compares against
	 * them to choose which callbacks fire, so renaming one changes both the request and that
	 * routing.
	 */
	private static final String ACTION_ACTIVATION = "activation";
	private static final String ACTION_REGISTER = "register";
	private static final String ACTION_LOGIN = "login";
	private static final String ACTION_HEARTBEAT = "heartbeat";
	private static final String ACTION_CREATE_ROLE = "create_role";
	private static final String ACTION_ROLE_LEVEL_UP = "role_level_up";
	private static final String ACTION_ROLE_LOGIN = "role_login";
	private static final String ACTION_CHAT = "chat";

	/**
	 * 上报游戏激活
	 * 
	 * @param context
	 *            上下文
	 */
	public static void reportActivation(Context context) {
		// With null content, reportEvent sends no "content" field and does not copy a role_level.
		reportEvent(context, ACTION_ACTIVATION, null);
	}

	/**
	 * 游戏心跳
	 * 
	 * @param context
	 *            上下文
	 */
	public static void reportHeartbeat(Context context) {
		// Only failures do anything for a heartbeat: reportEvent's onError shows the offline or
		// addiction dialogs or starts the real-name check, depending on the code. A successful
		// heartbeat triggers nothing.
		reportEvent(context, ACTION_HEARTBEAT, null);
	}

	/**
	 * 上报游戏登录事件
	 * 
	 * @param context
	 *            上下文
	 */
	public static void reportLogin(Context context) {
		HashMap<String, Object> content = new HashMap<>();
		content.put("is_simulator", SdkConfig.simulatorFlag);
		content.put("login_time", AuthCodeUtil.unixTimestamp());
		reportEvent(context, ACTION_LOGIN, content);
	}

	/**
	 * 账号登录
	 * 
	 * @param account
	 *            账号
	 * @param password
	 *            登录密码
	 * @param callback
	 *            响应回调
	 */
	public static void loginByAccount(String account, String password,
			Callback<String> callback) {
		// The sign is computed from the login URL and the entries put so far, so it is put last;
		// an entry added after it would not be covered by the signature.
		HashMap<String, Object> params = new ParamMap();
		params.put("account", account);
		params.put("password", password);
		params.put("is_simulator", SdkConfig.simulatorFlag);
		params.put("source", SdkConfig.LOGIN_DEFAULT);
		params.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getLoginUrl(), params));
		GameApi.post(ApiUrls.getLoginUrl(), params, callback);
	}

	/**
	 * 手机号登录
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            验证码
	 * @param callback
	 *            响应回调
	 */
	public static void loginByPhone(String phone, String code,
			Callback<String> callback) {
		HashMap<String, Object> params = new ParamMap();
		params.put("phone", phone);
		params.put("code", code);
		params.put("is_simulator", SdkConfig.simulatorFlag);
		// The same login endpoint serves several modes, told apart by source: MOBILE here, DEFAULT
		// for loginByAccount and TOKEN for tokenLogin.
		params.put("source", SdkConfig.LOGIN_MOBILE);
		params.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getLoginUrl(), params));
		GameApi.post(ApiUrls.getLoginUrl(), params, callback);
	}

	/**
	 * 微信code登录
	 * 
	 * @param code
	 *            微信code
	 * @param callback
	 *            响应回调
	 */
	public static void loginByCode(String code, Callback<String> callback) {
		// WeChat code login goes to the separate wxLogin endpoint and sends no source field.
		HashMap<String, Object> params = new ParamMap();
		params.put("code", code);
		params.put("is_simulator", SdkConfig.simulatorFlag);
		params.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getWxLoginUrl(), params));
		GameApi.post(ApiUrls.getWxLoginUrl(), params, callback);
	}

	/**
	 * 查询订单状态
	 * 
	 * @param callback
	 *            响应回调
	 */
	public static void queryOrderStatus(String cpOrderId,
			Callback<String> callback) {
		HashMap<String, Object> params = new ParamMap();
		params.put("cp_order_id", cpOrderId);
		// Uses the token saved in SdkPreferences when the call is made, so this belongs after a
		// login has stored one.
		params.put("token", SdkPreferences.getInstance()
				.getToken());
		params.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getOrderStatusUrl(), params));
		GameApi.post(ApiUrls.getOrderStatusUrl(), params, callback);
	}

	/**
	 * 上报注册事件
	 * 
	 * @param context
	 *            上下文
	 * @param account
	 *            账号
	 * @param password
	 *            密码
	 */
	public static void registerAccount(Context context, String account,
			String password) {
		// Only a "register" report event is sent here, through reportEvent. The register endpoint
		// itself is called by registerByPhone and guestLogin.
		HashMap<String, Object> content = new HashMap<>();
		content.put("account", account);
		content.put("password", password);
		content.put("source", SdkConfig.LOGIN_DEFAULT);
		reportEvent(context, ACTION_REGISTER, content);
	}

	/**
	 * 初始化游戏
	 * 
	 * @param callback
	 *            响应回调
	 */
	public static void initApp(Callback<String> callback) {
		// Nothing is added besides the sign, so the request holds only the ParamMap's own entries
		// and the signature.
		HashMap<String, Object> param = new ParamMap();
		param.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getInitUrl(), param));
		GameApi.post(ApiUrls.getInitUrl(), param, callback);
	}

	/**
	 * 退出游戏
	 * 
	 * @param callback
	 *            响应回调
	 */
	public static void logout(Callback<String> callback) {
		HashMap<String, Object> params = new ParamMap();
		params.put("token", SdkPreferences.getInstance()
				.getToken());
		params.put(
				"sign",
				AuthCodeUtil
						.buildSignedQuery(ApiUrls.getLogoutUrl(), params));
		GameApi.post(ApiUrls.getLogoutUrl(), params, callback);
	}

	/**
	 * 上传聊天事件
	 * 
	 * @param context
	 *            上下文
	 * @param chatContent
	 *            聊天内容
	 * @param param
	 *            游戏信息
	 */
	public static void reportChat(Context context, String chatContent,
			SDKGameAccountParam param) {
		HashMap<String, Object> content = new HashMap<>();
		// param is dereferenced, so it must not be null. The outcome reaches SDKImpl.onChatSuccess
		// or onChatFailed instead of a caller callback.
		content.put("role_id", param.getRole_id());
		content.put("server_id", param.getServer_id());
		content.put("chat_content", chatContent);
		reportEvent(context, ACTION_CHAT, content);
	}

	/**
	 * 手机号注册
	 * 
	 * @param phone
	 *            手机号
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @param callback
	 *            响应回调
	 */
	public static void registerByPhone(String phone, String password,
			String code, Callback<String> callback) {
		HashMap<String, Object> params = new ParamMap();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", password);
		params.put("is_simulator", SdkConfig.simulatorFlag);
		params.put("source", SdkConfig.LOGIN_MOBILE);
		params.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getRegisterUrl(),
						params));
		GameApi.post(ApiUrls.getRegisterUrl(), params, callback);
	}

	/**
	 * 提交实名制
	 * 
	 * @param realName
	 *            真实姓名
	 * @param identity
	 *            身份证号
	 * @param callback
	 *            响应回调
	 */
	public static void submitRealName(String realName, String identity,
			Callback<String> callback) {
		HashMap<String, Object> params = new ParamMap();
		// Real-name data goes to the userProfile endpoint, and is_real_name_prize is always sent
		// as 1.
		params.put("is_real_name_prize", 1);
		params.put("real_name", realName);
		params.put("identity", identity);
		params.put("token", SdkPreferences.getInstance()
				.getToken());
		params.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getUserProfileUrl(), params));
		GameApi.post(ApiUrls.getUserProfileUrl(), params, callback);
	}

	/**
	 * 验证手机号
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            验证码
	 * @param callback
	 *            响应回调
	 */
	public static void checkPhone(String phone, String code,
			Callback<String> callback) {
		HashMap<String, Object> params = new ParamMap();
		params.put("phone", phone);
		params.put("code", code);
		params.put("token", SdkPreferences.getInstance()
				.getToken());
		params.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getPhoneCheckUrl(), params));
		GameApi.post(ApiUrls.getPhoneCheckUrl(), params, callback);
	}

	/**
	 * 上传游戏相关事件
	 * 
	 * @param context
	 *            上下文
	 * @param param
	 *            游戏信息
	 */
	public static void reportRoleEvent(Context context,
			SDKGameAccountParam param) {
		// With no stored user, nothing is reported and no SDKImpl callback fires.
		UserInfo user = SdkPreferences.getInstance().getUserInfo();
		if (user == null) {
			return;
		}
		HashMap<String, Object> content = new HashMap<>();
		content.put("account", user.getAccount());
		content.put("role_id", param.getRole_id());
		content.put("role_name", param.getRole_name());
		content.put("role_level", param.getRole_level());
		content.put("sevice_id", param.getServer_id());
		content.put("sevice_name", param.getServer_name());
		content.put("create_role_time",
				param.getCreate_role_time());
		content.put("money", param.getMoney());
		content.put("experience", param.getExperience());
		String action = null;
		int type = 0;
		// A null role type drops the event silently, after the content map has already been built.
		if (param.getRole_type() != null) {
			type = param.getRole_type();
		} else {
			return;
		}
		// Type 2 maps to create_role and 3 to role_level_up. Any other value, e.g. 1 or 5, reports
		// role_login.
		switch (type) {
		case 2:
			action = ACTION_CREATE_ROLE;
			break;

		case 3:
			action = ACTION_ROLE_LEVEL_UP;
			break;

		default:
			action = ACTION_ROLE_LOGIN;
			break;
		}

		reportEvent(context, action, content);
	}

	/**
	 * 游客登录
	 * 
	 * @param callback
	 *            响应回调
	 */
	public static void guestLogin(Callback<String> callback) {
		HashMap<String, Object> params = new ParamMap();
		// Guest login posts to the register endpoint rather than login, with source GUEST and no
		// credentials.
		params.put("is_simulator", SdkConfig.simulatorFlag);
		params.put("source", SdkConfig.LOGIN_GUEST);
		params.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getRegisterUrl(),
						params));
		GameApi.post(ApiUrls.getRegisterUrl(), params, callback);
	}

	/**
	 * token登录
	 * 
	 * @param token
	 *            登录token
	 * 
	 * @param callback
	 *            响应回调
	 */
	public static void tokenLogin(String token, Callback<String> callback) {
		// The token comes from the caller, not from SdkPreferences as in the session-bound calls.
		HashMap<String, Object> params = new ParamMap();
		params.put("token", token);
		params.put("is_simulator", SdkConfig.simulatorFlag);
		params.put("source", SdkConfig.LOGIN_TOKEN);
		params.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getLoginUrl(), params));
		GameApi.post(ApiUrls.getLoginUrl(), params, callback);
	}

	/**
	 * 请求短信验证码
	 * 
	 * @param phone
	 *            手机号
	 * @param action
	 *            场景值
	 * @param callback
	 *            响应回调
	 */
	public static void sendPhoneCode(String phone, String action,
			Callback<String> callback) {
		// action is the scene value; SdkConfig's SCENE_ constants hold such strings, e.g.
		// "binding".
		HashMap<String, Object> params = new ParamMap();
		params.put("phone", phone);
		params.put("action", action);
		params.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getPhoneCodeUrl(),
						params));
		GameApi.post(ApiUrls.getPhoneCodeUrl(), params, callback);
	}

	/**
	 * 账号确认
	 * 
	 * @param account
	 *            账号
	 * @param password
	 *            密码
	 * @param callback
	 *            响应回调
	 */
	public static void checkAccount(String account, String password,
			Callback<String> callback) {
		// Account confirmation posts to the affirmAccount endpoint and sends no source field.
		HashMap<String, Object> params = new ParamMap();
		params.put("account", account);
		params.put("password", password);
		params.put("is_simulator", SdkConfig.simulatorFlag);
		params.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getAffirmAccountUrl(), params));
		GameApi.post(ApiUrls.getAffirmAccountUrl(), params, callback);
	}

	/**
	 * 获取支付配置信息
	 * 
	 * @param amount
	 *            金额
	 * @param callback
	 *            响应回调
	 */
	public static void getPayConfig(String amount, Callback<String> callback) {
		HashMap<String, Object> params = new ParamMap();
		params.put("amount", amount);
		params.put("token", SdkPreferences.getInstance()
				.getToken());
		params.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getPayConfigUrl(), params));
		GameApi.post(ApiUrls.getPayConfigUrl(), params, callback);
	}

	/**
	 * 获取原生包信息
	 * 
	 * @param packageCode
	 *            原生包code
	 * @param callback
	 *            响应回调
	 */
	public static void getNativePackage(String packageCode,
			Callback<String> callback) {
		// Uses a plain HashMap and supplies game_id, channel_id, version and time itself. The
		// version string is also hard-coded as sdk_version in reportEvent, so the two have to be
		// changed together.
		HashMap<String, Object> param = new HashMap<>();
		param.put("game_id", SDKImpl.getInstance()
				.getGameId());
		param.put("channel_id", SDKImpl.getInstance()
				.getChannelId());
		param.put("package_code", packageCode);
		param.put("version", "1.5.9");
		param.put("time", AuthCodeUtil.unixTimestamp());
		param.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getNativeUrl(), param));
		GameApi.post(ApiUrls.getNativeUrl(), param, callback);
	}

	/**
	 * 判断当前用户是否订阅公众号
	 * 
	 * @param callback
	 *            响应回调
	 */
	public static void subscribeWeChat(Callback<String> callback) {
		HashMap<String, Object> params = new ParamMap();
		params.put("token", SdkPreferences.getInstance()
				.getToken());
		params.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getWeChatSubscriptionUrl(), params));
		GameApi.post(ApiUrls.getWeChatSubscriptionUrl(), params,
				callback);
	}

	/**
	 * 获取H5弹窗
	 * 
	 * @param callback
	 *            响应回调
	 */
	public static void getH5Pop(String serverId, Callback<String> callback) {
		HashMap<String, Object> params = new ParamMap();
		params.put("server_id", serverId);
		params.put("token", SdkPreferences.getInstance()
				.getToken());
		params.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getH5PopUrl(), params));
		GameApi.post(ApiUrls.getH5PopUrl(), params, callback);
	}

	/**
	 * Every request in this class is sent from here. The gameId header is read from SDKImpl at
	 * send time, and the callback receives the outcome; submitToken passes null.
	 */
	private static void post(String url, HashMap<String, Object> params,
			Callback<String> callback) {
		OkHttpUtils.post()
				.url(url)
				.params(params)
				.addHeader("gameId", SDKImpl.getInstance().getGameId())
				.build().execute(callback);
	}

	/**
	 * 第三方登录
	 */
	public static void thirdLogin(Map<String, String> params,
			Callback<String> callback) {
		// Copies the caller's string map into a ParamMap, so that sign can be added without
		// changing the caller's map.
		HashMap<String, Object> postParams = new ParamMap();
		postParams.putAll(params);
		String url = ApiUrls.getThirdLoginUrl();
		// A non-empty aipName in the SDK params replaces the thirdLogin path, and the signature
		// then covers the alias URL. E.g. aipName "fooLogin" posts to the base plus "fooLogin".
		String aipName = BCSDK.getInstance().getSDKParams()
				.getString("aipName");
		if (!TextUtils.isEmpty(aipName)) {
			url = ApiUrls.buildUrlAlias(aipName);
		}
		postParams.put("sign",
				AuthCodeUtil.buildSignedQuery(url, postParams));
		GameApi.post(url, postParams, callback);
	}

	/**
	 * POST请求
	 * 
	 * @param path
	 *            请求路径
	 * @param params
	 *            请求参数
	 * @param callback
	 *            响应回调
	 */
	public static void postWithUser(String path, Map<String, Object> params,
			Callback<String> callback) {
		// The caller's entries go in first, so the is_simulator and source values put next
		// overwrite any caller keys with the same names.
		HashMap<String, Object> postParams = new ParamMap();
		postParams.putAll(params);
		postParams.put("is_simulator",
				SdkConfig.simulatorFlag);
		postParams.put("source", SdkConfig.LOGIN_MOBILE);
		String uid = SdkPreferences.getInstance().getUid();
		// With a saved uid, the request also carries uid and is_one_bind "1". With a null or empty
		// uid, both keys are left out.
		if (!TextUtils.isEmpty(uid)) {
			postParams.put("uid", uid);
			postParams.put("is_one_bind", "1");
		}
		String url = ApiUrls.buildUrl(path);
		postParams.put("sign",
				AuthCodeUtil.buildSignedQuery(url, postParams));
		GameApi.post(url, postParams, callback);
	}

	/**
	 * 请求支付下单
	 * 
	 * @param params
	 *            支付信息
	 * @param callback
	 *            响应回调
	 */
	public static void createOrder(PayConfig.ListBean payChannel,
			SDKPayParam params, SDKGameAccountParam param,
			Callback<String> callback) {
		// Needs a logged-in user, because getUserInfo() is dereferenced directly for the uid
		// below.
		HashMap<String, Object> postParams = new ParamMap();
		postParams.put("amount", params.getAmount());

		postParams.put("goods_id", params.getGoods_id());
		postParams.put("goods_desc", params.getGoods_desc());
		postParams.put("cp_order_id", params.getCp_order_id());
		postParams.put("role_id", param.getRole_id());
		postParams.put("role_name", param.getRole_name());
		// Here role_level is sent as a string, while reportEvent copies the raw value from the
		// role content.
		postParams.put("role_level",
				String.valueOf(param.getRole_level()));
		postParams.put("server_id", param.getServer_id());
		postParams.put("server_name", param.getServer_name());
		postParams
				.put("pay_channel", payChannel.getPay_channel());
		postParams.put("pay_way", payChannel.getType());
		postParams.put("uid", SdkPreferences.getInstance()
				.getUserInfo().getUid());
		postParams.put("token", SdkPreferences.getInstance()
				.getToken());
		// ext is URL-encoded before signing, so the signature covers the encoded form.
		postParams.put("ext",
				AuthCodeUtil.urlEncode(params.getExt()));
		postParams.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getOrderUrl(),
						postParams));
		GameApi.post(ApiUrls.getOrderUrl(), postParams, callback);
	}

	private static void reportEvent(final Context context, final String action,
			HashMap<String, Object> content) {
		// reportEvent is the only place that builds the ParamMap with the context.
		HashMap<String, Object> param = new ParamMap(context);
		param.put("action", action);

		UserInfo user = SdkPreferences.getInstance().getUserInfo();
		
		// Without a user, or with an empty uid, user_id and token are sent as empty strings, so
		// both keys are present either way.
		if (user != null && !TextUtils.isEmpty(user.getUid())) {
			param.put("user_id", user.getUid());
			param.put("token", user.getToken());
		} else {
			param.put("user_id", "");
			param.put("token", "");
		}
		param.put("gen_time", System.currentTimeMillis());
		String adId = "";
		if (TextUtils.isEmpty(adId)) {
			param.put("adv_id", "1");
		}

		param.put("sdk_version", "1.5.9");
		param.put("app_name", SdkConfig.getAppLabel(context));
		param.put("app_version",
				SdkConfig.getAppVersionName(context));
		param.put("test_id", 1);
		// Formats the screen size as width*height, e.g. "1080*2340".
		int width = ScreenUtil.getScreenWidth(context);
		int height = ScreenUtil.getScreenHeight(context);
		param.put("resolution", width + "*" + height);
		// language is the display name in the device's default locale, e.g. "English", and country
		// is the locale's country code, e.g. "US".
		Locale local = context.getResources().getConfiguration().locale;
		param.put("language", local.getDisplayLanguage());
		param.put("country", local.getCountry());
		param.put("time_zone", AuthCodeUtil.gmtOffset());
		// Only the three role actions copy role_level into the top-level params, where it is part
		// of the signed query. For other actions it stays only inside content.
		if (content != null
				&& (action.equals(ACTION_CREATE_ROLE)
						|| action.equals(ACTION_ROLE_LEVEL_UP) || action
							.equals(ACTION_ROLE_LOGIN))) {
			param.put("role_level",
					content.get("role_level"));
		}
		// The signature is computed here, before info and content are added, so those two JSON
		// fields are not part of the signed query.
		param.put(
				"sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getReportUrl(),
						param));
		DeviceInfo info = SdkPreferences.getInstance().getDeviceInfo(context);
		HashMap<String, Object> device = new HashMap<>();
		device.put("idfa", "");
		device.put("imei", info.getImei());
		device.put("imsi", info.getImsi());
		device.put("mac", info.getMac());
		device.put("model", info.getModel());
		device.put("buildid", info.getBuildId());
		device.put("manufacturer", info.getManufacturer());
		device.put("memory_free",
				DeviceUtils.getAvailMemory(context));
		device.put("memory_total", info.getMemory_total());
		device.put("network_type", info.getNetwork_type());
		device.put("battery",
				DeviceUtils.getBatteryLevel(context));
		device.put("android_id", info.getAndroid_id());
		device.put("advertising_id", "1");
		device.put("deep_link", "1");
		device.put("wifi_name", info.getWifi_name());
		param.put("info", GsonUtil.bean2Json(device));
		if (content != null) {
			param.put("content", GsonUtil.bean2Json(content));
		}
		// Reports use this internal callback with no loading indicator. Results are routed by
		// action and are not returned to any caller.
		GameApi.post(ApiUrls.getReportUrl(), param,
				new StringCallback() {

					@Override
					protected boolean needShowLoading() {
						return false;
					}

					@Override
					public void onError(int code, String message) {
						// Chat failures and create/level-up failures go to SDKImpl, while
						// role_login failures fall through to the log. For heartbeats, 50005 shows
						// the offline dialog, 50078 may start the real-name check, and 50080,
						// 50081 and 50085 show the addiction notice. Any other code is logged.
						if (action.equals(ACTION_CHAT)) {
							SDKImpl.getInstance().onChatFailed(code, message);
						} else if (action.equals(ACTION_CREATE_ROLE)
								|| action.equals(ACTION_ROLE_LEVEL_UP)) {
							SDKImpl.getInstance().notifyGameAccountFailed(code,
									message);
						} else if (action.equals(ACTION_HEARTBEAT)
								&& code == 50005) {
							SdkAlertDialog.showOffline(message);
						} else if (action.equals(ACTION_HEARTBEAT)
								&& code == 50078) {
							SDKInitInfo initInfo = SdkPreferences.getInstance()
									.getInitInfo();
							// Without stored init info, the 50078 case does nothing.
							if (initInfo == null) {
								return;
							}
							if (initInfo.getReal_name_auth() == SdkConfig.SWITCH_ON) {
								Logger.log("heartbeat", "检查实名信息-------------->");
								UserInfo userInfo = SdkPreferences
										.getInstance().getUserInfo();
								// The real-name flow starts only when the switch is on and the
								// stored user has an empty identity. The server message is saved
								// to SdkConfig.lastHeartbeatMessage before
								// RealNameChecker.checkRealName runs.
								if (userInfo != null
										&& TextUtils.isEmpty(userInfo
												.getIdentity())) {
									Logger.log("heartbeat", "玩家未实名-------------->");
									SdkConfig.lastHeartbeatMessage = message;
									RealNameChecker.checkRealName();
								}
							}
						} else if (action.equals(ACTION_HEARTBEAT)
								&& (code == 50080 || code == 50081 || code == 50085)) {
							SdkAlertDialog.showAddictionNotice(true, message);
						} else {
							Logger.error("Callback", "code:" + code + "  msg:"
									+ message);
						}
					}

					@Override
					public void onResponse(String response) {
						// Success fires onGameAccountSuccess for all three role actions, although
						// a failed role_login is only logged.
						if (action.equals(ACTION_CHAT)) {
							SDKImpl.getInstance().onChatSuccess();
						} else if (action.equals(ACTION_CREATE_ROLE)
								|| action.equals(ACTION_ROLE_LEVEL_UP)
								|| action.equals(ACTION_ROLE_LOGIN)) {
							SDKImpl.getInstance().onGameAccountSuccess();
						}
					}
				});
	}

	/**
	 * 绑定手机号
	 * 
	 * @param bindPhone
	 *            手机号
	 * @param code
	 *            短信验证码
	 * @param token
	 *            用户token
	 * @param callback
	 *            响应回调
	 */
	public static void bindPhone(String bindPhone, String code, String token,
			Callback<String> callback) {
		HashMap<String, Object> param = new ParamMap();
		// The token is taken from the caller here, not from SdkPreferences.
		param.put("bind_phone", bindPhone);
		param.put("code", code);
		param.put("token", token);
		param.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getBindPhoneUrl(), param));
		GameApi.post(ApiUrls.getBindPhoneUrl(), param, callback);
	}

	/**
	 * 请求找回密码
	 * 
	 * @param account
	 *            账号
	 * @param callback
	 *            响应回调
	 */
	public static void forgetPassword(String account, Callback<String> callback) {
		HashMap<String, Object> param = new ParamMap();
		param.put("account", account);
		param.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getForgetPasswordUrl(), param));
		GameApi.post(ApiUrls.getForgetPasswordUrl(), param, callback);
	}

	/**
	 * 找回密码提交
	 * 
	 * @param account
	 *            账号
	 * @param newPassword
	 *            新密码
	 * @param phone
	 *            手机号
	 * @param code
	 *            短信验证码
	 * @param token
	 *            用户token
	 * @param callback
	 *            响应回调
	 */
	public static void updatePassword(String account, String newPassword,
			String phone, String code, String token, Callback<String> callback) {
		HashMap<String, Object> param = new ParamMap();
		param.put("account", account);
		param.put("new_password", newPassword);
		param.put("code", code);
		param.put("phone", phone);
		param.put("token", token);
		param.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getUpdatePasswordUrl(), param));
		GameApi.post(ApiUrls.getUpdatePasswordUrl(), param, callback);
	}

	/**
	 * 礼包列表
	 * 
	 * @param callback
	 *            响应回调
	 */
	public static void getGiftList(Callback<String> callback) {
		HashMap<String, Object> param = new ParamMap();
		// Requests a single page, PAGE_NUMBER of size PAGE_LIMIT (1 and 99 unless changed in
		// SdkConfig); nothing requests further pages.
		param.put("limit", SdkConfig.PAGE_LIMIT);
		param.put("page", SdkConfig.PAGE_NUMBER);
		param.put("token", SdkPreferences.getInstance()
				.getToken());
		param.put("sign",
				AuthCodeUtil.buildSignedQuery(ApiUrls.getGiftUrl(), param));
		GameApi.post(ApiUrls.getGiftUrl(), param, callback);
	}

	/**
	 * 领取礼包
	 * 
	 * @param giftId
	 *            礼包ID
	 * @param callback
	 *            响应回调
	 */
	public static void receiveGift(int giftId, Callback<String> callback) {
		HashMap<String, Object> param = new ParamMap();
		param.put("gift_id", giftId);
		param.put("token", SdkPreferences.getInstance()
				.getToken());
		param.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getReceiveGiftUrl(), param));
		GameApi.post(ApiUrls.getReceiveGiftUrl(), param, callback);
	}

	/**
	 * 上报广告数据
	 * 
	 * @param adAction
	 *            事件类型
	 * @param pfCode
	 *            渠道code
	 * @param callback
	 *            响应回调
	 */
	public static void reportAdData(String adAction, String pfCode,
			Callback<String> callback) {
		HashMap<String, Object> param = new ParamMap();
		param.put("ad_acton", adAction);
		param.put("pf_code", pfCode);
		// uid is read from SdkPreferences.getUid, the same source postWithUser checks.
		param.put("uid", SdkPreferences.getInstance().getUid());
		param.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getAdConfirmUrl(), param));
		GameApi.post(ApiUrls.getAdConfirmUrl(), param, callback);
	}

	/**
	 * 检查更新
	 * 
	 * @param context
	 *            上下文
	 * @param callback
	 *            响应回调
	 */
	public static void checkAppUpdate(Context context,
			Callback<String> callback) {
		HashMap<String, Object> param = new ParamMap();
		param.put("app_version",
				SdkConfig.getAppVersionName(context));
		param.put("sign", AuthCodeUtil.buildSignedQuery(
				ApiUrls.getCheckAppUpdateUrl(), param));
		GameApi.post(ApiUrls.getCheckAppUpdateUrl(), param, callback);
	}

	/**
	 * 提交token
	 * 
	 * @param token
	 *            用户token
	 * @param uid
	 *            用户ID
	 */
	public static void submitToken(String token, String uid) {
		HashMap<String, Object> param = new ParamMap();
		param.put("token", token);
		param.put("uid", uid);
		param.put("sign", AuthCodeUtil
				.buildSignedQuery(ApiUrls.getSubmitTokenUrl(), param));
		// Passes no callback, so nothing here sees the response.
		GameApi.post(ApiUrls.getSubmitTokenUrl(), param, null);
	}

}
