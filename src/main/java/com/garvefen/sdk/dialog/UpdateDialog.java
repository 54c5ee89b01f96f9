/*
 * Prompts for an app update, with one instance per current activity, and drives download and
 * install through the UpdatePresenter. updateAndShow stores the UpdateInfo and sets up the view
 * from the apk file saved in SdkPreferences. A file that exists gives an install prompt and a
 * missing one gives a download prompt, with force or normal buttons chosen by the info's force
 * flag. A confirm tap installs the known file or starts a download. onUpdateError and
 * showUpdateFile both dismiss and reopen the dialog with the same info, so it is rebuilt from the
 * stored file.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.UpdateInfo;
import com.garvefen.sdk.presenter.UpdatePresenter;
import com.garvefen.sdk.util.ToastUtil;
import com.garvefen.sdk.view.UpdateView;

import java.io.File;

public class UpdateDialog extends BaseDialog<UpdateView, UpdatePresenter<UpdateView>> implements UpdateView {

    private static UpdateDialog instance;
    private UpdateInfo updateInfo;
    /**
     * Static and set only by canShowUpdate, never cleared in this class, so once it is set every
     * later cancel tap also asks the presenter to auto-login.
     */
    private static boolean pendingDismiss;
    private File apkFile;

    private TextView titleView;
    private TextView describeView;
    private View progressLayout;
    private ProgressBar progressBar;
    private TextView forceBtn;
    private View normalBtnLayout;
    private View forceBtnLayout;
    private TextView cancelBtn;
    private TextView confirmBtn;

    public UpdateDialog(Activity activity) {
        super(activity);
    }

    @Override
    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public static boolean canShowUpdate() {
        // Already showing: flag it and refuse a second prompt
        if (instance != null && instance.isShowing()) {
            pendingDismiss = true;
            return false;
        }
        return true;
    }


    public static void showUpdate(UpdateInfo info) {
        Log.d("UpdateDialog", "onShowDialog");
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance == null || instance.getActivity() != activity) {
                instance = new UpdateDialog(activity);
            }
            if (!instance.isShowing()) {
                instance.updateAndShow(info);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_update");
    }

    @Override
    protected UpdatePresenter<UpdateView> createPresenter() {
        return new UpdatePresenter<>();
    }

    @Override
    public void initViews(View v) {
        titleView = v.findViewById(getIdOf("bc_update_title"));
        describeView = v.findViewById(getIdOf("bc_update_describe"));
        progressLayout = v.findViewById(getIdOf("bc_update_progressbar_layout"));
        progressBar = v.findViewById(getIdOf("bc_update_progressbar"));
        forceBtnLayout = v.findViewById(getIdOf("bc_update_force_btn_layout"));
        normalBtnLayout = v.findViewById(getIdOf("bc_update_btn_layout"));
        forceBtn = v.findViewById(getIdOf("bc_update_force_btn"));
        forceBtn.setOnClickListener(this);
        cancelBtn = v.findViewById(getIdOf("bc_update_cancel"));
        cancelBtn.setOnClickListener(this);
        confirmBtn = v.findViewById(getIdOf("bc_update_btn"));
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelBtn.getId()) {
            onDismiss();
            if (pendingDismiss) {
                presenter.autoLogin();
            }
        }
        if (v.getId() == confirmBtn.getId() || v.getId() == forceBtn.getId()) {
            progressLayout.setVisibility(View.VISIBLE);
            // With a downloaded file the tap installs at once. Otherwise both buttons are disabled
            // until updateView re-enables them, and a non-forced update closes the dialog while
            // the download runs; a forced one stays open with the progress bar.
            if (apkFile != null) {
                presenter.install(apkFile);
            } else {
                confirmBtn.setEnabled(false);
                forceBtn.setEnabled(false);
                forceBtn.setText("下载中");
                presenter.download();
                if (!updateInfo.isIs_force()) {
                    onDismiss();
                }
            }
        }
    }

    @Override
    public void onUpdateError() {
        ToastUtil.show(getActivity(), "安装包下载失败啦~需重新下载~");
        onDismiss();
        // showUpdate reopens only if the dialog is no longer showing; updateAndShow then re-reads
        // the saved file and re-enables the buttons.
        showUpdate(updateInfo);
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private void updateView(File file) {
        confirmBtn.setEnabled(true);
        forceBtn.setEnabled(true);
        StringBuilder builder = new StringBuilder();
        if (file != null && file.exists()) {
            titleView.setText("安装提示");
            builder.append("安装包已下载").append("\n");
            apkFile = file;
            // The bar is set full when a finished file is found, though progressLayout is hidden
            // later in this method until a confirm tap shows it.
            progressBar.setProgress(100);
            confirmBtn.setText("立即安装");
            forceBtn.setText("立即安装");
        } else {
            titleView.setText("更新提示");
            apkFile = null;
            confirmBtn.setText("立即更新");
            forceBtn.setText("立即更新");
        }
        builder.append("更新版本：").append(updateInfo.getApp_version()).append("\n").append(updateInfo.getDescribe());
        describeView.setText(builder);
        progressLayout.setVisibility(View.GONE);
        if (updateInfo.isIs_force()) {
            forceBtnLayout.setVisibility(View.VISIBLE);
            normalBtnLayout.setVisibility(View.GONE);
        } else {
            forceBtnLayout.setVisibility(View.GONE);
            normalBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateAndShow(UpdateInfo info) {
        this.updateInfo = info;
        updateView(SdkPreferences.getInstance().getUpdateApkFile());
        this.show();
    }

    @Override
    public void showUpdateFile(File file) {
        // The file argument is not read; reopening through showUpdate takes the apk file from
        // SdkPreferences instead.
        onDismiss();
        showUpdate(updateInfo);
    }

}
