/*
 * Shows a newly issued account and password and saves a picture of that panel to the gallery.
 * showScreenshot keeps one dialog per host activity. When the dialog is not already visible, it
 * fills in the credentials and shows it. The show listener then captures the screenshot root view
 * through GallerySaver, so the saved image contains the filled fields. The save callback swaps the
 * state icon and message to report success or failure, and the enter-game button dismisses the
 * dialog.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.auth.GallerySaver;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.presenter.BasePresenter;
import com.garvefen.sdk.view.BaseView;

public class ScreenshotDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {
    private ImageView stateIcon;
    private TextView accountText;
    private TextView passwordText;
    private TextView messageText;
    private TextView officialAccountText;
    private Button enterGameButton;
    private View screenshotRoot;
    /**
     * Shared dialog, rebuilt by showScreenshot whenever the host activity differs from the one it
     * was created with.
     */
    private static ScreenshotDialog instance;

    private ScreenshotDialog(Activity activity){
        super(activity);
        // The official account name is set only when init info exists; otherwise the text keeps
        // whatever the layout gives it.
        SDKInitInfo initInfo = SdkPreferences.getInstance().getInitInfo();
        if(initInfo!=null){
            String officialAccountName = initInfo.getOfficial_account_name();
            officialAccountText.setText(officialAccountName);
        }

        // Saving is tied to showing, so each time the dialog appears a new image is written.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                saveScreenshot();
            }
        });
    }

    public static void dismissExisting() {
        Activity fatherActivity = SDKImpl.getInstance().getActivity();
        if (fatherActivity == null || fatherActivity.isFinishing()) return;
        if(instance!=null&&instance.isShowing()){
            instance.dismiss();
        }
    }

    /**
     * The isShowing check skips the capture if the dialog was dismissed before the listener ran;
     * both callbacks only change the icon and message and leave the dialog open.
     */
    private void saveScreenshot() {
        if (isShowing()) {
            GallerySaver.saveViewImage(getActivity(), screenshotRoot, new SimpleCallback() {
                @Override
                public void onError(String message) {
                    stateIcon.setImageResource(getDrawableId("garvefen_error"));
                    messageText.setText("抱歉！图片保存失败！");
                }

                @Override
                public void onSuccess() {
                    stateIcon.setImageResource(getDrawableId("garvefen_succeed"));
                    messageText.setText("图片保存成功！");
                }
            });
        }
    }

    public static void showScreenshot(String account,String password) {
        Activity fatherActivity = SDKImpl.getInstance().getActivity();
        if (fatherActivity == null || fatherActivity.isFinishing()) return;
        if(instance==null||instance.getActivity()!=fatherActivity){
            instance=new ScreenshotDialog(fatherActivity);
        }
        // A call while the dialog is visible is ignored, so the shown credentials and the saved
        // image stay those of the first call.
        if(!instance.isShowing()){
            instance.fillAndShow(account,password);
        }
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_screenshot");
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==enterGameButton.getId()){
            dismissExisting();
        }
    }

    /**
     * Text must be set before show(), because showing starts the capture of the panel.
     */
    private void fillAndShow(String account,String password){
        accountText.setText(account);
        passwordText.setText(password);
        show();
    }

    @Override
    public void initViews(View view) {
        screenshotRoot=view.findViewById(getIdOf("bc_screenshot_root_layout"));
        stateIcon=view.findViewById(getIdOf("bc_screenshot_state"));
        messageText=view.findViewById(getIdOf("bc_screenshot_msg"));
        accountText=view.findViewById(getIdOf("bc_screenshot_account"));
        passwordText=view.findViewById(getIdOf("bc_screenshot_password"));
        enterGameButton=view.findViewById(getIdOf("bc_screenshot_enter_game"));
        enterGameButton.setOnClickListener(this);
        officialAccountText=view.findViewById(getIdOf("bc_screenshot_official_account_name"));
    }
}
