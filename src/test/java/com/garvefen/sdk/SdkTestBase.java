package com.garvefen.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvefen.example.LoggingCallBack;
import com.garvefen.sdk.api2.ApiUrls;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.util.MResource;
import com.garvefen.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs the SDK as a game would, against the stand-in server: each test starts as a fresh process
 * (the SDK's statics as their classes first set them) with a plain game activity and a callback that records every call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestBase.NewProcessApplication.class)
public abstract class SdkTestBase {
    protected static StubServer server;
    private static Map<Field, Object> initialStatics;

    protected Activity activity;
    protected LoggingCallBack callBack = new LoggingCallBack();

    /** The game's application as a new process starts it: first the SDK's statics are put back. */
    public static class NewProcessApplication extends SDKApplication {
        @Override
        public void onCreate() {
            try {
                clearStatics();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    @Before
    public void startSdkProcess() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The SDK keeps its state in static fields: a new process starts with each of them back at the
     * value its class first gave it.
     */
    private static void clearStatics() throws Exception {
        if (initialStatics == null) {
            initialStatics = new HashMap<>();
            Path root = Paths.get("target/classes");
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(p -> root.relativize(p).toString())
                        .filter(n -> n.endsWith(".class") && !n.contains("stubserver") && !n.contains("BCUtils"))
                        .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
            for (String name : names) {
                for (Field f : Class.forName(name, true, SdkTestBase.class.getClassLoader()).getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        initialStatics.put(f, f.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : initialStatics.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    /** Inits the SDK on the test's activity and waits for the stand-in server's answer. */
    protected void initSdk() {
        SDKHelper.init(activity, callBack);
        waitFor(() -> callBack.received.contains("initSuccess"));
    }

    /** The new code the stand-in sends to this phone once the action asks for one. */
    protected static String newSmsCode(String phone, Runnable ask) {
        String used = StubServer.lastSmsCode(phone);
        ask.run();
        waitFor(() -> !Objects.equals(used, StubServer.lastSmsCode(phone)));
        return StubServer.lastSmsCode(phone);
    }

    /** Runs the main looper (and its due delayed tasks) until the condition holds, or fails. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A SimpleCallback that records the given word on success and "error" on an error. */
    protected static SimpleCallback recording(List<String> results, String success) {
        return new SimpleCallback() {
            @Override
            public void onSuccess() {
                results.add(success);
            }

            @Override
            public void onError(String msg) {
                results.add("error");
            }
        };
    }

    /** Lets the main looper's clock run on, e.g. for a countdown or a delayed pop-up. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The dialog of the given class that shows last, or null. */
    protected static <T extends Dialog> T showing(Class<T> type) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** Waits for a dialog of the given class to show. */
    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitFor(() -> showing(type) != null);
        return showing(type);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog dialog, String id) {
        return (T) dialog.findViewById(MResource.getId(dialog.getContext(), id));
    }

    protected static void click(Dialog dialog, String id) {
        View v = view(dialog, id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Dialog dialog, String id, String text) {
        TextView v = view(dialog, id);
        v.setText(text);
    }

    /** The visible texts of a view tree, in order. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                sb.append('[').append(((TextView) view).getText()).append(']');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
