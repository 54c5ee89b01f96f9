/*
 * Shrinks an image file on a background thread and reports the result through OnCompressListener.
 * getLubanImage calls onStart on the caller's thread and then starts a new thread that runs
 * compress. compress reads the image size, picks a power-of-two sample size so the long side is at
 * most MAX_SIDE, decodes the image and writes it as a JPEG into the directory from getPath. The
 * result, or any exception, is posted to the main looper.
 */
package com.garvefen.sdk.framework.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：按采样率缩小到长边不超过 MAX_SIDE，再以 JPEG 保存到缓存目录
 */
public class LuBanUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * 压缩缓存目录（不存在时创建）
     */
    public static String getPath(Context context) {
        // Each call creates the directory again if it is missing, so compress can still write
        // after the cache has been cleared.
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * 在子线程压缩，结果在主线程回调
     */
    public static void getLubanImage(final Context context, final File file, final OnCompressListener listener) {
        listener.onStart();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress(context, file);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static File compress(Context context, File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // Doubles until the long side fits: a 4000x3000 image gives 4000/2=2000, then 4000/4=1000,
        // so sampleSize is 4. If the bounds pass failed, outWidth and outHeight are -1, the loop
        // never runs, and the null decode below throws.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + file);
        }
        File out = new File(getPath(context), "luban_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            // Runs even when compress throws; the stream is closed first, and the bitmap is
            // recycled only after the JPEG has been written.
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
