/*
 * Drives the login-flow dialogs from an optional skin package. downloadSkin unpacks a zip bundled
 * in the app's assets into a cache folder, parses its skin.json into the static skinInfo and
 * starts fetching the images it lists. showView and showFirstView either build a SkinDialog from a
 * view's skin configuration, caching one per view name, or fall back through openView to the
 * built-in login, register, forget-password, real-name and agreement screens. The image helpers
 * resolve a skin image to a file in the same folder and download it by URL from the skin's image
 * map when it is missing. Until downloadSkin has set skinInfo, every view opens the built-in
 * screens.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SkinInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.dialog.ForgetPasswordDialog;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.dialog.RegisterDialog;
import com.garvefen.sdk.dialog.SkinDialog;
import com.garvefen.sdk.util.FileUtil;
import com.garvefen.sdk.util.GlideUtil;
import com.garvefen.sdk.util.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 皮肤弹框控制类，按皮肤配置显示登录相关的弹框。
 */
public class SkinViewManager {
    /**
     * skin.json is read from the unpacked folder, and the zip name is looked up in the root of the
     * app's assets.
     */
    private static final String SKIN_JSON_NAME = "skin.json";
    private static final String SKIN_ZIP_NAME = "garvefen_skin.zip";
    private static final String SKIN_TAG = "SkinUtil";

    /**
     * View names used as keys into the skin's view map and as the cases handled by openView and
     * getViewImagePath; a skin's first_view is passed to showView with the same meaning.
     */
    public static final String LOGIN_VIEW = "LoginView";
    public static final String REGISTER_VIEW = "RegisterView";
    public static final String TEL_REGISTER_VIEW = "TelRegisterView";
    public static final String FORGET_VIEW = "ForgetView";
    public static final String IDENTIFY_VIEW = "IdentifyView";
    public static final String PROTOCOL_VIEW = "ProtocolView";
    public static final String TEL_LOGIN_VIEW = "TelLoginView";


    /**
     * File names looked up in the skin folder. loadSkinImage also uses them as keys into the
     * skin's image map to find a download URL.
     */
    public static final String LOGIN_VIEW_IMAGE = "login_view.png";
    public static final String REGISTER_VIEW_IMAGE = "register_view.png";
    public static final String TEL_REGISTER_VIEW_IMAGE = "telregister_view.png";
    public static final String FORGET_VIEW_IMAGE = "forget_view.png";
    public static final String IDENTIFY_VIEW_IMAGE = "identify_view.png";
    public static final String PROTOCOL_VIEW_IMAGE = "protocol_view.png";
    public static final String CLEAR_IMAGE = "clear.png";
    public static final String ACCOUNT_DOWN_IMAGE = "account_xia.png";
    public static final String ACCOUNT_UP_IMAGE = "account_shang.png";
    public static final String PASS_SHOW_IMAGE = "pass_show.png";
    public static final String PASS_NORMAL_IMAGE = "pass_normal.png";
    public static final String USER_AGREE_CHECK_IMAGE = "user_agree_check.png";
    public static final String DARK_HORSE_IMAGE = "DarkHorse.png";


    /**
     * Null until downloadSkin parses a skin, and set back to null when unpacking or parsing
     * throws.
     */
    private static SkinInfo skinInfo;
    /**
     * At most one SkinDialog per view name, tied to the activity it was created with. A new dialog
     * for another activity replaces the entry, and dismissAllViews leaves entries in place.
     */
    private static final Map<String, SkinDialog> viewCache = new HashMap<>();

    /**
     * 获取储存的图片文件目录
     */
    private static File getSkinDir(Context context) {
        // Folder under the external cache directory; it is created on first use and the creation
        // is logged.
        File file = new File(context.getExternalCacheDir(), "bc_skin");
        if (!file.exists() && file.mkdir()) {
            Logger.log(SKIN_TAG, "" + file.getPath());
        }
        return file;
    }

    /**
     * 下载皮肤信息
     * @param context 上下文
     */
    public static void downloadSkin(Context context) {
        // Used only for the elapsed-time log at the end.
        long currentTimeMillis = System.currentTimeMillis();
        File skinDir = getSkinDir(context);
        try {
            File file = new File(skinDir, SKIN_JSON_NAME);
            // If unpacking fails or skin.json is empty, the method returns and leaves any earlier
            // skinInfo unchanged.
            if (!unzipSkin(context, SKIN_ZIP_NAME, skinDir.getPath())) {
                Logger.error(SKIN_TAG, "");
                return;
            }
            String json = FileUtil.readTextFile(file);
            if (TextUtils.isEmpty(json)) {
                Logger.error(SKIN_TAG, "unzip json fail ~");
                return;
            }
            SkinInfo loadedSkin = GsonUtil.json2Bean(json, SkinInfo.class);
            // skinInfo is set before the image loop, so an exception during the downloads still
            // resets it to null in the catch.
            skinInfo = loadedSkin;
            Map<String, String> image = loadedSkin.getImage();
            if (image != null) {
                for (String key : image.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        // Each image is fetched into a file named by its key without a callback;
                        // empty keys are skipped.
                        FileUtil.downImageFile(image.get(key), key, null);
                    }
                }
            }
            Logger.log(SKIN_TAG, "time: " + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Throwable e) {
            e.printStackTrace();
            skinInfo = null;
        }
    }

