/*
 * Base for these dialogs: the two-argument constructor sets up a full-screen, transparent,
 * non-cancelable window, inflates the subclass layout, attaches a presenter and passes the view to
 * initViews. Helpers resolve resources by name through MResource against the owning activity. They
 * also build agreement text whose links open a WebViewActivity. As a BaseView it shows errors as
 * toasts and treats onDismiss as a plain dismiss.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.presenter.BasePresenter;
import com.garvefen.sdk.view.BaseView;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ToastUtil;

import java.util.Map;

public abstract class BaseDialog<V extends BaseView, T extends BasePresenter<V>> extends Dialog implements View.OnClickListener, BaseView {
	protected boolean cancelable = true;
	private final Activity activity;
	public T presenter;

	public BaseDialog(Activity context) {
		this(context, MResource.getStyleId(context,"ylhd_dialog_style"));
	}

	protected abstract T createPresenter();

	public abstract int getLayoutId();

	/**
	 * Starts with a fixed prefix, then adds an agreement link whenever the init info has an H5
	 * page map, and a red packet rules link when that switch is also on. Without init info only
	 * the prefix is shown, and a missing map key gives a link whose URL is null.
	 */
	protected void setAgreementText(TextView textView){
		SpannableStringBuilder spannableString = new SpannableStringBuilder();
		spannableString.append("我已阅读并同意");
		SDKInitInfo initInfo = SdkPreferences.getInstance().getInitInfo();
		if(initInfo != null){
			Map<String,String> h5Page = initInfo.getH5_page();
			if(h5Page != null) {
				final SpannableString agreement = makeLinkSpan("《用户注册服务协议》", h5Page.get("agreement"));
				spannableString.append(agreement);
			}
			if(h5Page != null && initInfo.getRed_packet_rule() == SdkConfig.SWITCH_ON) {
					spannableString.append("和");
					final SpannableString redpacket = makeLinkSpan("《红包活动规则》", h5Page.get("redpackRule"));
					spannableString.append(redpacket);
			}
		}
		textView.setText(spannableString);
		// LinkMovementMethod is needed for the clickable spans to receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	protected void openWebPage(String title,String targetUrl) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", targetUrl);
		activity.startActivity(intent);
	}

	/**
	 * Null when the init info or its page map is absent; otherwise the map's entry, which may
	 * itself be null.
	 */
	protected String getAgreementUrl(){
		SDKInitInfo initInfo = SdkPreferences.getInstance().getInitInfo();
		if(initInfo != null){
			Map<String,String> h5Page = initInfo.getH5_page();
			if(h5Page != null) {
				return h5Page.get("agreement");
			}
		}
		return null;
	}

	private SpannableString makeLinkSpan(final String title, final String targetUrl) {
		SpannableString span = new SpannableString(title);
		span.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				openWebPage(title,targetUrl);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Links are drawn in a fixed blue with no underline.
				ds.setColor(Color.parseColor("#288dfe"));
				ds.setUnderlineText(false);
			}
		}, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * The subclass constructor has not finished when getLayoutId, createPresenter and initViews
	 * run here, so they may rely only on the activity. Subclass fields assigned in initViews must
	 * not have initializers, because those would run afterwards and overwrite them. The presenter
	 * is attached before initViews, so subclasses can use it there.
	 */
	public BaseDialog(Activity context, int styleId) {
		super(context, styleId);
		activity = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back press and outside touches do not close these dialogs; each subclass closes itself.
		setCancelable(false);
		if (getWindow() != null) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			// On API 28 and above the window may extend into the display cutout.
			if (Build.VERSION.SDK_INT >= 28) {//android p 适配
				layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
			// Subclasses size the window by overriding these getters, which are also called during
			// construction.
			layoutParams.width = getWindowWidth();
			layoutParams.height = getWindowHeight();
			getWindow().setAttributes(layoutParams);
		}
		View view = View.inflate(context, getLayoutId(), null);
		presenter = createPresenter();
		if(presenter != null)
			presenter.attachView((V) this);
		setContentView(view);
		initViews(view);
	}

	public int getDrawableId(String idName) {
		return MResource.getDrawableId(activity, idName);
	}

	protected int getIdOf(String idName) {
		return MResource.getId(activity, idName);
	}

	public int getLayoutIdByName(String idName) {
		return MResource.getLayoutId(activity, idName);
	}

	public int getStyleId(String idName) {
		return MResource.getStyleId(activity, idName);
	}

	public int getExtraFlags() {
		return 0;
	}

	public int getWindowWidth() {
		return LinearLayout.LayoutParams.MATCH_PARENT;
	}

	public int getWindowHeight() {
		return LinearLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	public abstract void initViews(View view);

	@Override
	public void onError(String error) {
		if (!TextUtils.isEmpty(error)) {
			ToastUtil.show(activity, error);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDismiss() {
		this.dismiss();
	}

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		// Setting a listener also detaches the presenter at that moment, not when the dialog is
		// later dismissed.
		super.setOnDismissListener(listener);
		if(presenter != null) {
			presenter.detachView();
		}
	}
}
