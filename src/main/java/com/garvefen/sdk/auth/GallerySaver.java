/*
 * Writes image bytes into the shared Pictures collection. Both public methods turn their source
 * into an InputStream and pass it to savePicture, which uses MediaStore on Android 10 and later
 * and a direct file write below that. Everything runs on the caller's thread, and the result comes
 * back through SimpleCallback: onError with the exception's message when any step throws,
 * otherwise onSuccess after the copy finishes.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.garvefen.sdk.callback.SimpleCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * 保存图片到系统相册（Pictures）
 */
public class GallerySaver {

    /**
     * 把 View 绘制成 PNG 保存到相册
     */
    public static void saveViewImage(Activity activity, View view, SimpleCallback callback) {
        try {
            // The view must already be laid out: a width or height of 0 makes createBitmap throw
            // IllegalArgumentException, which reaches onError.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The bitmap is recycled once its pixels are encoded into the byte array, which is all
            // savePicture needs.
            bitmap.recycle();
            savePicture(activity, "IMG_" + System.currentTimeMillis() + ".png", "image/png",
                    new ByteArrayInputStream(out.toByteArray()));
        } catch (Exception e) {
            // getMessage can be null, so onError may receive null.
            callback.onError(e.getMessage());
            return;
        }
        // onSuccess sits outside the try, so an exception thrown by the callback itself is not
        // reported back as onError.
        callback.onSuccess();
    }

    /**
     * 把图片文件复制到相册
     */
    public static void saveFile(Activity activity, File file, SimpleCallback callback) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The type is guessed from the extension, so "a.png" gives image/png; an unknown
                // extension gives null and falls back to image/jpeg.
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                savePicture(activity, file.getName(), mimeType == null ? "image/jpeg" : mimeType, in);
            } finally {
                // The file stream is closed even when savePicture throws.
                in.close();
            }
        } catch (Exception e) {
            callback.onError(e.getMessage());
            return;
        }
        callback.onSuccess();
    }

    private static void savePicture(Activity activity, String name, String mimeType, InputStream in) throws IOException {
        File target = null;
        OutputStream out;
        // Android 10 and later insert through MediaStore into the Pictures folder; older versions
        // write the file directly into the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            ContentResolver resolver = activity.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert may return null; both that and a null stream become one IOException, so
            // callers see a failure instead of a NullPointerException.
            out = uri == null ? null : resolver.openOutputStream(uri);
            if (out == null) {
                throw new IOException("MediaStore insert failed: " + name);
            }
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The mkdirs result is not checked; if the folder cannot be made, FileOutputStream
            // throws and the caller reports onError.
            dir.mkdirs();
            target = new File(dir, name);
            // FileOutputStream truncates an existing file, so saving under a name already present
            // replaces that picture.
            out = new FileOutputStream(target);
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The output is closed even when copying fails; the input stream stays open for the
            // caller to close.
            out.close();
        }
        // Only the direct-file path sends a media scan broadcast, so gallery apps index the new
        // file; MediaStore inserts are indexed already.
        if (target != null) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        }
    }
}
