/*
 * Builds the endpoint addresses for the SDK's HTTP calls by appending a fixed path to a base
 * address. The base is read from the BASE_URL_PROPERTY system property on each call and falls back
 * to baseUrl, so a property change at runtime affects every URL built afterwards.
 */
package com.garvefen.sdk.api2;

public class ApiUrls {
	private static final String baseUrl = "https://api.example/apiv2/";

	/** System property that points the API base at another address, such as a local stand-in server. */
	public static final String BASE_URL_PROPERTY = "garvefen.api.base";

	public static String buildUrl(String path) {
		return System.getProperty(BASE_URL_PROPERTY, baseUrl) + path;
	}

	/**
	 * This uses its own literal default base rather than baseUrl; the BASE_URL_PROPERTY setting
	 * moves alias URLs too.
	 */
	public static String buildUrlAlias(String path) {
		return System.getProperty(BASE_URL_PROPERTY, "https://api.example/apiv2/") + path;
	}

	/**
	 * Each getter rebuilds its string on every call without caching it. GameApi calls a getter
	 * once to sign and again to post, and both calls return the same URL unless the property
	 * changes between them.
	 */
	public static String getInitUrl() {
		return buildUrl("appinit");
	}

	public static String getBindPhoneUrl() {
		return buildUrl("bindPhone");
	}

	public static String getCheckAppUpdateUrl() {
		return buildUrl("checkappupdate");
	}

	public static String getForgetPasswordUrl() {
		return buildUrl("forgetPassword");
	}

	public static String getPhoneCodeUrl() {
		return buildUrl("phone/getCode");
	}

	public static String getGiftUrl() {
		return buildUrl("gift");
	}

	public static String getH5PopUrl() {
		return buildUrl("getH5Pop");
	}

	public static String getNativeUrl() {
		return buildUrl("native");
	}

	public static String getPayConfigUrl() {
		return buildUrl("getPayConfig");
	}

	public static String getLoginUrl() {
		return buildUrl("login");
	}

	public static String getLogoutUrl() {
		return buildUrl("logout");
	}

	public static String getOrderUrl() {
		return buildUrl("order");
	}

	public static String getOrderStatusUrl() {
		return buildUrl("orderStatus");
	}

	public static String getReceiveGiftUrl() {
		return buildUrl("receiveGift");
	}

	public static String getRegisterUrl() {
		return buildUrl("register");
	}

	public static String getReportUrl() {
		return buildUrl("report");
	}

	public static String getSubmitTokenUrl() {
		return buildUrl("submitToken");
	}

	public static String getWeChatSubscriptionUrl() {
		return buildUrl("WeChatSubscription");
	}

	public static String getThirdLoginUrl() {
		return buildUrl("thirdLogin");
	}

	public static String getUpdatePasswordUrl() {
		return buildUrl("updatePassword");
	}

	public static String getUserProfileUrl() {
		return buildUrl("userProfile");
	}

	public static String getPhoneCheckUrl() {
		return buildUrl("phone/isCheck");
	}

	public static String getWxLoginUrl() {
		return buildUrl("wxLogin");
	}

	public static String getAdConfirmUrl() {
		return buildUrl("AdData/confirmReportData");
	}

	public static String getAffirmAccountUrl() {
		return buildUrl("affirmAccount");
	}
}
