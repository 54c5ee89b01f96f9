/*
 * Holds fixed Chinese prompt texts as public static constants for other code to show to the user.
 * They fall into three groups: login, registration and real-name input checks, app or feature
 * state, and payment outcomes.
 */
package com.garvefen.sdk.api2;

public class Messages {
    // 用户登录/注册校验
    public static final String accountEmpty = "账号不能为空~";
    /**
     * The minimum lengths these texts state (4 for an account, 6 for a password) are only wording;
     * nothing here checks any input against them.
     */
    public static final String accountTooShort = "账号长度不能低于4位~";
    public static final String passwordEmpty = "密码不能为空~";
    public static final String passwordTooShort = "密码长度不能低于6位~";
    public static final String phoneEmpty = "手机号不能为空~";
    public static final String codeEmpty = "验证码不能为空~";
    public static final String agreementHint = "请阅读并同意《用户注册服务协议》~";
    public static final String agreementAndRedPacketHint = "请阅读并同意《用户注册服务协议》和《红包活动规则》~";
    public static final String nameEmpty = "姓名不能为空~";
    public static final String idCardEmpty = "身份证不能为空~";
    public static final String repeatCodeHint = "亲~不能重复点击获取验证码~";
    public static final String agreementTitle = "用户注册服务协议";

    // 应用/功能状态提示
    public static final String appOpenFailed = "应用打开失败，可能未安装此应用~";
    public static final String featureNotInitialized = "功能未初始化~";

    // 支付相关提示
    public static final String choosePayWay = "请选择支付方式~";
    public static final String paymentCancelled = "支付已取消~";
    public static final String noPayWayFound = "没有获取到支付方式~";
    public static final String paymentInProgress = "支付已经进行，需要等待支付结果~";
    public static final String paymentFailed = "支付失败~";
}
