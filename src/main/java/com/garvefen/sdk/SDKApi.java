package com.garvefen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.listener.ShareListener;

/**
 * SDK API 接口
 */
public interface SDKApi {

    /**
     * 初始化
     * @param activity context
     * @param callBack 回调
     */
    void init(Activity activity, SDKCallBack callBack) ;

    /**
     * Applicatio.onCreate()
     * @param application application
     */
    void appOnCreate(Application application);

    /**
     * Application.onConfigurationChanged()
     * @param application application
     */
    @Deprecated
    void appOnConfigurationChanged(Application application, Configuration newConfig);

    /**
     * 带角色登录
     * @param param 参数
     */
    void gameAccount(SDKGameAccountParam param);

    /**
     * 支付
     * @param param 参数
     */
    void pay(SDKPayParam param);

    /**
     * 分享
     * @param param 参数
     */
    void wechatShare(SDKShareParam param, ShareListener listener);

    /**
     * 微信绑定
     */
    void wechatBind(BindListener listener);

    /**
     * 抖音绑定
     * @param listener
     */
    void douyinBind(BindListener listener);

    /**
     * 聊天
     * @param partyType 聊天类型参数
     */
    void chat(String partyType);

    /**
     * activity.onNewIntent
     * @param intent 处理
     */
    void onNewIntent(Intent intent);

    /**
     * activity.onRestart()
     */
    void onRestart();

    /**
     * activity.onStart()
     */
    void onStart();

    /**
     * activity.onStop
     */
    void onStop();

    /**
     * activity.onDestroy
     */
    void onDestroy();

    /**
     * activity.onConfigurationChanged
     * @param newConfig 新配置
     */
    void onConfigurationChanged(android.content.res.Configuration newConfig);

    /**
     * activity.onPause
     */
    void onPause();

    /**
     * activity.onResume
     */
    void onResume();

    /**
     * Application.attachBaseContext()
     * @param application applicatio
     */
    @Deprecated
    void appAttachBaseContext(Application application);

    /**
     * activity.onRequestPermissionsResult()
     * @param requestCode 请求码
     * @param permissions 权限集合
     * @param grantResults 结果集合
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * activity.onActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 账号注销
     */
    void closeAccount();

    /**
     * 用户切换账号
     */
    void quickLogout();

    /**
     * SDK 登陆
     */
    void login();

    /**
     * SDK 注销
     */
    void logout();

    /**
     * Of the members here, this is the only one SDKHelper does not forward, so a caller holding an
     * SDKApi must invoke it directly.
     */
    void release();

    /**
     * 退出App
     */
    void exit();

}
