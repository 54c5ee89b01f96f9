/*
 * Shows the first-launch consent dialog: a body text with two tappable links, plus agree and
 * cancel buttons that dismiss the dialog and report to a Listener. initView, run by the base
 * constructor, binds the views and hides the layout's game section; onShow then stores the
 * listener, builds the text and shows the dialog. Each link reads its address from the SDK params
 * and opens it in WebViewActivity.
 */
package com.garvefen.sdk.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.utils.LOG;

class FirstDialog extends BaseDialog {

    private Listener mListener;
    private TextView mTextView;
    private View mAgree;
    private View mCancel;

    public FirstDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return getLayoutId("garvefen_activity_splash");
    }

    @Override
    public void initView(View rootView) {
        // The same layout also holds a game section; hiding it leaves only the consent content.
        rootView.findViewById(getId("bc_splash_game_layout")).setVisibility(View.GONE);
        mTextView = rootView.findViewById(getId("bc_splash_first_content"));
        mAgree = rootView.findViewById(getId("bc_splash_first_confirm"));
        mAgree.setOnClickListener(this);
        mCancel = rootView.findViewById(getId("bc_splash_first_cancel"));
        mCancel.setOnClickListener(this);
    }

    /**
     * The built text is appended rather than set, so each call adds another copy to the TextView.
     */
    public void onShow(Listener listener) {
        this.mListener = listener;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：" +
                "为了向你提供优质的服务，我们需要收集你的设备信息、操作日志等个人信息。\n");
        ssb.append("你可阅读");
        SpannableString agreementLink = new SpannableString("《用户协议》");
        agreementLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // Reads the "agreement" SDK param; if the lookup or launch throws, the trace
                    // is printed and the tap does nothing else.
                    String link = BCSDK.getInstance().getSDKParams().getString("agreement");
                    goWeb("《用户协议》", link);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#288dfe"));//设置链接文字颜色
                ds.setUnderlineText(false);//去掉超链接下划线
            }
        }, 0, agreementLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(agreementLink);
        ssb.append("和");
        SpannableString privacyLink = new SpannableString("《隐私政策》");
        privacyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // Same flow as the agreement link, using the "index" param.
                    String link = BCSDK.getInstance().getSDKParams().getString("index");
                    goWeb("《隐私政策》", link);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#288dfe"));//设置链接文字颜色
                ds.setUnderlineText(false);//去掉超链接下划线
            }
        }, 0, privacyLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(privacyLink);
        ssb.append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        mTextView.append(ssb);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        show();
    }

    /**
     * 打开WEB
     */
    private void goWeb(String title, String url) {
        LOG.d("ThirdSDK", "title:" + title);
        LOG.d("ThirdSDK", "url:" + url);
        // No "type" extra is set, so WebViewActivity takes its plain URL-loading path.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; both buttons dismiss before notifying, and a missing listener
        // only dismisses.
        if (v.getId() == mAgree.getId()) {
            dismiss();
            if (mListener != null) mListener.onAgree();
        } else if (v.getId() == mCancel.getId()) {
            dismiss();
            if (mListener != null) mListener.onCancel();
        }
    }

    /**
     * Exactly one callback fires per button press, after the dialog is dismissed.
     */
    public interface Listener {
        void onAgree();

        void onCancel();
    }

}
