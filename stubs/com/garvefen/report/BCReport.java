// Stand-in for the ad-attribution plug-in registry (com.garvefen.report.BCReport), which cannot be had here; a
// plain replacement with only the members this project calls.
// init reads the plug-in class names from the resource report-plugins.txt next to this class (one per line,
// '#' starts a comment; none by default). A plug-in supports a report when it has a public method of that name
// (onCreate ... onDestroy, login, register, order, create_role, role_level, logout, pay), which then receives
// the call's arguments. Its report name is its simple class name and its action the report's name.
package com.garvefen.report;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BCReport {
    private static final String TAG = "BCReport";
    private static final BCReport INSTANCE = new BCReport();

    private final List<String> classList = new ArrayList<>();
    private final Map<String, Object> plugins = new HashMap<>();

    public static BCReport getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        classList.clear();
        plugins.clear();
        InputStream in = BCReport.class.getResourceAsStream("report-plugins.txt");
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String name = line.trim();
                if (name.isEmpty() || name.startsWith("#")) {
                    continue;
                }
                try {
                    plugins.put(name, Class.forName(name, true, application.getClassLoader()).newInstance());
                    classList.add(name);
                } catch (Exception e) {
                    Log.w(TAG, "report plug-in not loaded: " + name, e);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "report-plugins.txt not read", e);
        }
    }

    public boolean hasReport() {
        return !classList.isEmpty();
    }

    public List<String> getReportClassList() {
        return classList;
    }

    private Method find(String className, String method) {
        Object plugin = plugins.get(className);
        if (plugin != null) {
            for (Method m : plugin.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getDeclaringClass() != Object.class) {
                    return m;
                }
            }
        }
        return null;
    }

    private void call(String className, String method, Object... args) {
        Method m = find(className, method);
        if (m == null) {
            return;
        }
        try {
            m.invoke(plugins.get(className), args);
        } catch (Exception e) {
            Log.w(TAG, className + "." + method + " failed", e);
        }
    }

    public boolean isSupportMethod(String className, String method) {
        return find(className, method) != null;
    }

    public String getReportName(String className) {
        Object plugin = plugins.get(className);
        return plugin == null ? "" : plugin.getClass().getSimpleName();
    }

    public String getReportAction(String className, String method) {
        return isSupportMethod(className, method) ? method : "";
    }

    public void onCreate(String className, Activity activity) {
        call(className, "onCreate", activity);
    }

    public void onRestart(String className, Activity activity) {
        call(className, "onRestart", activity);
    }

    public void onStart(String className, Activity activity) {
        call(className, "onStart", activity);
    }

    public void onResume(String className, Activity activity) {
        call(className, "onResume", activity);
    }

    public void onPause(String className, Activity activity) {
        call(className, "onPause", activity);
    }

    public void onStop(String className, Activity activity) {
        call(className, "onStop", activity);
    }

    public void onDestroy(String className, Activity activity) {
        call(className, "onDestroy", activity);
    }

    public void login(String className, Map<String, String> params) {
        call(className, "login", params);
    }

    public void register(String className, Map<String, String> params) {
        call(className, "register", params);
    }

    public void order(String className, Map<String, String> params) {
        call(className, "order", params);
    }

    public void createRole(String className, Map<String, String> params) {
        call(className, "create_role", params);
    }

    public void roleLevel(String className, Map<String, String> params) {
        call(className, "role_level", params);
    }

    public void logout(String className) {
        call(className, "logout");
    }

    public void pay(String className, boolean isTT, Map<String, String> params) {
        call(className, "pay", isTT, params);
    }
}
