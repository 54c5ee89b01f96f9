package com.garvefen.sdk.api;

import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.callback.ResultCallback;

import java.util.List;

public interface GiftApi {


    void getGiftList(ResultCallback<List<GiftInfo>> callback);


    /**
     * The implementation sends giftId to the gift-claim request.
     */
    void receiveGift(int giftId, ResultCallback<GiftInfo> callback);
}
