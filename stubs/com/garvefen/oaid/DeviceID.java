// Stand-in for the OAID reader (com.garvefen.oaid), which cannot be had here; a plain replacement with only the
// members this project calls.
// There is no advertising-id service here: the id is a UUID made from the device's ANDROID_ID, and an error
// when the device has none.
package com.garvefen.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceID {
    public static void getOAID(Context context, IGetter getter) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            getter.onOAIDGetError(new Exception("no device id"));
        } else {
            getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(androidId.getBytes()).toString());
        }
    }
}
