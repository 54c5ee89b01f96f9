/*
 * Saves a download to disk inside parseNetworkResponse, which OkHttpUtils calls on OkHttp's thread
 * while the response is still open. It creates the directory if it is missing, streams the body
 * through an 8 KiB buffer into the file, and posts inProgress to the main looper. OkHttpUtils
 * posts onResponse only after this method returns, so all progress posts arrive before the file
 * does.
 */
package com.garvefen.sdk.framework.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body to dir/name and answers with that file. A failed HTTP status is an
 * error. Progress (0 to 1 of the body's length) is reported on the main thread each time its whole
 * percent changes.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("download failed: HTTP " + response.code());
        }
        // contentLength is -1 when the length is unknown, and the progress computed below then
        // stays at 0.
        final long total = body.contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, destFileName);
        Handler handler = new Handler(Looper.getMainLooper());
        InputStream is = body.byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            // Starts at -1 so the first chunk always posts, even at 0 percent; with an unknown
            // length, that single post is the only one.
            int lastPercent = -1;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Example: a total of 100000 after a first 8192-byte read gives 0.08192, which is
                // percent 8; later reads post again only when that whole number changes.
                final float progress = total > 0 ? sum * 1.0f / total : 0f;
                int percent = (int) (progress * 100);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress, total, id);
                        }
                    });
                }
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
        return file;
    }
}
