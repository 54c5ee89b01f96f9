package com.garvefen.pay.virtual;

import android.content.Context;
import android.text.TextUtils;

import com.garvefen.pay.virtual.utils.LOG;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the plug-in configuration (assets/garvefen_plugin_config.properties) and creates the
 * components it names: "component.1" user, "component.2" pay, "component.3" init, each a public
 * class with a no-arg constructor. The other keys are the SDKParams values.
 */
public class ComponentFactory {
    public static final String CONFIG_FILE = "garvefen_plugin_config.properties";
    private static final String TAG = "ComponentFactory";
    private static ComponentFactory instance;
    private Properties supplied;
    private Properties configs = new Properties();

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    /**
     * A configuration to use in place of the assets file from the next init() on; null goes back
     * to the file.
     */
    public void setConfig(Properties properties) {
        supplied = properties;
    }

    /**
     * Reads the configuration again on every call. A missing or unreadable file leaves it empty,
     * so no component is created.
     */
    public void init(Context context) {
        if (supplied != null) {
            configs = supplied;
            return;
        }
        configs = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            configs.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            LOG.e(TAG, "no plug-in config: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public SDKParams getSDKParams(Context context) {
        return new SDKParams(configs);
    }

    /**
     * Returns null when the type names no class or the class cannot be created.
     */
    public Object initComponent(int type) {
        String name = configs.getProperty("component." + type);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return Class.forName(name.trim()).newInstance();
        } catch (Exception e) {
            LOG.e(TAG, "initComponent " + type + " failed: " + e);
            return null;
        }
    }
}
