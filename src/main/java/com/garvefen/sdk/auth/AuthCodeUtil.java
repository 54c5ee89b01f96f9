/*
 * Groups the SDK's string helpers for request signing, encryption and formatting. authCode
 * implements a keyed, self-checking cipher: a 4-character salt and the MD5 of the key derive a
 * stream key for xorCrypt, which runs an RC4-style keystream over the 128-entry box from
 * createSBox, and the output is Base64 text prefixed by the salt. The BCUtils-based methods wrap
 * request payloads and unwrap responses, with decodeParams stripping the transport layers first,
 * and both decrypt paths return their input unchanged unless isReady holds. buildSignedQuery
 * hashes a sorted key=value string that ends with the product key.
 */
package com.garvefen.sdk.auth;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.util.BCUtils;
import com.garvefen.sdk.util.GsonUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodeUtil {
    private static final String TAG = "AuthCodeUtil";
    /**
     * Indent width passed to the org.json toString calls in formatJson.
     */
    private static final int INDENT_SPACES = 3;
    /**
     * Size of the box in xorCrypt; at 128, every entry (byte) i fits a positive byte, so
     * toUnsigned leaves entries unchanged.
     */
    private static final int KEY_SIZE = 128;
    /**
     * Selects the direction of authCode; Decode also changes where the salt comes from and turns
     * on check-code verification.
     */
    public enum AuthCodeMode {
        Encode, Decode
    }

    /**
     * Offset/length substring that clamps instead of throwing. A non-negative i with non-negative
     * j takes up to j characters from i, e.g. ("abc", 1, 10) gives "bc". A negative j takes |j|
     * characters ending at i, e.g. ("abcdef", 4, -2) gives "cd", and if that would start before 0
     * it takes the first i characters. A negative i with positive j takes the first i+j
     * characters, e.g. ("abcdef", -2, 5) gives "abc"; otherwise "". A start past the end gives "".
     */
    private static String substring(String str, int i, int j) {
        int sub_i = 0;
        int sub_j = j;

        if (i >= 0) {
            sub_i = i;
            if (sub_j < 0) {
                sub_j = (-1) * sub_j;

                sub_i = sub_i - sub_j;
                if (sub_i < 0) {
                    sub_j = i;
                    sub_i = 0;
                }
            }
        } else {
            if (sub_j < 0) {
                return "";
            } else {
                sub_j = i + sub_j;
                if (sub_j <= 0) {
                    return "";
                }
            }
        }

        if (sub_i > str.length()) {
            return "";
        }

        if ((str.length() - sub_i) < sub_j) {
            sub_j = str.length() - sub_i;
        }

        String out = str.substring(sub_i, sub_i + sub_j);
        return out;
    }

    /**
     * For non-negative i this returns everything from i on, since the length is clamped; authCode
     * uses it that way to drop the 4-character salt or the 26-character header.
     */
    private static String substring(String str, int i) {
        return substring(str, i, str.length());
    }

    /**
     * Builds len characters drawn with SecureRandom from the fixed character table; authCode uses
     * four of them as the per-message salt. A len of zero or less gives an empty string.
     */
    public static String randomString(int len) {
        char[] table = {
                'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', (char) 106,
                'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', };

        StringBuilder builder = new StringBuilder();
        Random random = new SecureRandom();

        for (int i = 0; i < len; i++) {
            // nextInt(bound) already returns 0..length-1, so Math.abs does not change the index.
            builder.append(table[Math.abs(random.nextInt(table.length))]);
        }
        return builder.toString();
    }

    /**
     * Uses a fresh random salt, so the same input and key give different output on each call; the
     * result is logged.
     */
    public static String encodeAuthCode(String str, String keys) {
        String autocode = authCode(str, keys, AuthCodeMode.Encode, 0);
        Logger.info(TAG, "autocode=" + autocode);
        return autocode;
    }

    /**
     * Reverses encodeAuthCode: returns the original text, "2" when the embedded check code does
     * not match, or "" on null input or any exception.
     */
    public static String authDecode(String str, String keys) {

        return authCode(str, keys, AuthCodeMode.Decode, 0);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of str's bytes in the platform default charset;
     * one-digit bytes get a leading 0 so each byte takes two characters. A null str or a digest
     * failure is caught and gives an empty string.
     */
    public static String md5(String str) {
        StringBuilder builder = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            for (byte hexByte : bytes) {
                int value = hexByte & 0xFF;
                String hexStr = Integer.toHexString(value);
                if (hexStr.length() == 1) {
                    hexStr = "0" + hexStr;
                }
                builder.append(hexStr);
            }
        } catch (Exception e) {
            Logger.error(TAG, "MD52() Exception");
        }

        return builder.toString();
    }

    /**
     * Builds a key-scheduled permutation of 0..sBoxSize-1, swapping each position with one picked
     * by the running sum of box values and key bytes. key must be non-empty, since i % key.length
     * divides by its length.
     */
    private static byte[] createSBox(byte[] key, int sBoxSize) {
        // create a sbox
        byte[] sbox = new byte[sBoxSize];
        for (int i = 0; i < sbox.length; i++) {
            sbox[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < sbox.length; i++) {
            j = (j + toUnsigned(sbox[i]) + key[i % key.length]) % sbox.length;
            byte temp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = temp;
        }

        return sbox;
    }

    /**
     * Symmetric: each call rebuilds the box from keys, so the same keys and data always give the
     * same output and applying it twice restores the input. Each step advances i, moves j by
     * sbox[i], swaps the two entries and XORs the data byte with the entry at their summed index.
     * Returns null if either argument is null.
     */
    private static byte[] xorCrypt(byte[] data, String keys) {
        if (data == null || keys == null) {
            return null;
        }

        byte[] output = new byte[data.length];
        int sBoxSize = KEY_SIZE;

        byte[] sbox = createSBox(keys.getBytes(), sBoxSize);

        int i = 0;
        int j = 0;

        for (int c = 0; c < data.length; c++) {
            i = (i + 1) % sbox.length;
            byte itemA = sbox[i];
            j = (j + toUnsigned(sbox[i])) % sbox.length;

            //swap
            sbox[i] = sbox[j];
            sbox[j] = itemA;

            int ik = (toUnsigned(sbox[i]) + toUnsigned(sbox[j])) % sbox.length;
            byte itemB = sbox[ik];
            output[c] = (byte) (data[c] ^ (byte) toUnsigned(itemB));

        }

        return output;
    }

    /**
     * Maps a byte into 0..127: values 0..127 come back as they are and negatives gain 128, e.g. -1
     * becomes 127.
     */
    public static int toUnsigned(byte value) {
        int result = (value + 128) % 128;
        return result;
    }

    /**
     * Shared engine for both directions. The key is hashed; keya is the MD5 of its first 16 hex
     * characters and keyb of the next 16. The stream key is keya plus the MD5 of keya and the
     * 4-character salt keyc, read from the input when decoding and generated when encoding. The
     * plaintext frame is ten '0' characters, the first 16 characters of md5(payload + keyb) as a
     * check code, then the payload.
     */
    private static String authCode(String string, String key, AuthCodeMode operation, int expiry)
    {
        String result = "";
        // Null input or key gives an empty string before any hashing.
        if (string == null || key == null) {
            return result;
        }

        try {
            key = md5(key);

            String keya = md5(substring(key, 0, 16));
            // Characters 16..31 of the 32-character hash.
            String keyb = md5(substring(key, 16, 16));
            String keyc = "";
            if (operation == AuthCodeMode.Decode) {
                keyc = substring(string, 0, 4);
            }
            else {
                keyc = randomString(4);

            }

            // 64 hex characters; their ASCII bytes are all positive, which keeps j non-negative in
            // createSBox.
            String cryptkey = keya + md5(keya + keyc);

            if (operation == AuthCodeMode.Decode) {
                // Everything after the 4-character salt is the Base64 ciphertext.
                byte[] bytes = Base64.decode(substring(string, 4), Base64.NO_WRAP);

                // Decoded with the platform default charset, while encoding used UTF-8 bytes.
                result = new String(xorCrypt(bytes, cryptkey));
            }
            else {
                // E.g. for payload "hi" the frame is 10 zeros, 16 check characters, then "hi", 28
                // characters in all.
                string = "0000000000" + substring(md5(string + keyb), 0, 16) + string;
                // The salt stays in clear in front so the decoder can rebuild the same stream key.
                result = keyc + Base64.encodeToString(xorCrypt(string.getBytes("UTF-8"), cryptkey), Base64.NO_WRAP);

            }
            if (operation == AuthCodeMode.Decode) {
                // Characters 10..25 hold the check code and the payload starts at 26; the check is
                // recomputed from the decrypted payload and keyb.
                if (substring(result, 10, 16).equals(substring(md5(substring(result, 26) + keyb), 0, 16))) {
                    result = substring(result, 26);
                } else {
                    // On a mismatch the same ciphertext is decrypted and checked again, up to two
                    // more times, before "2" is returned.
                    String string1 = string + "";
                    byte[] bytes = Base64.decode(substring(string1, 4), Base64.NO_WRAP);
                    String str = new String(xorCrypt(bytes, cryptkey));
                    if (substring(str, 10, 16).equals(substring(md5(substring(str, 26) + keyb), 0, 16))) {
                        result = substring(str, 26);
                    } else {
                        byte[] bytes1 = Base64.decode(substring(string1, 4), Base64.NO_WRAP);
                        String str2 = new String(xorCrypt(bytes1, cryptkey));
                        if (substring(str2, 10, 16).equals(substring(md5(substring(str2, 26) + keyb), 0, 16))) {
                            result = substring(str2, 26);
                        } else {
                            result = "2";
                        }
                    }
                }

            }


        } catch (Exception e) {
            // Any failure, such as bad Base64, gives an empty result in both directions.
            Logger.error(TAG, "authcode() Exception");
            result = "";
        }

        return result;
    }

    /**
     * True only when Build.CPU_ABI equals one of the listed names, armeabi-v7a among them.
     */
    public static synchronized boolean isSupportedAbi() {
        String abi = Build.CPU_ABI;
        if (abi.equals("")
                || abi.equals("armeabi-v7a")
                || abi.equals("")
                || abi.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Gate for the BCUtils decrypt paths: needs a listed ABI and BCUtils.flag set; when false,
     * decrypt and decryptWithKey return their input unchanged.
     */
    public static synchronized boolean isReady() {
        return isSupportedAbi()&&BCUtils.flag;
    }

    /**
     * Pretty-prints JSON, choosing object or array parsing by the first character. Text starting
     * with neither, or failing to parse, comes back unchanged; running out of memory gives "".
     * string must not be null, since startsWith would then throw outside the caught types.
     */
    public static String formatJson(String string) {
        String out = "";
        try {
            JSONObject jsonObject = null;
            if(string.startsWith("{")){
                jsonObject = new JSONObject(string);
                out = jsonObject.toString(INDENT_SPACES);
            }else if(string.startsWith("[")){
                JSONArray jsonarray = new JSONArray(string);
                out = jsonarray.toString(INDENT_SPACES);
            }else{
                out = string;
            }
        } catch (JSONException jsonException) {
            out = string;
        }catch(OutOfMemoryError e){
            out = "";
        }
        return out;
    }



    /**
     * Runs the default-charset bytes through BCUtils encode and returns Base64 without line
     * breaks.
     */
    public static synchronized String encodeBase64(String string) {
        return Base64.encodeToString(BCUtils.getInstance().encode(string.getBytes()), Base64.NO_WRAP);
    }

    /**
     * Decodes as UTF-8; on any failure the input is returned unchanged.
     */
    public static String urlDecode(String string) {
        String result = string;
        try {
            result = URLDecoder.decode(string, "UTF-8");
        } catch (Exception e) {
            Logger.error(TAG, "toURLDecoded() Exception");
        }

        return result;
    }

    /**
     * Null or empty input gives ""; otherwise the text is form-encoded as UTF-8, so spaces become
     * '+'. On failure the input is returned unchanged.
     */
    public static String urlEncode(String string) {
        String result = string;
        if (TextUtils.isEmpty(string))
            return "";

        try {
            // Rereads the default-charset bytes as UTF-8; with a UTF-8 default charset this
            // reproduces the same text.
            String tmp = new String(string.getBytes(), "UTF-8");
            result = URLEncoder.encode(tmp, "UTF-8");
        } catch (Exception e) {
            Logger.error(TAG, "toURLEncoded() Exception");
        }

        return result;
    }

    /**
     * string is passed as the key and the Gson JSON of jsonParams as the payload to
     * encryptWithKey.
     */
    public static synchronized String encryptParams(String string, Map<String, Object> jsonParams) {
        String json = GsonUtil.bean2Json(jsonParams);
        return encryptWithKey(string, json);
    }

    /**
     * Signing string for apiv2 URLs. Keys are sorted, and the separator after each pair depends on
     * the game id's last digit: step is that digit plus one, and pairs at indices divisible by
     * step end with '@', the rest with '&'. E.g. a game id ending in 2 gives step 3, so pairs 0
     * and 3 get '@'; ending in 0 gives '@' everywhere. The product key follows the last separator.
     * The game id must end in a digit, or parseInt throws.
     */
    private static String buildApiV2Query(Map<String, Object> params) {
        List<String> list = new ArrayList<>(params.keySet());
        Collections.sort(list);
        StringBuilder builder = new StringBuilder();
        //游戏id末位数字
        String string = SDKImpl.getInstance().getGameId();
        String last = string.substring(string.length() - 1);
        //根据游戏id获取差异符步数
        int step = Integer.parseInt(last) + 1;
        //构建字符串
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            Object val = params.get(key);
            if (i % step == 0) {
                builder.append(key).append("=").append(val).append("@");
            } else {
                builder.append(key).append("=").append(val).append("&");
            }
        }
        builder.append(SDKImpl.getInstance().getProductKey());
        return builder.toString();
    }


    /**
     * Sorted key=value pairs each followed by '&', then the product key, e.g. {b=2, a=1} gives
     * "a=1&b=2&" plus the key. Values use their string form, so null shows as "null".
     */
    private static String buildSortedQuery(Map<String, Object> params) {
        List<String> list = new ArrayList<>(params.keySet());
        Collections.sort(list);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            Object val = params.get(key);
            builder.append(key).append("=").append(val).append("&");
        }
        builder.append(SDKImpl.getInstance().getProductKey());
        return builder.toString();
    }

    /**
     * Formats the default zone's raw offset, which leaves out daylight saving, as GMT±hh:mm. The
     * offset divided by SdkConfig.MINUTE_IN_MILLIS is treated as minutes; e.g. -330 gives
     * "GMT-05:30". The sign is split off first so both fields are formatted from a positive value.
     */
    public static String gmtOffset() {
        long gmtOffset =
                TimeZone.getDefault().getRawOffset() / SdkConfig.MINUTE_IN_MILLIS;
        boolean isNegative = gmtOffset < 0;
        gmtOffset = isNegative ? -gmtOffset : gmtOffset;
        StringBuilder builder = new StringBuilder(9);

        builder.append("GMT");
        builder.append(isNegative ? '-' : '+');
        appendNumber(builder, 2, gmtOffset / 60);
        builder.append(':');
        appendNumber(builder, 2, gmtOffset % 60);

        return builder.toString();
    }
    /**
     * Left-pads value with zeros to count digits; longer numbers are written in full, not cut.
     */
    private static void appendNumber(StringBuilder builder, int count, long value) {
        String string = Long.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /**
     * Whole seconds since the Unix epoch; Calendar's millisecond time does not depend on the
     * default time zone.
     */
    public static long unixTimestamp() {
        Calendar calendar = Calendar.getInstance();
        long tsUTC = calendar.getTimeInMillis() / 1000;
        return tsUTC;
    }

    /**
     * Passes the default-charset bytes of key and string to BCUtils encode2 and returns Base64
     * without line breaks.
     */
    public static synchronized String encryptWithKey(String key, String string) {
        return Base64.encodeToString(BCUtils.getInstance().encode2(key.getBytes(), string.getBytes()), Base64.NO_WRAP);
    }

    /**
     * Serializes the map with Gson and wraps it through encodeBase64.
     */
    public static synchronized String encryptJsonMap(Map<String, Object> jsonMap) {
        String input = GsonUtil.bean2Json(jsonMap);
        return encodeBase64(input);
    }

    /**
     * Peels transport layers off a response: strips an "en_params=" or "JSON=" prefix,
     * Base64-decodes, and if the result reads as a JSON object, Base64-decodes its "value" field
     * instead. Bad Base64 or a missing value field throws, which the callers catch.
     */
    private static byte[] decodeParams(String params) throws Exception{
        String str = params;
        if (params.startsWith("en_params")) {
            str = params.replace("en_params=", "");
        }
        // This test reads the original params, not the already stripped str.
        if (params.startsWith("JSON=")) {
            str = str.replace("JSON=", "");
        }

        byte[] bytes = Base64.decode(str, Base64.NO_WRAP);

        String data = new String(bytes);
        if (data.startsWith("{")) {
            JSONObject object = new JSONObject(data);
            bytes = Base64.decode(object.getString("value"), Base64.NO_WRAP);
        }

        return bytes;
    }

    /**
     * Decrypts with BCUtils decode2 under key. Empty input gives ""; when isReady is false the
     * input comes back as is; any failure during decoding gives "".
     */
    public static synchronized String decryptWithKey(String key, String params) {
        String json_str = "";
        if (TextUtils.isEmpty(params)){
            return json_str;
        }
        if (!isReady()) {
            json_str = params;
            return json_str;
        }
        try {
            byte[] bytes = decodeParams(params);
            byte[] ret = BCUtils.getInstance().decode2(key.getBytes(), bytes);
            json_str = new String(ret);
        } catch (Exception e) {
        }
        return json_str;
    }

    /**
     * Same flow as decryptWithKey, but with BCUtils decode and no key.
     */
    public static synchronized String decrypt(String params) {
        String json_str = "";
        if (TextUtils.isEmpty(params)){
            return json_str;
        }

        if (!isReady()) {
            json_str = params;
            return json_str;
        }

        try {
            byte[] bytes = decodeParams(params);

            byte[] ret = BCUtils.getInstance().decode(bytes);
            json_str = new String(ret);
        } catch (Exception e) {

        }

        return json_str;
    }

    /**
     * MD5 hex of the signing string; URLs containing "apiv2" use the stepped separator form, all
     * others the plain sorted form.
     */
    public static String buildSignedQuery(String url, Map<String, Object> params)
    {
        if (url.contains("apiv2")) {
            return md5(buildApiV2Query(params));
        }
        return md5(buildSortedQuery(params));
    }

}
