/*
 * Hosts a web page in a full-screen dialog that is sized and anchored from a width-to-height ratio
 * and a gravity string. showIfHidden and replaceAndShow share one static dialog per activity,
 * choose a landscape or portrait style when building it, and then call applyLayout and loadOrShow.
 * replaceAndShow first closes a visible dialog, so the page is always shown again. loadOrShow
 * reloads the URL, or, when the web view already holds it, calls a page-side JavaScript handler
 * instead. dismissActivityDialog destroys the web view and clears the static reference, so the
 * next call builds a new dialog.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.android.widgets.x5.X5WebChromeClient;
import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.android.widgets.x5.X5WebViewClient;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.auth.ScreenUtil;
import com.garvefen.sdk.presenter.BasePresenter;
import com.garvefen.sdk.view.BaseView;
import com.garvefen.sdk.ui.window.FloatMenu;
import com.garvefen.sdk.util.MResource;

public class ActivityDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {
	private static final String TAG = "ActivityDialog";
	private View rootLayout;
	private View contentLayout;
	private View closeLayout;
	private View closeButton;
	private X5WebView webView;
	private static ActivityDialog instance;

	public static boolean isDialogShowing(){
		return instance != null && instance.isShowing();
	}

	@Override
	protected BasePresenter<BaseView> createPresenter() {
		return new BasePresenter<>();
	}

	@Override
	public int getLayoutId() {
		return getLayoutIdByName("garvefen_dialog_activity");
	}

	private ActivityDialog(Activity activity, String styleName) {
		super(activity, MResource.getStyleId(activity, styleName));
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// On release of the back key the dialog closes, and false lets default handling
				// continue. That handling does not cancel again, because the base constructor made
				// the dialog non-cancelable. Every other key returns true and is swallowed.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP){
						onDismiss();
					}
					return false;
				} else {
					return true;
				}
			}
		});
	}

	private void releaseWebView(){
		// The dialog is closed before its web view is cleaned and destroyed.
		onDismiss();
		if(webView != null) {
			webView.clean();
			webView.removeAllViews();
			webView.destroy();
		}
	}

	public static void dismissActivityDialog(){
		Activity activity = SDKImpl.getInstance().getActivity();
		if (activity == null || activity.isFinishing()){
			return;
		}
		if (instance != null){
			instance.releaseWebView();
		}
		// Clearing the reference makes the next show build a fresh dialog and web view; it is
		// skipped along with everything else when the current activity is missing or finishing.
		instance = null;
	}

	public static void showDebugPage(){
		replaceAndShow(1.45,"right",SDKImpl.getInstance().buildUrl("http://203.0.113.14:5001/"));
	}

	public static void showIfHidden(final double wh, final String gravity, final String url){
		Activity activity = SDKImpl.getInstance().getActivity();
		if (activity == null || activity.isFinishing()){
			return;
		}
		if (instance == null || instance.getActivity() != activity) {
			// The orientation at creation picks the style; it is kept until a change of activity
			// forces a rebuild.
			String style = ScreenUtil.getScreenWidth(activity) >= ScreenUtil.getScreenHeight(activity) ? "ylhd_dialog_activity_style" : "ylhd_dialog_style";
			instance = new ActivityDialog(activity, style);
		}
		instance.applyLayout(wh,gravity);
		// If the dialog is already showing, only the layout changes; the page is neither reloaded
		// nor re-shown.
		if (!instance.isShowing()) {
			instance.loadOrShow(url);
		}
	}

	public static void replaceAndShow(final double wh, final String gravity, final String url){
		Activity activity = SDKImpl.getInstance().getActivity();
		if (activity == null || activity.isFinishing()){
			return;
		}
		// Closing first lets the isShowing check below pass, so the URL is always loaded or
		// resumed.
		if (instance != null && instance.isShowing()){
			instance.onDismiss();
		}
		if (instance == null || instance.getActivity() != activity) {
			String style = ScreenUtil.getScreenWidth(activity) >= ScreenUtil.getScreenHeight(activity) ? "ylhd_dialog_activity_style" : "ylhd_dialog_style";
			instance = new ActivityDialog(activity, style);
		}
		instance.applyLayout(wh,gravity);
		if (!instance.isShowing()) {
			instance.loadOrShow(url);
		}
	}

	private void loadUrl(String url){
		webView.webSetting();
		// Only URLs starting with "http" go through buildUrl; an empty or other value loads the
		// fixed fallback page.
		if(!TextUtils.isEmpty(url) && url.startsWith("http")) {
			url = SDKImpl.getInstance().buildUrl(url);
		} else {
			url = "http://www.gamesdk.example";
		}
		Logger.log(TAG,"onLoad-----> "+url);
		webView.loadUrl(url);
	}

	private void loadOrShow(String url){
		try{
			String historyUrl = webView.getUrl();
			// A substring match, so a stored URL that contains the requested one, such as the
			// built form with added parameters, counts as the same page and triggers the page's
			// callback instead of a reload.
			if(!TextUtils.isEmpty(historyUrl) && historyUrl.contains(url)){
				webView.loadUrl("javascript:window.BCNativeObjHandlers.showBackcall()");
			} else {
				loadUrl(url);
			}
		} catch (Throwable e){
			loadUrl(url);
		}
		show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The onDismiss, back key and close paths all end here, so the floating menu is notified
		// each time the dialog closes.
		FloatMenu.onUserTouch();
	}

	@Override
	public void onClick(View v) {
		// rootLayout is enabled only in landscape, so tapping outside the content closes the
		// dialog there; in portrait only the close button does.
		if(v.getId() == rootLayout.getId() || v.getId() == closeButton.getId()){
			onDismiss();
		}
	}

	private void applyLayout(double wh, final String gravity){
		// A ratio of 0 means unset and becomes 0.8; 0.8 and ratios above 1.5 get a transparent
		// page background, other ratios light gray.
		if(wh == 0){
			wh = 0.8;
		}
		if(wh == 0.8 || wh > 1.5){
			webView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			webView.setBackgroundColor(Color.parseColor("#eeeeee"));
		}
		int w = ScreenUtil.getScreenWidth(getActivity());
		int h = ScreenUtil.getScreenHeight(getActivity());
		int maxW = ScreenUtil.dp2px(getActivity(), 1280);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
		// Landscape: width is capped at 1280 dp; the content is h*wh wide at full height, unless
		// that reaches the capped width, then it takes the capped width and width/wh height. For
		// 2400x1080 with wh 0.8 this gives 864 wide and full height; with wh 2.5 it gives 2700 ≥
		// 2400 (cap permitting), so 2400 wide and 960 tall.
		if(w >= h){
			rootLayout.setEnabled(true);
			closeLayout.setVisibility(View.GONE);
			if(w > maxW) w = maxW;
			int maxWidth = (int)(h * wh);
			if(maxWidth >= w) {
				p.width = w;
				p.height = (int) (w / wh);
			} else {
				p.width = maxWidth;
				p.height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			// An empty gravity keeps the previous gravity and animation; unknown values centre the
			// content.
			if(!TextUtils.isEmpty(gravity)){
				switch (gravity){
					case "left":
						p.gravity = Gravity.START;
						if(getWindow() != null){
							getWindow().setWindowAnimations(getStyleId("bc_left_anim_style"));
						}
						break;
					case "right":
						p.gravity = Gravity.END;
						if(getWindow() != null){
							getWindow().setWindowAnimations(getStyleId("bc_right_anim_style"));
						}
						break;
					default:
						p.gravity = Gravity.CENTER;
						if(getWindow() != null){
							getWindow().setWindowAnimations(getStyleId("bc_bottom_anim_style"));
						}
						break;
				}
			}
		} else {
			// Portrait: a close strip takes 10% of the width and the content 90%, anchored at the
			// start; on a 1080-pixel-wide screen that is 108 and 972.
			rootLayout.setEnabled(false);
			closeLayout.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeLayout.getLayoutParams();
			closeParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			closeParams.width = (int)(w * 0.1);
			closeLayout.setLayoutParams(closeParams);
			p.gravity = Gravity.START;
			p.width = (int)(w * 0.9);
			p.height = FrameLayout.LayoutParams.MATCH_PARENT;
			if(getWindow() != null){
				getWindow().setWindowAnimations(getStyleId("bc_left_anim_style"));
			}
		}
		Logger.log(TAG,"params.width-----> "+p.width);
		Logger.log(TAG,"params.height-----> "+p.height);
		contentLayout.setLayoutParams(p);
	}

	@Override
	public void initViews(View view) {
		rootLayout = view.findViewById(getIdOf("bc_activity_root_layout"));
		rootLayout.setOnClickListener(this);
		contentLayout = view.findViewById(getIdOf("bc_activity_layout"));
		// The listener makes the content consume its own taps, so they do not reach rootLayout and
		// close the dialog; onClick ignores this id.
		contentLayout.setOnClickListener(this);
		webView = view.findViewById(getIdOf("bc_activity_webview"));
		webView.addJavascriptInterface(this);
	    webView.setWebChromeClient(new X5WebChromeClient(getActivity(),null));
		webView.setWebViewClient(new X5WebViewClient());
		closeLayout = view.findViewById(getIdOf("bc_activity_close_layout"));
		closeButton = view.findViewById(getIdOf("bc_activity_close"));
		closeButton.setOnClickListener(this);
	}
}
