package com.garvefen.sdk.view;

import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.adapter.ItemSelectListener;

import java.util.List;

/**
 * loadPayList reads param, configs, amount view, list and adapter. createOrder reads the selected
 * config, param and game account.
 */
public interface PayView extends BaseView {
    TextView getAmountView();

    ListView getPayList();

    SDKGameAccountParam getGameAccount();

    List<PayConfig.ListBean> getPayConfigs();

    ItemSelectListener<PayConfig.ListBean> getPayAdapter();

    SDKPayParam getPayParam();

    PayConfig.ListBean getSelectedConfig();

    void onPaySuccess();
}
