/*
 * Loads the gift list and claims gifts through GiftApiImpl, passing each result to a GiftView. A
 * list goes to showGifts, a claimed gift goes to showGift, and either failure goes to onError.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.GiftApi;
import com.garvefen.sdk.api.impl.GiftApiImpl;
import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.view.GiftView;

import java.util.List;

/**
 * Forwards gift results to the view unchanged. Both callbacks skip a view that is gone.
 */
public class GiftPresenter<T extends GiftView> extends BasePresenter<T> {

    private final GiftApi giftApi = new GiftApiImpl();

    /**
     * Claims a single gift by id.
     */
    public void receiveGift(int giftId) {
        // giftId is sent as given, with no local range check.
        giftApi.receiveGift(giftId, new ResultCallback<GiftInfo>() {
            @Override
            public void onError(String msg) {
                // The view is looked up at callback time, so a detached or collected view gets
                // nothing.
                T view = getView();
                if (view != null) {
                    view.onError(msg);
                }
            }

            @Override
            public void onSuccess(GiftInfo result) {
                T view = getView();
                if (view != null) {
                    view.showGift(result);
                }
            }
        });
    }

    public void loadGiftList() {
        // The list goes to showGifts exactly as GiftApiImpl delivers it, with no filtering or
        // sorting here.
        giftApi.getGiftList(new ResultCallback<List<GiftInfo>>() {
            @Override
            public void onError(String msg) {
                T view = getView();
                if (view != null) {
                    view.onError(msg);
                }
            }

            @Override
            public void onSuccess(List<GiftInfo> result) {
                T view = getView();
                if (view != null) {
                    view.showGifts(result);
                }
            }
        });
    }
}
