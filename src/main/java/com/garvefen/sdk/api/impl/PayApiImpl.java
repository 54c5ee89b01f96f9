/*
 * Fills the payment picker and starts an order. loadPayList shows the amount and builds a
 * PayAdapter over the offered methods, then reports success. It reports an error instead when the
 * list is null or empty. createOrder rejects a missing selection and otherwise hands off to the
 * SDK's pay processor.
 */
package com.garvefen.sdk.api.impl;

import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.adapter.BaseListAdapter;
import com.garvefen.sdk.adapter.ItemSelectListener;
import com.garvefen.sdk.adapter.PayAdapter;
import com.garvefen.sdk.mvp.api.PayApi;

import java.util.List;

public class PayApiImpl implements PayApi {

    @Override
    public void loadPayList(SDKPayParam payParam, List<PayConfig.ListBean> list, TextView textView, ListView listView, ItemSelectListener<PayConfig.ListBean> listener, SimpleCallback callback) {
        try {
            textView.setText(payParam.getAmount());
            if (list != null && list.size() > 0) {
                BaseListAdapter<PayConfig.ListBean, ?> adapter = new PayAdapter(textView.getContext(), list);
                if (listener != null) {
                    adapter.setOnItemClickListener(listener);
                }
                listView.setAdapter(adapter);
                callback.onSuccess();
            } else {
                callback.onError("没有获取到支付方式~");
            }
        } catch (Exception e) {
            // Any exception while filling the views, such as a null textView or payParam, becomes
            // an error message prefixed with the Chinese word for exception instead of
            // propagating.
            callback.onError("异常：" + e.getMessage());
        }

    }

    @Override
    public void createOrder(PayConfig.ListBean productBean, SDKPayParam payParam, SDKGameAccountParam accountParam, SimpleCallback callback) {
        if (productBean == null) {
            callback.onError("请选择支付方式~");
            return;
        }
        SDKImpl.getInstance().getPayProcessor().payWithChannel(productBean, payParam, accountParam, callback);
    }
}
