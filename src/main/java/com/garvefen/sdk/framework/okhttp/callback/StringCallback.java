/*
 * Base callback for string requests that unwraps the server's JSON envelope. onBefore records the
 * request URL and may show a loading dialog. parseNetworkResponse then reads the body and, when it
 * is not plain JSON, decrypts it based on that URL. onResponse hides the dialog and sends code
 * 20000 to the subclass's onResponse(data), and any other outcome to onError, which logs the code
 * and shows the message as a toast.
 */
package com.garvefen.sdk.framework.okhttp.callback;

import android.app.Activity;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.auth.AuthCodeUtil;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.auth.StringHelper;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StringCallback extends Callback<String> {
    protected static final String TAG = "Callback";
    /**
     * Set in onBefore and read in parseNetworkResponse, so onBefore must run first or the contains
     * checks would throw.
     */
    private String url;

    public abstract void onResponse(String data);

    /**
     * Subclasses may override this to also receive the envelope's msg; by default the message is
     * dropped.
     */
    public void onResponse(String response, String message) {
        onResponse(response);
    }

    /**
     * Shared sink for transport, server and parse failures: the code is only logged, and only the
     * message reaches the user.
     */
    public void onError(int code, String message) {
        Logger.log(TAG, "code:" + code);
        sendError(message);
    }

    private void dismissLoading() {
        LoadingDialog.dismissLoading();
    }

    private void sendError(String msg) {
        Activity currActivity = SDKImpl.getInstance().getActivity();
        if (currActivity != null) {
            ToastUtil.show(currActivity, msg);
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        url = request.url().toString();
        if (needShowLoading()) {
            LoadingDialog.showLoading();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        dismissLoading();
        // Transport failures are reported with code 0.
        onError(0, e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int serverCode = jsonObject.getInt("code");
            // Example: {"code":20000,"msg":"ok"} with no data key reaches onResponse as empty data
            // and "ok"; msg is required here, since a missing key makes getString throw and the
            // catch reports code 1.
            if (serverCode == 20000) {
                String data = "";
                if (jsonObject.has("data")) {
                    data = jsonObject.getString("data");
                }
                onResponse(data, jsonObject.getString("msg"));
            } else {
                String msg = "";
                if (jsonObject.has("msg")) {
                    msg = jsonObject.getString("msg");
                }
                // The error field wins over msg, so {"code":401,"msg":"a","error":"b"} is reported
                // as 401 with "b".
                String err = msg;
                if (jsonObject.has("error")) {
                    err = jsonObject.getString("error");
                }
                onError(serverCode, err);
            }
        } catch (JSONException e) {
            onError(1, e.getMessage());
        }
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        String resp = "";
        // A failed HTTP status leaves an empty string, which new JSONObject rejects in onResponse,
        // giving code 1.
        if (response.isSuccessful() && response.body() != null) {
            resp = response.body().string();
        }
        // Bodies that are not plain JSON are encrypted; the key depends on the endpoint
        if (!TextUtils.isEmpty(resp) && !resp.startsWith("{")) {
            // The two checks run one after the other, so a URL containing both markers goes
            // through both decryptions.
            if (url.contains("api_en")) {
                resp = AuthCodeUtil.decrypt(resp);
            }
            if (url.contains("apiv2")) {
                // The key is the action name taken from the URL followed by the product key.
                String actionName = StringHelper.extractApiPayload(url);
                resp = AuthCodeUtil.decryptWithKey(actionName + SDKImpl.getInstance().getProductKey(), resp);
            }
        }
        return resp;
    }

    /**
     * Subclasses return false to skip the dialog; dismissLoading is still called on completion
     * either way.
     */
    protected boolean needShowLoading() {
        return true;
    }
}
