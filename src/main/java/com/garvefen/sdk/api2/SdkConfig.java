/*
 * Holds SDK-wide constants and mutable static settings, and helpers that read the host app's
 * manifest meta-data, label and version name through PackageManager. The meta-data readers catch
 * every exception, e.g. the NullPointerException when the app declares no meta-data at all, and
 * then return false, 0 or an empty string. Non-final fields such as simulatorFlag, PAGE_LIMIT and
 * lastHeartbeatMessage are process-wide state that GameApi reads when it builds each request.
 */
package com.garvefen.sdk.api2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SdkConfig {
	/**
	 * 证书的指纹
	 */
	public static final String CERT_FINGERPRINT = "9F:A3:F6:71:18:6C:05:5D:62:12:D7:C4:F4:04:C2:35:C4:28:D5:E2";
	/**
	 * 最后一条心跳提示
	 */
	public static String lastHeartbeatMessage = null;

	public static final int STATE_Y = 1;

	public static final int STATE_Z = 2;

	public static final int STATE_V = 1;

	public static final int STATE_W = 2;

	public static final int STATE_X = 3;

	public static final int LEVEL_A = 3;

	public static final int LEVEL_B = 4;

	public static final int TYPE_D = 1;

	public static final int TYPE_E = 2;

	public static final int TYPE_F = 3;

	public static final int TYPE_G = 4;

	public static final int TYPE_H = 5;

	public static final int TIMEOUT_C = 15;
	
	public static String USER_MESSAGE_FILE = "userMessage.txt";

	public static String PHONE_MESSAGE_FILE = "phoneMessage.txt";

	/**
	 * GameApi.getGiftList sends these as limit and page. They are not final, so a change here
	 * alters every later gift request.
	 */
	public static int PAGE_LIMIT = 99;

	public static int PAGE_NUMBER = 1;
	
	/**
	 * GameApi's heartbeat handling compares this with the init info's real-name switch.
	 */
	public static int SWITCH_ON = 1;

	public static int initNum = 0;

	public static boolean firstLaunch = false;

	public static long SECOND_IN_MILLIS = 1000;

	public static long REQUEST_TIMEOUT = 30 * 1000;

	public static long MINUTE_IN_MILLIS = 60 * 1000;

	public static long ANIMATION_DURATION = 250;

	/**
	 * 活动类型
	 */
	public static final String ACTIVITY_TYPE = "activity";

	/**
	 * 红包类型
	 */
	public static final String RED_PACKET_TYPE = "red_packet";

	/**
	 * 平台
	 */
	public static final String PLATFORM_ANDROID = "android";

	public static String ENCRYPT_KEY = "9798d0d64618e47a";

	/**
	 * 注册/登录
	 */
	public static final String SCENE_REGISTER_OR_LOGIN = "registerOrLogin";
	/**
	 * 绑定
	 */
	public static final String SCENE_BINDING = "binding";
	/**
	 * 解绑
	 */
	public static final String SCENE_UNTYING = "untying";
	/**
	 * 重置密码
	 */
	public static final String SCENE_RESET_PASSWORD = "resetPassword";
	/**
	 * 手机号登录
	 */
	public static final String LOGIN_MOBILE = "MOBILE";
	/**
	 * 游客登录
	 */
	public static final String LOGIN_GUEST = "GUEST";
	/**
	 * 正常登录
	 */
	public static final String LOGIN_DEFAULT = "DEFAULT";
	/**
	 * Token登录
	 */
	public static final String LOGIN_TOKEN = "TOKEN";

	/**
	 * 小程序登录
	 */
	public static final String LOGIN_APPLETS = "APPLETS";

	/**
	 * 模拟器标识
	 */
	public static int simulatorFlag = 0;

	/**
	 * 读取布尔型 meta-data
	 */
	public static boolean getMetaDataBoolean(Context context, String key) {
		// A missing key gives false from Bundle.getBoolean. A missing metaData bundle throws
		// inside the try, and false is returned as well.
		Boolean result = false;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			result = info.metaData.getBoolean(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读取整型 meta-data
	 */
	public static int getMetaDataInt(Context context, String key) {
		int result = 0;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key, or a value that is not an int, gives Bundle's default of 0.
			result = info.metaData.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Boolean isDebug(Context ctx) {
		return getMetaDataBoolean(ctx, "BC_DEBUG");
	}

	public static String getGameId(Context ctx) {
		// A missing or non-integer BC_GAME_ID comes back as the string "0".
		return getMetaDataInt(ctx, "BC_GAME_ID") + "";
	}
	
	public static String getProductKey(Context ctx) {
		return getMetaDataString(ctx, "BC_PRODUCT_KEY");
	}

	public static Boolean isPercentReflex(Context ctx) {
		return getMetaDataBoolean(ctx, "BC_PERCENT_REFLEX");
	}

	public static String getMetaDataString(Context context, String key) {
		String result = "";
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getString returns null for an absent key, so the result is null, not "", when
			// metaData exists but lacks the key.
			result = info.metaData.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取应用名称
	 * 
	 * @param ctx
	 *            上下文
	 * @return 应用名称
	 */
	public synchronized static String getAppLabel(Context ctx) {
		// Resolves the label through its resource id. An app whose label is not a resource has
		// labelRes 0, getString then throws, and "" is returned.
		String appName = "";
		try {
			PackageManager packageManager = ctx.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					ctx.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			appName = ctx.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * 获取应用版本名
	 * 
	 * @param ctx
	 *            上下文
	 * @return 版本名
	 */
	public synchronized static String getAppVersionName(Context ctx) {
		// Starts from "1.0", which is kept when the lookup throws or returns null; a null
		// versionName in the package info is returned as null.
		String versionName = "1.0";
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Reports whether Class.forName can load the name; any Exception, such as
	 * ClassNotFoundException, gives false. A successful check also runs the class's static
	 * initializer.
	 */
	public static boolean isClassAvailable(String className) {
		boolean isAvailable = false;
		try {
			// 缺少某个类，会抛ClassNotFoundException
			Class.forName(className);
			isAvailable = true;
		} catch (Exception e) {
		}
		return isAvailable;
	}
}
