/*
 * Static string helpers for the SDK UI and requests: copying text to the clipboard, building the
 * "sent to" label with a full or masked phone number, picking a file name out of a string, and
 * sampling an apiv2 URL path at an interval taken from the game id.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
    public static final String API_V2 = "apiv2";
    public static final String API_EN = "api_en";

    /**
     * Copies nothing and shows no toast when there is no live activity.
     */
    public static void copyToClipboard(String value) {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", value));
            ToastUtil.show(activity, "复制成功");
        }
    }

    public static String extractApiPayload(String urlStr) {
        String[] segments = urlStr.split("/");
        StringBuilder apiPath = new StringBuilder();
        int apiStartIndex = 3;
        Integer idxApiV2 = null;

        // Fewer than three segments returns "" before the game id is read.
        if (segments.length < apiStartIndex) return "";

        // 拼接 apiv2 及其之后的所有路径段
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            // A later repeated "apiv2" segment is appended once and moves the start index to
            // itself.
            if (segment.equals(API_V2)) {
                idxApiV2 = i;
                apiPath.append(segment);
            }
            if (idxApiV2 == null || i <= idxApiV2) continue;
            apiPath.append(segment);
        }

        // 以游戏ID末位数字加一为间隔取字符
        String gameId = SDKImpl.getInstance().getGameId();
        // The last game id character must be a digit, or parseInt throws NumberFormatException. A
        // final "2" gives interval 3, so "apiv2userlogin" keeps indexes 0, 3, 6, 9 and 12,
        // producing "avsli"; a final "0" keeps every character.
        int interval = Integer.parseInt(gameId.substring(gameId.length() - 1));
        interval += 1;
        StringBuilder sampled = new StringBuilder();
        char[] apiChars = apiPath.toString().toCharArray();
        for (int i = 0; i < apiChars.length; i++) {
            if (i % interval == 0) {
                sampled.append(apiChars[i]);
            }
        }
        return sampled.toString();
    }

    public static String formatSendTarget(String phone) {
        StringBuilder formatPhone = new StringBuilder("验证码发送至：");
        formatPhone.append(phone);
        return formatPhone.toString();
    }

    /**
     * Falls back to the current time in milliseconds plus ".png" when nothing matches.
     */
    public static String extractFileName(String name) {
        String extensions = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc";
        String fileName = System.currentTimeMillis() + ".png";
        Pattern pattern = Pattern.compile("[\\w]+[\\.](" + extensions + ")");
        // The last match wins, so "a/photo.jpg?v=1" gives "photo.jpg". The pattern is not
        // anchored, so "file.pngx" still yields "file.png".
        for (Matcher matcher = pattern.matcher(name); matcher.find(); ) {
            fileName = matcher.group();
        }
        return fileName;
    }

    public static String maskPhone(String phone) {
        String simplePhone = phone;
        if (!TextUtils.isEmpty(simplePhone)) {
            // Only strings longer than 8 characters are masked: the first three are kept, indexes
            // 3 to 6 are replaced with four asterisks, and the rest is kept, so "12345678901"
            // becomes "123****8901". Shorter or empty values pass through unchanged, and null is
            // appended as "null".
            if (simplePhone.length() > 8) {
                simplePhone = simplePhone.substring(0, 3) + "****" + simplePhone.substring(7);
            }
        }
        StringBuilder formatPhone = new StringBuilder("验证码发送至：");
        formatPhone.append(simplePhone);
        return formatPhone.toString();
    }
}
