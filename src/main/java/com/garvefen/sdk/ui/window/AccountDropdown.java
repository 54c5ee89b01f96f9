/*
 * Shows the saved account and password pairs from SdkPreferences in a PopupWindow list under a
 * login input, and fills the account and password EditTexts with the pair the user picks. Each
 * static entry point builds a fresh instance. The constructor inflates the list and wires the
 * select and remove handlers through initPopup, then showDropdown loads the stored map into the
 * adapter and displays the popup. A DropdownListener is told when the popup opens and closes, and
 * bindAccountInput uses it to swap the arrow icon and to hide the arrow once no accounts remain.
 */
package com.garvefen.sdk.ui.window;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.AccountPwdInfo;
import com.garvefen.sdk.adapter.AccountAdapter;
import com.garvefen.sdk.adapter.ItemSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述信息:显示记录账号的下拉选择框
 */
public class AccountDropdown extends BaseWindow {

    /**
     * Created in initPopup with an empty list; showDropdown replaces its items with the stored
     * pairs each time the popup opens.
     */
    private AccountAdapter adapter;
    private PopupWindow popupWindow;

    /**
     * Callbacks around one showing of the popup: onShow runs just before the popup is displayed,
     * onDismiss from the popup's dismiss listener. Neither runs when there are no stored accounts.
     */
    public interface DropdownListener {
        void onShow();
        void onDismiss();
    }

    /**
     * 绑定账号输入框，弹出下拉并切换箭头图标
     *
     * @param bgView
     */
    public static void bindAccountInput(final View bgView) {
        Activity activity = SDKImpl.getInstance().getActivity();
        // Finds the account and password fields inside bgView, then opens the dropdown at once
        // under the account input layout.
        new AccountDropdown(activity, bgView).bindArrowListener(bgView);
    }

    /**
     * 展示下拉
     *
     * @param anchor
     * @param account
     * @param pwd
     * @param listener
     */
    public static void show(View anchor, EditText account, EditText pwd, DropdownListener listener) {
        Activity context = SDKImpl.getInstance().getActivity();
        // Opens the dropdown immediately under anchor, with the popup as wide as anchor is at this
        // moment.
        new AccountDropdown(context, anchor, account, pwd).showDropdown(anchor, listener);
    }

    private AccountDropdown(Activity context, View bgView, EditText account, EditText pwd) {
        super(context);
        // Uses bgView's current width as the popup width.
        initPopup(context, account, pwd, bgView.getWidth());
    }

    // 只为了处理控制图标
    private AccountDropdown(Activity context, View bgView) {
        super(context);

        // Ids are resolved by resource name through BaseWindow, so bgView's layout must contain
        // views with these names.
        EditText account = bgView.findViewById(getIdRes("bc_login_account_et"));
        EditText pwd = bgView.findViewById(getIdRes("bc_login_password_et"));
        initPopup(context, account, pwd, bgView.getWidth());
    }

    private void bindArrowListener(final View bgView){
        View anchor = bgView.findViewById(getIdRes( "bc_login_account_et_layout"));
        final ImageView arrowView = bgView.findViewById(getIdRes( "bc_login_account_pull"));
        showDropdown(anchor, new DropdownListener() {

            @Override
            public void onShow() {
                arrowView.setImageResource(getDrawableRes("garvefen_upward"));
            }

            @Override
            public void onDismiss() {
                arrowView.setImageResource(getDrawableRes("garvefen_down"));
                // The map is read again after dismissal because the remove handler may have
                // deleted entries while the popup was open; with none left, the arrow is hidden.
                Map<String, String> map = SdkPreferences.getInstance().getAccountPasswordMap();
                if (map.isEmpty()) {
                    arrowView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void showDropdown(View anchor, DropdownListener listener) {
        ArrayList<AccountPwdInfo> infoList = new ArrayList<>();
        HashMap<String, String> accountMap = SdkPreferences.getInstance().getAccountPasswordMap();
        // With no stored pairs the popup is not shown and the listener gets neither callback.
        if(accountMap.isEmpty()){
            Logger.log("AccountList", "accountMap.isEmpty()");
            return;
        }
        // Each map entry becomes one row, with the key as the account and the value as the
        // password; row order follows the HashMap's iteration order.
        for (Map.Entry<String, String> entry : accountMap.entrySet()) {
            AccountPwdInfo info = new AccountPwdInfo();
            info.setAccount(entry.getKey());
            info.setPwd(entry.getValue());
            infoList.add(info);
        }
        adapter.setItems(infoList);

        // onShow runs before the popup appears. The dismiss listener then fires when a row is
        // picked, when the last account is removed or when the popup is closed by an outside
        // touch.
        listener.onShow();
        popupWindow.showAsDropDown(anchor, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    private void initPopup(Activity context, final EditText account, final EditText pwd, int maxWidth) {
        View pop = View.inflate(context, getLayoutRes("garvefen_window_dropdown_account"), null);
        ListView lv = pop.findViewById(getIdRes( "ylhd_account_list"));
        adapter = new AccountAdapter(context, new ArrayList<AccountPwdInfo>());
        lv.setAdapter(adapter);

        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(maxWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); //WRAP_CONTENT
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the list, or the back key, close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(pop);
        adapter.setOnItemClickListener(
                new ItemSelectListener<AccountPwdInfo>() {

                    @Override
                    public void onItemSelected(AccountPwdInfo itemBean) {

                        // Picking a row copies both values into the login fields and closes the
                        // popup, which triggers onDismiss.
                        account.setText(itemBean.getAccount());
                        pwd.setText(itemBean.getPwd());
                        popupWindow.dismiss();
                    }
                });

        adapter.setRemoveListener(new AccountAdapter.OnAccountRemovedListener() {
            @Override
            public void onAccountRemoved(String removeAccountStr) {
                // Deletes the account from the stored map and saves the map back to preferences.
                HashMap<String, String> map = SdkPreferences.getInstance().getAccountPasswordMap();
                map.remove(removeAccountStr);
                SdkPreferences.getInstance().saveAccountPasswordMap(map);
                // If accounts remain, the fields get the first pair in the map's iteration order;
                // removing one of three leaves one of the other two shown. Removing the last one
                // closes the popup and clears both fields.
                if (map.size() >=1) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        account.setText(entry.getKey());
                        pwd.setText(entry.getValue());
                        break;
                    }
                } else {
                    popupWindow.dismiss();
                    account.setText("");
                    pwd.setText("");
                }
            }
        });
    }
}
