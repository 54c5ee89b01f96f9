/*
 * Fetches the device OAID asynchronously through DeviceID and reports it to the listener given at
 * construction. Each DeviceID callback ends in one onDeviceId call when a listener is set. Success
 * passes the fetched value, and an error passes an empty string.
 */
package com.garvefen.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garvefen.oaid.DeviceID;
import com.garvefen.oaid.IGetter;

public class OAIDHelper {


    private static final String TAG = "OAIDHelper";
    private final OAIDListener mOAIDListener;

    public OAIDHelper(OAIDListener listener) {
        mOAIDListener = listener;
    }

    public interface OAIDListener {
        void onDeviceId(String deviceIds);
    }

    public void getDeviceIds(Context context) {
            Log.d(TAG, "当前为三方渠道替换获取");
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    Log.d(TAG, "onOAIDGetComplete " + result);
                    // an OAID made only of zeros and dashes counts as missing
                    String oaid = result.replaceAll("0", "").replaceAll("-", "");
                    // The stripped copy is only a test, and a usable OAID is reported as received:
                    // "1a-0b" is checked as "1ab" but sent as "1a-0b".
                    if (TextUtils.isEmpty(oaid)) {
                        result = "";
                    }
                    if (mOAIDListener != null) {
                        mOAIDListener.onDeviceId(result);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.d(TAG, "onOAIDGetError " + error.getMessage());
                    if (mOAIDListener != null) {
                        mOAIDListener.onDeviceId("");
                    }
                }
            });
    }
}