    public static void showIdentifyView() {
        showView(IDENTIFY_VIEW);
    }

    public static void showFirstView() {
        // With a skin, first_view picks the opening screen and an empty value means LOGIN_VIEW.
        // Without a skin, the built-in login dialog opens in mode 1.
        if (getSkinInfo() != null) {
            String firstViewStr = getSkinInfo().getFirst_view();
            if (TextUtils.isEmpty(firstViewStr)) {
                showView(LOGIN_VIEW);
            } else {
                showView(firstViewStr);
            }
        } else {
            LoginDialog.showLoginDialog(1);
        }
    }

    public static void showTelLoginView() {
        showView(TEL_LOGIN_VIEW);
    }

    public static String getSkinFilePath(Context context, String fileName) {
        // Returns the path only when the file is already on disk, otherwise an empty string.
        // Nothing is downloaded here.
        File file = new File(getSkinDir(context), fileName);
        if (file.exists()) {
            return file.getPath();
        }
        return "";
    }

    public static void loadSkinImage(Context context, String key, ResultCallback<String> resultCallback) {
        // Tries, in order: no skin gives an error, a file already on disk gives its path, a key
        // listed in the image map triggers a download, and any other key gives an error. For
        // example, "clear.png" missing on disk but listed in the map is downloaded and the
        // callback receives its path.
        if (getSkinInfo() == null) {
            resultCallback.onError("Skin is null ~");
            return;
        }
        String filePath = getSkinFilePath(context, key);
        if (!TextUtils.isEmpty(filePath)) {
            resultCallback.onSuccess(filePath);
            return;
        }
        Map<String, String> image = getSkinInfo().getImage();
        if (image == null || !image.containsKey(key)) {
            resultCallback.onError("image Map is null ~");
        } else {
            FileUtil.downImageFile(image.get(key), key, resultCallback);
        }
    }

    public static void loadDarkHorseImage(Context context, ResultCallback<String> resultCallback) {
        loadSkinImage(context, DARK_HORSE_IMAGE, resultCallback);
    }

