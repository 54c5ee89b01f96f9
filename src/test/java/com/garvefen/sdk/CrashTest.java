/*
 * Checks the crash handler that init installs. After init runs twice, one uncaught exception must
 * give exactly one crash log under the log path. That log holds the app version and the exception.
 * The exception must also reach the handler that was the default before init. The earlier default
 * handler is put back in finally, so later tests keep theirs.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.garvefen.sdk.util.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashTest extends SdkTestBase {

    @Test
    public void crashAfterARepeatedInitIsLoggedAndPassedToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // The recorder is set before init, so the SDK's handler finds it as the previous one and
        // the test can see whether the crash is passed on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            initSdk();
            SDKHelper.init(activity, callBack); // the game inits again
            // Waiting for the second initSuccess makes sure the second init has finished before
            // the crash is raised.
            waitFor(() -> Collections.frequency(callBack.received, "initSuccess") == 2);

            IllegalStateException crash = new IllegalStateException("game crashed");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // The exact crash object, passed on once.
            assertEquals(Collections.singletonList(crash), passedOn);
            File[] logs = new File(FileUtil.getLogPath(activity)).listFiles();
            // Exactly one file: the repeated init must not log the same crash twice.
            assertEquals(1, logs.length);
            assertTrue(logs[0].getName().startsWith("crash") && logs[0].getName().endsWith(".txt"));
            String report = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(report.contains("App Version: 1.0_1"));
            assertTrue(report.contains("java.lang.IllegalStateException: game crashed"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
