package com.garvefen.sdk.api;

import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.callback.ResultCallback;

import java.util.List;

public interface GiftApi {


    void getGiftList(ResultCallback<List<GiftInfo>> callback);


    /**
     * The implementation sends gameId to the gift-claim request.
     */
    void getGiftInfo(int gameId,ResultCallback<GiftInfo> callback);
}
