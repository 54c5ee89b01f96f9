/*
 * Shows a pay-channel picker for one purchase and passes the presenter everything it needs.
 * showPayDialog keeps one dialog per host activity. It stores the channel list, pay parameters and
 * game account through setData, then asks the presenter to load the list. The presenter reads
 * these back through the PayView getters, along with the list view, the amount text and whichever
 * channel the item listener last recorded. Confirm hands over to presenter.createOrder, while
 * closing or any error reports a failed payment to the SDK pay processor and dismisses the dialog.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.adapter.ItemSelectListener;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.presenter.PayPresenter;
import com.garvefen.sdk.view.PayView;

import java.util.List;

public class PayChannelDialog extends BaseDialog<PayView, PayPresenter<PayView>>
        implements PayView {
    private ListView payListView;
    private TextView moneyText;
    private View confirmButton;
    private View closeButton;
    private List<PayConfig.ListBean> payConfigs;
    private SDKPayParam payParam;
    private SDKGameAccountParam gameAccountParam;
    private PayConfig.ListBean selectedPay;
    /**
     * Shared dialog, rebuilt by showPayDialog when SDKImpl reports a different host activity than
     * the one it was created with.
     */
    private static PayChannelDialog instance;

    private PayChannelDialog(Activity activity){
        super(activity);
    }

    /**
     * Does nothing when there is no live host activity or the dialog is not showing, so close and
     * error paths can call it without checks.
     */
    public static void dismissExisting() {
        Activity fatherActivity = SDKImpl.getInstance().getActivity();
        if (fatherActivity == null || fatherActivity.isFinishing()) return;
        if(instance!=null&&instance.isShowing()){
            instance.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_select_pay");
    }

    @Override
    protected PayPresenter< PayView> createPresenter() {
        return new PayPresenter<>();
    }

    @Override
    public void initViews(View view) {
        payListView=view.findViewById(getIdOf("ylhd_select_pay_list"));
        moneyText=view.findViewById(getIdOf("ylhd_select_pay_money_tv"));
        closeButton=view.findViewById(getIdOf("ylhd_select_pay_close"));
        closeButton.setOnClickListener(this);
        confirmButton=view.findViewById(getIdOf("ylhd_select_pay_btn"));
        confirmButton.setOnClickListener(this);
    }

    /**
     * Clears any earlier selection so a reused dialog starts with no channel chosen, then lets the
     * presenter build the list from the fields just stored.
     */
    private void setData(List<PayConfig.ListBean> list, SDKPayParam sdkPayParam, SDKGameAccountParam sdkAccount){
        payConfigs=list;
        payParam=sdkPayParam;
        gameAccountParam=sdkAccount;
        selectedPay=null;
        presenter.loadPayList();
    }

    @Override
    public void onPaySuccess() {
        show();
    }

    /**
     * Each call returns a new listener; the channel it reports last becomes getSelectedConfig,
     * which stays null until the user picks one.
     */
    @Override
    public ItemSelectListener<PayConfig.ListBean> getPayAdapter() {
        return new ItemSelectListener<PayConfig.ListBean>() {
            @Override
            public void onItemSelected(PayConfig.ListBean bean) {
                selectedPay=bean;
            }
        };
    }

    @Override
    public TextView getAmountView() {
        return moneyText;
    }

    @Override
    public List<PayConfig.ListBean> getPayConfigs() {
        return payConfigs;
    }

    @Override
    public PayConfig.ListBean getSelectedConfig() {
        return selectedPay;
    }

    /**
     * Close reports a cancelled payment before dismissing, so the caller's pay flow gets a failure
     * result; confirm leaves order creation and its outcome to the presenter.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==closeButton.getId()){
            SDKImpl.getInstance().getPayProcessor().failPay("支付已取消~");
            onDismiss();
        }else if(v.getId()==confirmButton.getId()){
            presenter.createOrder();
        }
    }
    @Override
    public void onDismiss() {
        dismissExisting();
    }

    /**
     * Base error handling runs first, then the same message is passed on as the payment failure
     * and the dialog is closed.
     */
    @Override
    public void onError(String message) {
        super.onError(message);
        SDKImpl.getInstance().getPayProcessor().failPay(message);
        onDismiss();
    }

    @Override
    public ListView getPayList() {
        return payListView;
    }

    @Override
    public SDKGameAccountParam getGameAccount() {
        return gameAccountParam;
    }

    @Override
    public SDKPayParam getPayParam() {
        return payParam;
    }

    public static void showPayDialog(List<PayConfig.ListBean> list, SDKPayParam sdkPayParam, SDKGameAccountParam sdkAccount) {
        Activity fatherActivity = SDKImpl.getInstance().getActivity();
        if (fatherActivity == null || fatherActivity.isFinishing()) return;
        // A dialog built for an earlier activity is discarded and a new one is made for the
        // current one.
        if(instance==null||instance.getActivity()!=fatherActivity){
            instance=new PayChannelDialog(fatherActivity);
        }
        // While the dialog is already on screen a repeated request is ignored and its arguments
        // are dropped.
        if(!instance.isShowing()){
            instance.setData(list,sdkPayParam,sdkAccount);
        }
    }
}
