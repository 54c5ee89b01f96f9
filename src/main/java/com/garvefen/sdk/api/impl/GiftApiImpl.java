/*
 * Adapts the gift list and gift claim requests from GameApi to ResultCallback. Parsed JSON data
 * goes to onSuccess unchanged, and errors pass only their message on, dropping errCode.
 */
package com.garvefen.sdk.api.impl;

import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.api.GiftApi;

import java.util.List;

public class GiftApiImpl implements GiftApi {

    @Override
    public void getGiftList(final ResultCallback<List<GiftInfo>> callback) {
        // callback is used without a null check, so it must be supplied.
        GameApi.getGiftList(new JsonCallback<List<GiftInfo>>() {
            @Override
            public void onResponse(List<GiftInfo> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errCode, String errMsg) {

                callback.onError(errMsg);
            }

        });
    }

    @Override
    public void receiveGift(int giftId, final ResultCallback<GiftInfo> callback) {
        // giftId is sent as given with no local check; any rejection comes back through onError.
        GameApi.receiveGift(giftId, new JsonCallback<GiftInfo>() {
            @Override
            public void onResponse(GiftInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errMsg);
            }

        });
    }


}