    /**
     * 从 assets 中解压皮肤包到指定目录
     */
    public static boolean unzipSkin(Context context, String zipName, String outDir) {
        InputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            AssetManager assets = context.getAssets();
            // Scans only the top level of the assets for an exact name match before opening the
            // zip.
            String[] list = assets.list("");
            int length = list.length;
            boolean found = false;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (list[i].equals(zipName)) {
                    found = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!found) {
                Logger.log(SKIN_TAG, "" + zipName + "");
                return false;
            }
            inputStream = assets.open(zipName);
            zipInputStream = new ZipInputStream(inputStream);
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                // Each entry is written to outDir joined with the entry name, and an existing file
                // is overwritten.
                File file = new File(outDir, nextEntry.getName());
                if (!file.exists() && file.createNewFile()) {
                    Logger.log(SKIN_TAG, "" + file.getPath());
                }
                fileOutputStream = new FileOutputStream(file);
                // Copies the entry in 1024-byte chunks until read returns -1.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = zipInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                    fileOutputStream.flush();
                }
                fileOutputStream.close();
            }
        } catch (Throwable e) {
            // Any failure while listing, opening or copying closes whatever streams are open and
            // reports false.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (Throwable closeError) {
                closeError.printStackTrace();
            }
            return false;
        }
        try {
            // On success the last entry's output stream is already closed inside the loop, so only
            // the input streams remain to close.
            if (inputStream != null) {
                inputStream.close();
            }
            zipInputStream.close();
        } catch (Throwable closeError) {
            closeError.printStackTrace();
        }
        return true;
    }

    private static SkinInfo getSkinInfo() {
        return skinInfo;
    }

    public static void showView(String viewName) {
        Activity activity = SDKImpl.getInstance().getActivity();
        // Nothing is shown without a live activity that is not finishing.
        if (activity != null && !activity.isFinishing()) {
            if (getSkinInfo() == null) {
                // Without a skin the built-in screen opens with no phone prefilled.
                openView(activity, viewName, "");
                return;
            }
            Map<String, Map<String, SkinInfo.ViewBean>> view = getSkinInfo().getView();
            // A view the skin does not configure opens its built-in screen. The account typed into
            // the cached login skin dialog is passed along, so a screen such as forget-password
            // starts prefilled.
            if (view == null || view.get(viewName) == null) {
                SkinDialog skinDialog = viewCache.get(LOGIN_VIEW);
                if (skinDialog != null) {
                    openView(activity, viewName, skinDialog.getAccount());
                } else {
                    openView(activity, viewName, "");
                }
            } else {
                // A cached dialog is reused only for the same activity. It is shown again only
                // when it has not started; otherwise the call does nothing.
                if (viewCache.containsKey(viewName) && viewCache.get(viewName).getActivity() == activity) {
                    SkinDialog cachedDialog = viewCache.get(viewName);
                    if (cachedDialog != null && !cachedDialog.isStarted()) {
                        cachedDialog.show();
                        return;
                    }
                    return;
                }
                // A new dialog is built from the view's skin configuration, shown, and cached
                // under the view name.
                SkinDialog createdDialog = new SkinDialog(activity, view.get(viewName));
                createdDialog.showView(viewName);
                viewCache.put(viewName, createdDialog);
            }
        }
    }

    public static void dismissAllViews() {
        // Dismisses every cached skin dialog that is showing, then closes the built-in login
        // dialog; the cache entries are kept for reuse.
        for (Map.Entry<String, SkinDialog> entry : viewCache.entrySet()) {
            SkinDialog value = entry.getValue();
            if (value.isShowing()) {
                value.onDismiss();
            }
        }
        LoginDialog.closeLoginDialog();
    }

    public static void bindSkinImage(String imageName, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        loadSkinImage(imageView.getContext(), imageName, new ResultCallback<String>() {
            @Override
            public void onError(String msg) {
                // INVISIBLE hides the missing image but keeps its space in the layout.
                imageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(String path) {
                // The image is loaded from the local file path given by loadSkinImage.
                GlideUtil.load(imageView, path);
            }
        });
    }


    public static void openView(Activity activity, String viewName, String phone) {
        // Any loading indicator is dismissed before the next screen opens.
        LoadingDialog.dismissLoading();
        switch (viewName) {
            case PROTOCOL_VIEW:
                // The agreement opens in WebViewActivity with the agreement URL from the init
                // info. If the init info or its h5_page map is missing, nothing opens.
                SDKInitInfo initInfo = SdkPreferences.getInstance().getInitInfo();
                if (initInfo != null) {
                    Map<String, String> h5_page = initInfo.getH5_page();
                    if (h5_page != null) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("title", "用户注册服务协议");
                        intent.putExtra("url", h5_page.get("agreement"));
                        activity.startActivity(intent);
                        return;
                    }
                    return;
                }
                return;
            case FORGET_VIEW:
                // The account or phone passed by showView prefills the dialog.
                new ForgetPasswordDialog(activity, phone, 1).show();
                return;
            case IDENTIFY_VIEW:
                RealNameChecker.checkRealName();
                return;
            case REGISTER_VIEW:
                new RegisterDialog(activity).show();
                return;
            case TEL_LOGIN_VIEW:
            // Both telephone views open the built-in login dialog in the same mode 3.
            case TEL_REGISTER_VIEW:
                LoginDialog.showLoginDialog(3);
                return;
            case LOGIN_VIEW:
                LoginDialog.showLoginDialog(2);
                return;
            // View names not listed here open nothing.
            default:
                return;
        }
    }

    /**
     * Maps a view name to its background image file; both telephone views share the telregister
     * image.
     */
    public static String getViewImagePath(Activity activity, String viewName) {
        String imageName;

        switch (viewName) {
            case PROTOCOL_VIEW:
                imageName = PROTOCOL_VIEW_IMAGE;
                break;
            case FORGET_VIEW:
                imageName = FORGET_VIEW_IMAGE;
                break;
            case IDENTIFY_VIEW:
                imageName = IDENTIFY_VIEW_IMAGE;
                break;
            case REGISTER_VIEW:
                imageName = REGISTER_VIEW_IMAGE;
                break;
            case TEL_LOGIN_VIEW:
            case TEL_REGISTER_VIEW:
                imageName = TEL_REGISTER_VIEW_IMAGE;
                break;
            case LOGIN_VIEW:
                imageName = LOGIN_VIEW_IMAGE;
                break;
            default:
                imageName = "";
                break;
        }
        // An unknown view name, or an image not yet on disk, gives an empty string. No download is
        // started from here.
        if (TextUtils.isEmpty(imageName)) {
            return "";
        }
        return getSkinFilePath(activity, imageName);
    }
}
