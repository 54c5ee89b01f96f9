/*
 * loadPayList takes the pay params, a list of channels, the views to show them in and a listener
 * for item picks. createOrder takes the picked item together with the pay and game account params.
 * Each reports through SimpleCallback.
 */
package com.garvefen.sdk.mvp.api;

import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.adapter.ItemSelectListener;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.callback.SimpleCallback;

import java.util.List;

/**
 * Pay channel list and order creation (PayApiImpl), used by PayPresenter.
 */
public interface PayApi {

    void loadPayList(SDKPayParam payParam, List<PayConfig.ListBean> list, TextView textView, ListView listView, ItemSelectListener<PayConfig.ListBean> listener, SimpleCallback callback);

    void createOrder(PayConfig.ListBean productBean, SDKPayParam payParam, SDKGameAccountParam accountParam, SimpleCallback callback);
}
