package com.garvefen.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
     * Pending WebView file-chooser callback. Every delivery path nulls it afterwards so it is
     * answered only once.
     */
    public static ValueCallback<Uri[]> uploadMessageAboveL;

    private static final int REQUEST_CODE_FILE_CHOOSER = 107;

    public static void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        if (a == null || a.isFinishing()) {
            return;
        }

        // Results carrying any other request code belong to other callers and are ignored.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (Build.VERSION.SDK_INT > 19) {
                onActivityResult(a, data.getData());
            } else {
                onActivityResult(a, data.getData());
            }
        } else {
            // Cancel or missing data delivers null, which tells the WebView no file was chosen.
            onResultError(a);
        }
    }

    public static void onResultError(Activity a) {
        onResultError(a, "");
    }

    public static void onResultError(Activity a, String message) {
        // Clears the in-progress guard so the next selection is accepted.
        flag = false;

        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(a, message);
        }

        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    public static void openImageChooserActivity(Activity a) {
        // Clears the compression cache dir before each pick.
        File file = new File(LuBanUtils.getPath(a));
        if (file.exists()) {
            FileUtil.delete(file);
            Logger.print(TAG, "删除缓存：" + file);
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        a.startActivityForResult(Intent.createChooser(i, "选择图片"), REQUEST_CODE_FILE_CHOOSER);
    }

    public static void upload(File file) {
        flag = false;

        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.fromFile(file)});
            uploadMessageAboveL = null;
        }
    }

    /**
     * Set while a picked image is being processed and cleared by upload or onResultError.
     * Duplicate results arriving meanwhile are dropped.
     */
    private static boolean flag = false;

    private static void onActivityResult(Activity a, Uri uri) {
        if (flag) {
            return;
        }
        flag = true;

        if (uri == null) {
            onResultError(a, "图片Uri地址获取失败，请重试~~");
            return;
        }

        try {
            Bitmap source = MediaStore.Images.Media.getBitmap(a.getContentResolver(), uri);
            if (source == null) {
                onResultError(a, "图片Bitmap获取失败，请重试~~");
                return;
            }


            // The name has one-second resolution, so two picks within the same second write to the
            // same file.
            String fName = String.format("Image%s.jpeg", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()));
            File file = new File(LuBanUtils.getPath(a), fName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            source.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            source.recycle();

            Logger.print(TAG, "选择缓存：" + file);
            // Compression runs asynchronously. The WebView callback is answered from onSuccess or
            // onError, not from this method.
            LuBanUtils.getLubanImage(a, file, new OnCompressListener() {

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
                    ImageWebUploadUtil.onResultError(a, "图片处理失败，请重试~~");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onResultError(a, "图片处理异常，请重试~~");
        }
    }
}
