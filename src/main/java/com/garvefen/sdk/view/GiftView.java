/*
 * View contract that shows a single gift or a list of gifts.
 */
package com.garvefen.sdk.view;

import com.garvefen.sdk.bean.GiftInfo;

import java.util.List;

public interface GiftView extends BaseView {
    void showGift(GiftInfo data);

    void showGifts(List<GiftInfo> data);
}
