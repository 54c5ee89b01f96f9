/*
 * Draws a login and account screen described by a skin: a background image plus input fields and
 * hotspots placed at design coordinates, scaled to the device. showView resolves the image for a
 * named view through SkinViewManager, sizes the root to it, builds the child views once from the
 * key-to-ViewBean map and shows the dialog. If no image exists, it hands the view to
 * SkinViewManager.openView instead. The show listener resets fields per view name, and submit
 * hotspots route to the LoginPresenter call matching currentViewName, which reads input through
 * the MainView getters.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.auth.ScreenUtil;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.SkinViewManager;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.bean.SkinInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ClearTextWatcher;
import com.garvefen.sdk.callback.CountDownTextTimer;
import com.garvefen.sdk.callback.DebouncedClickListener;
import com.garvefen.sdk.presenter.LoginPresenter;
import com.garvefen.sdk.ui.window.AccountDropdown;
import com.garvefen.sdk.util.GlideUtil;
import com.garvefen.sdk.view.MainView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkinDialog extends BaseDialog<MainView, LoginPresenter<MainView>>
        implements MainView {

    private static final String NAME_KEY = "Name";
    private static final String PHONE_KEY = "Phone";
    private static final String ACCOUNT_KEY = "Account";
    private static final String PASSWORD_KEY = "Password";
    private static final String VERIFY_KEY = "Verify";
    private static final String IDENTIFY_CODE_KEY = "IdentifyCode";
    private static final String SUBMIT_KEY = "Submit";
    private static final String LOGIN_SUBMIT_KEY = "LoginSubmit";
    private static final String REGISTER_SUBMIT_KEY = "RegisterSubmit";
    private static final String PROTOCOL_KEY = "Protocol";
    private static final String PROTOCOL_CHECK_KEY = "ProtocolCheck";
    private static final String CONTENT_KEY = "Content";
    private static final String WECHAT_KEY = "Wechat";
    private static final String LOGOUT_KEY = "Logout";
    private static final String MAKE_KEY = "Make";
    private static final String SKIN_DIALOG_TAG = "Skin2Dialog";
    /**
     * Layout description keyed by element name; each key is attached at most once because
     * addViewToLayout records it in addedLayouts.
     */
    private final Map<String, SkinInfo.ViewBean> skinViews;
    /**
     * Keys already attached to rootLayout; an empty list tells showWithImage the child views still
     * need building.
     */
    private final List<String> addedLayouts = new ArrayList<>();
    private FrameLayout rootLayout;
    private ImageView rootBackground;
    private String currentViewName;
    private EditText phoneEdit;
    private EditText verifyEdit;
    private EditText nameEdit;
    private EditText identifyEdit;
    private EditText accountEdit;
    private EditText passwordEdit;
    private ImageView accountArrow;
    private ImageView passwordToggle;
    private ImageView protocolCheck;
    private X5WebView contentWebView;
    /**
     * Design width the ViewBean coordinates are written against; zero until the first background
     * image sets it, then kept.
     */
    private int designWidth;
    private CountDownTextTimer verifyCountdown;
    private TextView verifyButton;
    /**
     * Starts true so the first togglePasswordVisibility call flips it to false and masks the
     * password.
     */
    private boolean passwordVisible = true;
    /**
     * Returned by isAgreed; register views reset it to false each time they are shown.
     */
    private boolean protocolChecked = true;
    /**
     * True from showView until the dialog is dismissed or showView falls back to showNoViewDialog.
     */
    private boolean started = false;


    public SkinDialog(Activity activity, Map<String, SkinInfo.ViewBean> viewBeanMap) {
        super(activity);
        skinViews = viewBeanMap;
        // Runs on every show and prepares the view named in currentViewName; names not listed
        // here, such as IdentifyView, get no reset.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!TextUtils.isEmpty(currentViewName)) {
                    switch (currentViewName) {
                        case "LoginView":
                            // Prefills the first entry the saved map yields and shows the dropdown
                            // arrow only when saved accounts exist; skins without an account field
                            // skip this part.
                            Map<String, String> map = SdkPreferences.getInstance().getAccountPasswordMap();
                            if (accountArrow != null) {
                                if (!map.isEmpty()) {
                                    accountArrow.setVisibility(View.VISIBLE);
                                    for (String key : map.keySet()) {
                                        accountEdit.setText(key);
                                        passwordEdit.setText(map.get(key));
                                        break;
                                    }
                                } else {
                                    accountArrow.setVisibility(View.INVISIBLE);
                                }
                            }
                            // Setting true before toggling makes the login view always open
                            // masked, whatever state the user left it in.
                            passwordVisible = true;
                            togglePasswordVisibility();
                            break;
                        case "RegisterView":
                            // Register screens require a fresh agreement tap: the check image is
                            // cleared and protocolChecked stays false until the user taps it.
                            protocolChecked = false;
                            if (protocolCheck != null) {
                                protocolCheck.setImageResource(getDrawableId("yile_transparent"));
                            }
                            // Clears the account and then the password field.
                            showLoading();
                            showMain();
                            break;
                        case "TelLoginView":
                        case "TelRegisterView":
                            protocolChecked = false;
                            if (protocolCheck != null) {
                                protocolCheck.setImageResource(getDrawableId("yile_transparent"));
                            }
                            // Clears the verification code field.
                            hideLoading();
                            break;
                        case "ProtocolView":
                            if (contentWebView != null) {
                                contentWebView.webSetting();
                                String agreementUrl = getAgreementUrl();
                                contentWebView.loadUrl(agreementUrl);
                            }
                            break;
                        case "ForgetView":
                            hideLoading();
                            showMain();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_skin");
    }

    @Override
    protected LoginPresenter<MainView> createPresenter() {
        return new LoginPresenter<>();
    }

    @Override
    public void initViews(View view) {
        rootLayout = view.findViewById(getIdOf("bc_skin_root_layout"));
        rootBackground = view.findViewById(getIdOf("bc_skin_root_bg"));
    }

    public boolean isStarted() {
        return started;
    }

    private void buildViews() {
        // The first switch sorts keys: input keys, the content view and the protocol check get
        // their own setup and skip the rest of the loop, while button keys and unknown keys fall
        // through to a plain hotspot view.
        for (Map.Entry<String, SkinInfo.ViewBean> entry : skinViews.entrySet()) {
            String key = entry.getKey();
            SkinInfo.ViewBean value = entry.getValue();
            Logger.log(SKIN_DIALOG_TAG, "setView:key=" + key);
            switch (key) {
                case LOGOUT_KEY:
                case WECHAT_KEY:
                case PROTOCOL_KEY:
                case MAKE_KEY:
                case SUBMIT_KEY:
                case LOGIN_SUBMIT_KEY:
                case REGISTER_SUBMIT_KEY:
                    break;
                case PHONE_KEY:
                    addInputView(PHONE_KEY, value);
                    continue;
                case ACCOUNT_KEY:
                    addInputView(ACCOUNT_KEY, value);
                    continue;
                case NAME_KEY:
                    addInputView(NAME_KEY, value);
                    continue;
                case PASSWORD_KEY:
                    addInputView(PASSWORD_KEY, value);
                    continue;
                case VERIFY_KEY:
                    addInputView(VERIFY_KEY, value);
                    continue;
                case IDENTIFY_CODE_KEY:
                    addInputView(IDENTIFY_CODE_KEY, value);
                    continue;
                case CONTENT_KEY:
                    // The web view background is set to fully transparent ARGB so the skin image
                    // shows through the agreement page.
                    contentWebView = new X5WebView(getActivity());
                    addViewToLayout(CONTENT_KEY, contentWebView, value);
                    contentWebView.setBackgroundColor(Color.parseColor("#00000000"));
                    continue;
                case PROTOCOL_CHECK_KEY:
                    protocolCheck = new ImageView(getActivity());
                    addViewToLayout(PROTOCOL_CHECK_KEY, protocolCheck, value);
                    // Each tap flips the agreement: checked shows the skin's check image,
                    // unchecked swaps in a transparent drawable.
                    protocolCheck.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick() {
                            if (protocolChecked) {
                                protocolChecked = false;
                                protocolCheck.setImageResource(getDrawableId("yile_transparent"));
                            } else {
                                protocolChecked = true;
                                SkinViewManager.bindSkinImage("user_agree_check.png", protocolCheck);
                            }
                        }
                    });
                    continue;
                default:
                    break;
            }
            // All remaining keys get a plain view placed on the skin, then their own click behaviour
            View view = new View(getActivity());
            addViewToLayout(key, view, value);
            switch (key) {
                case SUBMIT_KEY:
                case LOGIN_SUBMIT_KEY:
                case REGISTER_SUBMIT_KEY:
                    // All three submit keys share one handler that picks the action from
                    // currentViewName at click time.
                    view.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick() {
                            onSubmitClicked();
                        }
                    });
                    break;
                case PROTOCOL_KEY:
                    view.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick() {
                            SkinViewManager.showView("ProtocolView");
                        }
                    });
                    break;
                case WECHAT_KEY:
                    view.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick() {
                            presenter.submitWechatLogin();
                        }
                    });
                    view.setBackgroundResource(getDrawableId("garvefen_login_wechat"));
                    break;
                case LOGOUT_KEY:
                    // Logout asks the presenter to log out and closes the dialog at once, without
                    // waiting for a result.
                    view.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick() {
                            presenter.logout();
                            onDismiss();
                        }
                    });
                    break;
                case MAKE_KEY:
                    view.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick() {
                            presenter.loadUserInfo();
                        }
                    });
                    break;
                default:
                    // An unknown key with a jump target opens that view and closes this one;
                    // without one it becomes a dim overlay, #50000000 being black at alpha 0x50,
                    // that is 80 of 255 or about 31%.
                    if (!TextUtils.isEmpty(value.getJump())) {
                        view.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onSafeClick() {
                                SkinViewManager.showView(value.getJump());
                                onDismiss();
                            }
                        });
                    } else {
                        view.setBackgroundColor(Color.parseColor("#50000000"));
                    }
            }
        }
    }

    /**
     * Raises an error instead of sending while the countdown is missing or still running, which
     * blocks repeat requests until it goes idle; onCodeSent starts it once the code is sent.
     */
    private void requestVerifyCode() {
        String interfaceName;
        if (verifyCountdown == null || !verifyCountdown.isIdle()) {
            onError("亲~不能重复点击获取验证码~");
        } else {
            // ForgetView asks for a password-reset code; every other view uses the combined
            // register-or-login code.
            if (currentViewName.equals("ForgetView")) {
                interfaceName = "resetPassword";
            } else {
                interfaceName = "registerOrLogin";
            }
            presenter.sendCode(interfaceName);
        }
    }

    /**
     * View names not listed here make a submit tap do nothing.
     */
    private void onSubmitClicked() {
        switch (currentViewName) {
            case "IdentifyView":
                presenter.submitRealName();
                break;
            case "ForgetView":
                presenter.resetPassword();
                break;
            case "ProtocolView":
                onDismiss();
                break;
            case "LoginView":
                presenter.submitAccountLogin();
                break;
            case "TelLoginView":
                presenter.submitPhoneLogin();
                break;
            case "RegisterView":
                presenter.submitAccountRegister();
                break;
            case "TelRegisterView":
                // A phone register skin with no password field is submitted as phone login, so one
                // view name serves both flows.
                if (passwordEdit != null) {
                    presenter.submitPhoneRegister();
                } else {
                    presenter.submitPhoneLogin();
                }
                break;
        }
    }

    /**
     * The arrow points up while the saved-account list is open and down after it closes, and is
     * hidden if no saved accounts remain at that point.
     */
    private void bindAccountPopup(View view) {
        AccountDropdown.show(view, accountEdit, passwordEdit, new AccountDropdown.DropdownListener() {
            @Override
            public void onShow() {
                SkinViewManager.bindSkinImage("account_shang.png", accountArrow);
            }

            @Override
            public void onDismiss() {
                SkinViewManager.bindSkinImage("account_xia.png", accountArrow);
                Map<String, String> accountPasswordMap = SdkPreferences.getInstance().getAccountPasswordMap();
                if (accountPasswordMap.isEmpty()) {
                    accountArrow.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Flips passwordVisible and swaps both the toggle icon and the transformation; after the flip,
     * false means masked text. Skins without a password field make this a no-op.
     */
    private void togglePasswordVisibility() {
        if (passwordEdit == null) {
            return;
        }
        if (passwordVisible) {
            passwordVisible = false;
            SkinViewManager.bindSkinImage("pass_show.png", passwordToggle);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordVisible = true;
            SkinViewManager.bindSkinImage("pass_normal.png", passwordToggle);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Account success closes every skin view and reopens the first one; plain login success only
     * closes them.
     */
    @Override
    public void onAccountSuccess() {
        SkinViewManager.dismissAllViews();
        SkinViewManager.showFirstView();
    }

    @Override
    public void onLoginSuccess() {
        SkinViewManager.dismissAllViews();
    }

    /**
     * Fixed values: this screen reports announce status 0 and an empty session id.
     */
    @Override
    public int getAnnounceStatus() {
        return 0;
    }

    @Override
    public String getSessionId() {
        return "";
    }

    /**
     * Each field getter returns trimmed text, or an empty string when the skin has no such field,
     * so the presenter gets no null from them.
     */
    @Override
    public String getAccount() {
        if (accountEdit != null) {
            return accountEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getPassword() {
        if (passwordEdit != null) {
            return passwordEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getIdCard() {
        if (identifyEdit != null) {
            return identifyEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getCode() {
        if (verifyEdit != null) {
            return verifyEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getPhone() {
        if (phoneEdit != null) {
            return phoneEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getRealName() {
        if (nameEdit != null) {
            return nameEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    public boolean isAgreed() {
        return protocolChecked;
    }

    @Override
    public int getRedPacketRule() {
        return SdkPreferences.getInstance().getInitInfo().getRed_packet_rule();
    }

    /**
     * The countdown exists only if the verify button was tapped, because its click handler creates
     * it before asking for a code.
     */
    @Override
    public void onCodeSent() {
        if (verifyCountdown != null) {
            verifyCountdown.start();
        }
    }

    /**
     * Cleaning the web view and clearing started lets the same dialog be reused by a later
     * showView.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        if (contentWebView != null) {
            contentWebView.clean();
        }
        started = false;
    }

    /**
     * The loading hooks are used here to clear fields: showLoading empties the account,
     * hideLoading the code and showMain the password.
     */
    @Override
    public void showLoading() {
        if (accountEdit != null) {
            accountEdit.setText("");
        }
    }

    @Override
    public void hideLoading() {
        if (verifyEdit != null) {
            verifyEdit.setText("");
        }
    }

    @Override
    public void showMain() {
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }

    /**
     * Fills account and password from the presenter's user info, skipping fields the skin lacks.
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        if (accountEdit != null) {
            accountEdit.setText(userInfo.getAccount());
        }
        if (passwordEdit != null) {
            passwordEdit.setText(userInfo.getPassword());
        }
    }

    /**
     * Places the child at the ViewBean's scaled position and size, start-aligned inside
     * rootLayout; a key seen before is logged as an error and not added again.
     */
    private void addViewToLayout(String key, View child, SkinInfo.ViewBean viewBean) {
        if (addedLayouts.contains(key)) {
            Logger.error(SKIN_DIALOG_TAG, "addViewLayoutParams:" + key);
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleSize(viewBean.getPw()),
                scaleSize(viewBean.getPh()));
        params.topMargin = scaleSize(viewBean.getPy());
        params.leftMargin = scaleSize(viewBean.getPx());
        params.gravity = Gravity.START;
        child.setLayoutParams(params);
        rootLayout.addView(child);
        addedLayouts.add(key);
    }

    /**
     * Converts a design-space value to device pixels relative to designWidth, which showWithImage
     * sets before any view is built.
     */
    private int scaleSize(int size) {
        return ScreenUtil.scale(getActivity(), size, designWidth);
    }

    /**
     * Text sizes go through the same design scaling before conversion to a text size.
     */
    private int scaleText(int fontSize) {
        return ScreenUtil.toTextSize(getActivity(), scaleSize(fontSize));
    }

    /**
     * Inflates the shared input row, places it, styles text and hint from the ViewBean, then wires
     * the field into the matching member so the getters can read it. The left icon is the skin
     * image named after the key itself.
     */
    private void addInputView(String viewName, SkinInfo.ViewBean viewBean) {
        View view = View.inflate(getActivity(), getLayoutIdByName("garvefen_layout_skin_input"), null);
        addViewToLayout(viewName, view, viewBean);
        View layoutInputEditText = view.findViewById(getIdOf("bc_skin_input_layout"));
        layoutInputEditText.setPadding(scaleSize(5), 0, scaleSize(10), 0);
        EditText editText = view.findViewById(getIdOf("bc_skin_input_et"));
        editText.setTextColor(Color.parseColor(viewBean.getTextColor()));
        editText.setHintTextColor(Color.parseColor(viewBean.getTextHintColor()));
        editText.setTextSize(scaleText(viewBean.getTextSize()));
        ImageView leftImageView = view.findViewById(getIdOf("bc_skin_input_iv1"));
        ImageView cleanImageView = view.findViewById(getIdOf("bc_skin_input_clean"));
        ImageView rightImageView = view.findViewById(getIdOf("bc_skin_input_iv2"));
        editText.addTextChangedListener(new ClearTextWatcher(editText, cleanImageView));
        loadIcon(viewBean.getPh(), cleanImageView, "clear.png");
        loadIcon(viewBean.getPh(), leftImageView, viewName);
        switch (viewName) {
            case ACCOUNT_KEY:
                accountEdit = editText;
                accountArrow = rightImageView;
                loadIcon(viewBean.getPh(), rightImageView, "account_xia.png");
                accountEdit.setHint("请输入账号");
                accountEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                rightImageView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick() {
                        bindAccountPopup(layoutInputEditText);
                    }
                });
                break;
            case PASSWORD_KEY:
                passwordEdit = editText;
                passwordToggle = rightImageView;
                passwordToggle.setVisibility(View.VISIBLE);
                loadIcon(viewBean.getPh(), rightImageView, "pass_show.png");
                passwordEdit.setHint("请输入密码");
                passwordEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                // Password input is capped at 32 characters.
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(32);
                passwordEdit.setFilters(filters);
                // This first toggle after creation masks the field and sets the matching icon.
                togglePasswordVisibility();
                rightImageView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick() {
                        togglePasswordVisibility();
                    }
                });
                break;
            case NAME_KEY:
                nameEdit = editText;
                nameEdit.setHint("请输入姓名");
                nameEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                break;
            case PHONE_KEY:
                phoneEdit = editText;
                phoneEdit.setHint("请输入手机号");
                phoneEdit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                break;
            case VERIFY_KEY:
                verifyEdit = editText;
                verifyEdit.setHint("请输入验证码");
                verifyEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                verifyButton = view.findViewById(getIdOf("bc_skin_input_tv"));
                verifyButton.setTextColor(Color.parseColor(viewBean.getTextColor()));
                verifyButton.setTextSize(scaleText(viewBean.getTextSize()));
                verifyButton.setVisibility(View.VISIBLE);
                verifyButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick() {
                        // The countdown is created on the first tap and bound to the button's
                        // text.
                        if (verifyCountdown == null) {
                            verifyCountdown = new CountDownTextTimer(verifyButton);
                        }
                        requestVerifyCode();
                    }
                });
                break;
            case IDENTIFY_CODE_KEY:
                identifyEdit = editText;
                identifyEdit.setHint("请输入身份证");
                identifyEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }
    }

    /**
     * Sizes the icon from the row height, e.g. a row with ph 60 gets width scaleSize(60) and
     * height scaleSize(60) minus scaleSize(5). The cast requires the icon to sit in a
     * LinearLayout.
     */
    private void loadIcon(int height, ImageView icon, String name) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
        params.width = scaleSize(height);
        params.height = scaleSize(height) - scaleSize(5);
        icon.setLayoutParams(params);
        SkinViewManager.bindSkinImage(name, icon);
    }

    /**
     * Fallback when the skin has no image for the view: clears started and lets SkinViewManager
     * open the view by name with the account typed so far.
     */
    private void showNoViewDialog(String viewName) {
        started = false;
        Logger.error(SKIN_DIALOG_TAG, "onShowNoViewDialog:" + viewName);
        SkinViewManager.openView(getActivity(), currentViewName, getAccount());
    }

    /**
     * Reads only the image bounds without decoding pixels, sizes and centres rootLayout to the
     * scaled image, loads the image as the background, then builds child views only on the first
     * call.
     */
    private void showWithImage(String imagePath) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置 inJustDecodeBounds 为 true, 只查询宽高
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // The first image fixes the design width as its shorter side, e.g. a 1280x720 image gives
        // 720, and later images and all ViewBean coordinates scale against it.
        if (designWidth == 0) {
            designWidth = Math.min(imageHeight, imageWidth);
        }
        params.height = scaleSize(imageHeight);
        params.width = scaleSize(imageWidth);
        params.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(params);
        GlideUtil.load(rootBackground, imagePath);
        if (addedLayouts.isEmpty()) {
            buildViews();
        }
        show();
    }

    /**
     * An empty name means LoginView; the name is stored before the lookup so the show listener,
     * submit handler and fallback all use it.
     */
    public void showView(String viewName) {
        started = true;
        if (TextUtils. isEmpty(viewName)) {
            viewName = "LoginView";
        }
        currentViewName = viewName;
        String viewPath = SkinViewManager.getViewImagePath(getActivity(), viewName);
        if (!TextUtils.isEmpty(viewPath)) {
            showWithImage(viewPath);
        } else {
            showNoViewDialog(viewName);
        }
    }
}
