/*
 * Filesystem helpers for the SDK: recursive deletion, image download with a preference-backed
 * cache check, folder size totals, log directory lookup, and text file read and write under
 * external storage. downImageFile records the downloaded file's name under the caller's imageKey.
 * A later call with the same key and a URL that yields the same file name then returns the local
 * file instead of downloading again. The external-storage text helpers act only below API 29 and
 * only while the announcement preference is unset; otherwise they do nothing.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.StringHelper;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.callback.FileCallBack;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtil {
    private static final String BC = "garvefen/";
    private static final String TAG = "FileUtil";

    /**
     * Deletes depth-first, children before their directory, and stops with false at the first
     * child that cannot be removed, leaving it and the remaining siblings in place. A directory
     * whose listFiles is null or empty is deleted directly.
     */
    public static boolean delete(File f) {
        Log.d("", "删除文件-->" + f.getAbsolutePath());
        boolean result = false;
        if (f.isDirectory()) {
            File[] fs = f.listFiles();
            if (fs == null || fs.length == 0) {
                result = deleteFileSafely(f);
                return result;
            }
            for (File file : fs) {
                if (!delete(file)) {
                    return false;
                }
            }
            result = deleteFileSafely(f);
        } else {
            result = deleteFileSafely(f);
        }
        return result;
    }

    private static boolean deleteFileSafely(File source) {
        boolean result = false;
        if (source != null) {
            // Renames to a sibling named by the current millisecond time, then deletes that name.
            // For example, parent /cache at time 12345 gives /cache/12345. The result is true only
            // if both steps succeed; after a failed rename the delete targets a path that does not
            // exist.
            String sourcePath = source.getParent() + File.separator + System.currentTimeMillis();
            File to = new File(sourcePath);
            boolean renameResult = source.renameTo(to);
            boolean deleteResult = to.delete();
            result = renameResult && deleteResult;
        }

        return result;
    }

    /**
     * 此方法只管下载缓存文件
     */
    public static void downImageFile(String image_url, final String imageKey, final ResultCallback<String> callback) {
        // An empty URL goes straight to onError, and nothing is downloaded.
        if (TextUtils.isEmpty(image_url)) {
            if (callback != null) {
                callback.onError("图片链接image_url：" + image_url);
            }
            return;
        }
        Activity activity = SDKImpl.getInstance().getActivity();

        // The activity supplies the external cache directory; a missing or finishing activity ends
        // the call with an error.
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onError("Activity异常！！！");
            }
            return;
        }

        String fileName = StringHelper.extractFileName(image_url);
        Logger.log(TAG, "urlFileName:" + fileName);
        // getExternalCacheDir can return null when external storage is unavailable. That case
        // skips both cache and download and reaches the fallback at the end.
        File file = activity.getExternalCacheDir();
        if (file != null && file.exists()) {
            String cacheImageName = SdkPreferences.getInstance().getString(imageKey);

            // 已缓存同名文件时直接返回本地路径
            if (!TextUtils.isEmpty(cacheImageName) && cacheImageName.equals(fileName)) {
                File cacheFile = new File(file, cacheImageName);
                if (cacheFile.exists()) {
                    if (callback != null) {
                        callback.onSuccess(cacheFile.getPath());
                    }
                    return;
                }
            }

            // 下载文件
            Logger.log(TAG, "downImageFile() down:" + image_url);

            OkHttpUtils
                    .get()
                    .url(image_url)
                    .build()
                    .execute(new FileCallBack(file.getPath(), fileName) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (callback != null) {
                                callback.onError(imageKey + "图片下载失败");
                            }
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            SdkPreferences.getInstance().putString(imageKey, fileName);
                            if (callback != null) {
                                callback.onSuccess(response.getPath());
                            }
                        }
                    });
            // Returns here so the no-cache-directory fallback below does not also fire.
            return;
        }
        // Without a cache directory, the remote URL itself is reported as the success value.
        // Callers must accept either a local path or a URL.
        if (callback != null) {
            callback.onSuccess(image_url);
        }
    }

    /**
     * 获取指定文件夹的大小
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable directory, giving 0. An
            // exception partway through returns the total summed so far.
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return 0L;
            }
            for (File aFileList : fileList) {
                // 如果下面还有文件
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getLogPath(Context context) {
        // Falls back to the internal files directory when external storage gives null or the
        // directory cannot be created. The returned path is therefore never null.
        File file = context.getExternalFilesDir("garvefen/log");
        if (file == null || (!file.exists() && !file.mkdir())) {
            file = context.getFilesDir();
        }
        Log.d(TAG, "getLogPath:" + file.getPath());
        return file.getPath();
    }

    /**
     * Reads only below API 29 and while the announcement has not been shown. Otherwise, or when
     * the file is missing, it returns an empty string. path is relative to the external storage
     * root under "garvefen/".
     */
    public static String readTextFile(String path) {
        boolean isAnnounceShown = SdkPreferences.getInstance().isAnnounceShown();

        // Android 10 及以上直接禁掉此操作
        if (Build.VERSION.SDK_INT < 29 && !isAnnounceShown) {
            // path is joined under the garvefen/ prefix, so "cfg.txt" reads <external
            // root>/garvefen/cfg.txt.
            File cacheFile = new File(Environment.getExternalStorageDirectory(), BC + path);
            if (!cacheFile.exists()) {
                return "";
            }
            return readTextFile(cacheFile);
        }

        return "";
    }

    public static void writeTextFile(String content, String path) {
        // Under the same gate as the reader; on API 29 and above, or once the announcement is
        // shown, the call silently writes nothing.
        boolean isAnnounceShown = SdkPreferences.getInstance().isAnnounceShown();

        // Android 10 及以上直接禁掉此操作
        if (Build.VERSION.SDK_INT < 29 && !isAnnounceShown) {
            OutputStream out = null;
            try {
                File file = new File(Environment.getExternalStorageDirectory(), BC + path);
                // Creates missing parent directories and quietly gives up if they cannot be made.
                if (file.getParentFile() == null || (!file.getParentFile().exists() && !file.getParentFile().mkdirs())) {
                    return;
                }
                out = new DataOutputStream(new FileOutputStream(file));
                // FileOutputStream opened without append replaces any existing content. getBytes
                // uses the platform default charset.
                out.write(content.getBytes());
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.getMessage());
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception:" + e.getMessage());
                }
            }
        }

    }

    public static String readTextFile(File file) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = new FileInputStream(file);
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets "\r\n", so "a\nb" comes back as "a\r\nb\r\n": LF endings become
                // CRLF and a trailing break is always added. Any read error returns "".
                builder.append(line).append("\r\n");
            }
            return builder.toString();
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
            return "";
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.getMessage());
            }
        }
    }

}
