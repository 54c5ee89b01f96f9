/*
 * Installs a process-wide uncaught-exception handler that writes a text report to a log directory
 * when a thread dies. The report holds a timestamp, the app version, OS and device fields, and
 * then the stack trace. After writing, it passes the exception on. init must run first: it records
 * the previously installed default handler, the package name, the PackageManager and the log path,
 * all of which uncaughtException and the writers read later. Control then goes to the saved
 * handler, or the process is killed if no handler was saved.
 */
package com.garvefen.sdk.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UncaughtException处理类, 当程序发生Uncaught异常的时候，写入应用程序崩溃信息到指定的日志目录
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Compile-time switch: when false, uncaughtException skips the report but still forwards the
     * exception.
     */
    private static final boolean ENABLED = true;
    private static final String TAG = "CrashHandler";
    private static final String CRASH_FILE_PREFIX = "crash";
    private static final String FILE_EXTENSION = ".txt";
    /**
     * Created eagerly; the private constructor makes getInstance the only way to reach it.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();
    /**
     * The default handler from before init, kept so the crash still reaches it after the report is
     * written.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String appPackageName;
    private PackageManager packageManager;
    /**
     * Stays null until init runs.
     */
    private String logDirectory = null;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    private CrashHandler() {
    }

    /**
     * 当应用程序发生UncaughtException的时候由系统来调用
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Failures while reporting are caught here, so they never prevent the forwarding below.
        try {
            if (!ENABLED)
                return;

            dumpCrash(ex);
            onCrashDumped();
        } catch (Exception e) {
            Logger.log(TAG, "uncaughtException() Exception");
        }
        ex.printStackTrace();
        // With a previous handler, that handler finishes the crash; without one, the process is
        // killed directly.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 初始化, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
     */
    public void init(Context context) {
        // Saving only when the current default is not this instance means a repeated init never
        // stores itself as the previous handler. Storing itself would make uncaughtException call
        // itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        appPackageName = context.getPackageName();
        packageManager = context.getPackageManager();
        logDirectory = FileUtil.getLogPath(context);
    }

    /**
     * 将崩溃信息写入日志目录下的文件
     */
    private void dumpCrash(Throwable ex) throws Exception {

        // No report is written unless the external storage state is MEDIA_MOUNTED.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.e(TAG, "sdcard unmounted,skip dump exception");
            return;
        }

        File dir = new File(logDirectory);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        long current = System.currentTimeMillis();
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));

        // The name joins the prefix, the formatted second and the extension. Two crashes within
        // the same second therefore map to one file, and FileWriter replaces its contents.
        File file = new File(logDirectory, CRASH_FILE_PREFIX + date + FILE_EXTENSION);

        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(date);
            writeDeviceInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Log.e(TAG, "dump crash info failed");
        }
    }

    private void writeDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        // If the package is not found, the NameNotFoundException propagates into dumpCrash's
        // catch, which logs a failure in place of finishing the report.
        PackageInfo pi = packageManager.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);

        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);

        pw.print("Model: ");
        pw.println(Build.MODEL);

        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);

    }

    /**
     * Runs after dumpCrash returns without throwing, including when the report was skipped; its
     * body is empty.
     */
    private void onCrashDumped() {

    }
}
