/*
 * Connects a WebView file chooser to the system image picker. The caller stores filePathCallback,
 * and openImageChooserActivity launches the picker with request code 107. The host activity
 * forwards its results to onActivityResult. The picked image is re-encoded as JPEG in the Luban
 * directory, compressed, and its file URI is handed to the callback. Each outcome, through upload
 * or onResultError, calls the callback once, with a URI array or null, clears it, and resets
 * handlingPick. handlingPick drops a second result that arrives while one is still being
 * processed.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.framework.luban.LuBanUtils;
import com.garvefen.sdk.framework.luban.OnCompressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageWebUploadUtil {
    private static final String TAG = "ImageWebUploadUtil";

    /**
     * Must be set before the picker result arrives; it is invoked once per pick and then cleared.
     */
    public static ValueCallback<Uri[]> filePathCallback;

    private static final int REQUEST_CODE_FILE_CHOOSER = 107;

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Results for other request codes are ignored, so the host can forward every result here.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }
        // A cancelled pick or missing intent delivers null to the callback, which tells the page
        // no file was chosen.
        if (resultCode == Activity.RESULT_OK && data != null) {
            onActivityResult(activity, data.getData());
        } else {
            onResultError(activity);
        }
    }

    public static void onResultError(Activity activity) {
        onResultError(activity, "");
    }

    public static void onResultError(Activity activity, String message) {
        // Clearing the flag lets the next pick be processed.
        handlingPick = false;

        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(activity, message);
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    public static void openImageChooserActivity(Activity activity) {
        // The Luban output directory is wiped before each pick so files from earlier picks do not
        // accumulate.
        File file = new File(LuBanUtils.getPath(activity));
        if (file.exists()) {
            FileUtil.delete(file);
            Logger.print(TAG, "删除缓存：" + file);
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "选择图片"), REQUEST_CODE_FILE_CHOOSER);
    }

    public static void upload(File file) {
        // Ends the in-progress pick before handing over the file.
        handlingPick = false;

        if (filePathCallback != null) {
            // Delivers a single-file array built from the compressed file's path.
            filePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
            filePathCallback = null;
        }
    }

    private static boolean handlingPick = false;

    private static void onActivityResult(Activity activity, Uri uri) {
        // handlingPick is cleared only through upload or onResultError. Until one of them runs,
        // further results are dropped.
        if (handlingPick) {
            return;
        }
        handlingPick = true;

        if (uri == null) {
            onResultError(activity, "图片Uri地址获取失败，请重试~~");
            return;
        }

        try {
            Bitmap source = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
            if (source == null) {
                onResultError(activity, "图片Bitmap获取失败，请重试~~");
                return;
            }


            // The name carries a timestamp with one-second resolution, for example
            // Image2020-01-02-03-04-05.jpeg.
            String fName = String.format("Image%s.jpeg", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()));
            File file = new File(LuBanUtils.getPath(activity), fName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Re-encodes at JPEG quality 90 whatever format was picked. The bitmap is recycled
            // only after the file has been written.
            source.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            source.recycle();

            Logger.print(TAG, "选择缓存：" + file);
            // Compression finishes asynchronously; its success or error callback is what
            // eventually completes or fails the pick.
            LuBanUtils.getLubanImage(activity, file, new OnCompressListener() {

                @Override
                public void onStart() {
                    Logger.print(TAG, "LuBan.onStart");
                }

                @Override
                public void onSuccess(File file) {
                    Logger.print(TAG, "压缩回调：" + file);
                    ImageWebUploadUtil.upload(file);
                }

                @Override
                public void onError(Throwable e) {
                    ImageWebUploadUtil.onResultError(activity, "图片处理失败，请重试~~");
                }
            });
        } catch (Exception e) {
            // Any decoding or IO failure ends the pick with a null result and a toast.
            e.printStackTrace();
            onResultError(activity, "图片处理异常，请重试~~");
        }
    }
}
