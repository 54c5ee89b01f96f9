/*
 * Example host activity that hands itself to SDKHelper.init in onCreate and passes each lifecycle,
 * result, permission and configuration event to the matching SDKHelper method, always after
 * calling super. StartExample reads the public callBack field to see which callbacks arrived.
 */
package com.garvefen.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garvefen.sdk.SDKHelper;

/**
 * The example game: forwards its lifecycle to SDKHelper, initialises the SDK with a callback that
 * logs every callback, and logs in once init succeeds.
 */
public class GameActivity extends Activity {
    public final LoggingCallBack callBack = new LoggingCallBack() {
        @Override
        public void initSuccess() {
            // Calling super first keeps LoggingCallBack's record, so initSuccess is in received
            // before login starts.
            super.initSuccess();
            SDKHelper.login();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init runs here, before onStart forwards anything, and the login chain starts only from
        // its success callback.
        SDKHelper.init(this, callBack);
    }

    @Override protected void onStart() { super.onStart(); SDKHelper.onStart(); }
    @Override protected void onRestart() { super.onRestart(); SDKHelper.onRestart(); }
    @Override protected void onResume() { super.onResume(); SDKHelper.onResume(); }
    @Override protected void onPause() { super.onPause(); SDKHelper.onPause(); }
    @Override protected void onStop() { super.onStop(); SDKHelper.onStop(); }
    @Override protected void onDestroy() { super.onDestroy(); SDKHelper.onDestroy(); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); SDKHelper.onNewIntent(intent); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKHelper.onConfigurationChanged(newConfig);
    }
}
