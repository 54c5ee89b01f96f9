/*
 * Checks for an app update, shows an update dialog, shows download progress as a notification and
 * installs the downloaded APK. The notification manager and builder are created on the first
 * progress update and reused after that. Every update and cancelNotification use one notification
 * id, so they always affect the same entry. Each method uses the SDK's current activity and does
 * nothing useful when it is missing or finishing.
 */
package com.garvefen.sdk.login;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.bean.UpdateInfo;
import com.garvefen.sdk.dialog.UpdateDialog;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;

import java.io.File;

public class UpdateDownloader {

    /**
     * Request codes for startActivityForResult, one for the installer and one for the
     * unknown-sources settings screen. The two values differ, so the results can be told apart.
     */
    public final static int INSTALL_REQUEST_CODE = 10011;
    public final static int UNKNOWN_SOURCES_REQUEST_CODE = 10012;
    private static UpdateDownloader instance;
    /**
     * A fixed id, so each notify replaces the previous progress notification and cancel removes
     * it.
     */
    private final int notificationId = 1;
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;

    public UpdateDownloader() {

    }

    public static synchronized UpdateDownloader getInstance() {
        if (instance == null) {
            instance = new UpdateDownloader();
        }
        return instance;
    }

    /**
     * The caller supplies progress as a percentage, because the bar maximum is 100; for example,
     * 45 shows the bar 45% full.
     */
    public void updateProgress(int progress) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notificationBuilder == null) {
            // API 26 and later need a notification channel. When notifications are disabled it
            // returns before the builder exists, so each later call checks again.
            if (Build.VERSION.SDK_INT >= 26) {
                boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();
                if (!areNotificationsEnabled) {
                    return;
                }
                NotificationChannel channel = new NotificationChannel("channel_1", "游戏更新下载", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
                notificationBuilder = new Notification.Builder(activity, "channel_1");
            } else {
                notificationBuilder = new Notification.Builder(activity);
            }
            notificationBuilder.setContentTitle(SdkConfig.getAppLabel(activity) + "更新");
            notificationBuilder.setContentText("更新包下载中");
            notificationBuilder.setSubText("游戏正在后台下载~");
            notificationBuilder.setTicker("游戏正在后台下载~");
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setSmallIcon(getAppIconResId(activity));
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            notificationBuilder.setAutoCancel(true);
        }
        notificationBuilder.setProgress(100, progress, false);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
    }

    public void checkUpdate() {
        // No loading indicator is shown, so the check runs without the user noticing, and the
        // dialog appears only when the server reports a new version.
        GameApi.checkAppUpdate(getActivity(), new JsonCallback<UpdateInfo>() {

            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onResponse(UpdateInfo updateInfo) {
                Logger.log("Update", updateInfo.toString());
                if (updateInfo.isIs_new()) {
                    UpdateDialog.showUpdate(updateInfo);
                }
            }

        });
    }

    public Activity getActivity() {
        return SDKImpl.getInstance().getActivity();
    }

    /**
     * Returns 0 when the package lookup fails, and that 0 is then passed to setSmallIcon.
     */
    private int getAppIconResId(Context context) {
        int resid = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            resid = info.applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resid;
    }

    /**
     * Does nothing when there is no usable activity or the file is missing.
     */
    public void installApk(File file) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N on, a file URI can't be shared with the installer, so a FileProvider
        // content URI with the authority "<package>.FileProvider" and read and write grants is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // From Android O on, without permission to install packages the user is sent to the
            // settings screen and the install does not start in this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(settingsIntent, UNKNOWN_SOURCES_REQUEST_CODE);
                return;
            }
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, INSTALL_REQUEST_CODE);
    }

    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

}
