/*
 * Shows a gift dialog with three views chosen by mode: a gift list (3), one gift's details (2) and
 * a function text panel (1). A static instance for the current activity is opened through
 * showDialog, which shows the list and asks the GiftPresenter to load gifts. The loaded gifts fill
 * the list through showGifts, picking an item calls receiveGift, and showGift displays a single
 * gift's details. The back button steps from the function panel to the details and then to the
 * list.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.auth.StringHelper;
import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.adapter.BaseListAdapter;
import com.garvefen.sdk.adapter.GiftBagAdapter;
import com.garvefen.sdk.adapter.ItemSelectListener;
import com.garvefen.sdk.presenter.GiftPresenter;
import com.garvefen.sdk.view.GiftView;
import com.garvefen.sdk.util.GlideUtil;

import java.util.List;

public class GetGiftDialog extends BaseDialog<GiftView, GiftPresenter<GiftView>> implements GiftView {

    /**
     * Created with the activity current at a showDialog call, then reused by later calls while that
     * activity stays the current one.
     */
    private static GetGiftDialog instance;

    /**
     * Does nothing when there is no current activity or it is finishing.
     */
    public static void dismissDialog() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }
    private ImageView closeButton;

    private View backLayout;
    private View giftListLayout;
    private View giftMessageLayout;
    private ImageView giftImage;
    private TextView giftName;
    private TextView giftContent;
    private TextView giftCode;
    private Button copyCodeButton;
    private TextView funcButton;
    private View funcLayout;
    private TextView funcText;

    private ListView giftListView;

    /**
     * Set only through setMode and read by the back button.
     */
    private int mode; // 1,展示功能，2,展示礼包，3,展示列表

    /**
     * Private, so showDialog is the only way to build it.
     */
    private GetGiftDialog(Activity activity) {
        super(activity);
    }

    /**
     * A new dialog is built when none exists or the stored one belongs to another activity. A
     * dialog that is already showing is not reloaded.
     */
    public static void showDialog() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance == null || instance.getActivity() != activity) {
            instance = new GetGiftDialog(activity);
        }
        if (!instance.isShowing()) {
            instance.showGiftList();
        }
    }

    /**
     * Stores the mode and shows exactly one content panel. Back is visible in modes 1 and 2 but
     * hidden on the list; other values only update the field.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (mode == 2) {
            backLayout.setVisibility(View.VISIBLE);
            giftMessageLayout.setVisibility(View.VISIBLE);
            giftListLayout.setVisibility(View.GONE);
            funcLayout.setVisibility(View.GONE);
        } else if (mode == 3) {
            giftListLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
            giftMessageLayout.setVisibility(View.GONE);
            funcLayout.setVisibility(View.GONE);
        } else if (mode == 1) {
            backLayout.setVisibility(View.VISIBLE);
            funcLayout.setVisibility(View.VISIBLE);
            giftListLayout.setVisibility(View.GONE);
            giftMessageLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the list panel and the dialog, then asks the presenter for gifts, which come back
     * through showGifts.
     */
    private void showGiftList() {
        setMode(3);
        show();
        presenter.loadGiftList();
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_get_gift");
    }

    @Override
    protected GiftPresenter<GiftView> createPresenter() {
        return new GiftPresenter<>();
    }

    @Override
    public void initViews(View v) {
        giftListView = v.findViewById(getIdOf("lv_ylhd_gift_list"));
        closeButton = v.findViewById(getIdOf("ylhd_dialog_close"));
        closeButton.setOnClickListener(this);
        backLayout = v.findViewById(getIdOf("ll_ylhd_back"));
        backLayout.setOnClickListener(this);
        giftListLayout = v.findViewById(getIdOf("rl_ylhd_gift_list"));
        giftMessageLayout = v.findViewById(getIdOf("rl_ylhd_gift_mssage"));
        giftImage = v.findViewById(getIdOf("iv_ylhd_gift_img"));
        giftName = v.findViewById(getIdOf("tv_ylhd_gift_name"));
        giftContent = v.findViewById(getIdOf("tv_ylhd_gift_content"));
        giftCode = v.findViewById(getIdOf("tv_ylhd_gift_code"));
        copyCodeButton = v.findViewById(getIdOf("btn_ylhd_copy_code"));
        copyCodeButton.setOnClickListener(this);
        funcButton = v.findViewById(getIdOf("tv_ylhd_gift_func_btn"));
        funcButton.setOnClickListener(this);
        funcLayout = v.findViewById(getIdOf("rl_ylhd_gift_func"));
        funcText = v.findViewById(getIdOf("tv_ylhd_gift_func"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            // Goes through dismissDialog, so the current-activity check applies here too.
            dismissDialog();
        } else if (v.getId() == copyCodeButton.getId()) {
            // Copies the shown gift code, trimmed, through StringHelper.
            StringHelper.copyToClipboard(giftCode.getText().toString().trim());
        } else if (v.getId() == funcButton.getId()) {
            setMode(1);
        } else if (v.getId() == backLayout.getId()) {
            // The two ifs run in order and the first one changes mode. From 2 it goes to 3, so the
            // second test fails; from 1 it goes to 2. Swapping them would take mode 1 all the way
            // to 3 in one click. On the list (mode 3) nothing happens.
            if (mode == 2) {
                setMode(3);
            }
            if (mode == 1) {
                setMode(2);
            }
        }
    }

    @Override
    public void showGifts(List<GiftInfo> gifts) {
        BaseListAdapter adapter = new GiftBagAdapter(getActivity(), gifts);
        adapter.setOnItemClickListener(new ItemSelectListener<GiftInfo>() {
            @Override
            public void onItemSelected(GiftInfo item) {
                presenter.receiveGift(item.getGift_id());
            }
        });
        giftListView.setAdapter(adapter);
    }

    @Override
    public void showGift(GiftInfo gift) {
        setMode(2);
        giftName.setText(gift.getGift_title());
        giftContent.setText(gift.getContent());
        giftCode.setText(gift.getCode());
        funcText.setText(gift.getFunc());
        GlideUtil.load(giftImage, gift.getImage_url());
    }


}
