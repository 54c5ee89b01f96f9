/*
 * Checks, without running any SDK flow, that the resources the code looks up by name exist. Each
 * LAYOUTS row is resolved through MResource and inflated with the plain application context. Every
 * listed id is then searched for, and its view must be an instance of the named class and, where
 * given, sit in a parent of the named class. Styles and drawables are checked only for a nonzero
 * id. Class names in the table go through type(), which tries a fixed list of packages, so entries
 * can use short names.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvefen.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every layout of shared/resources.txt inflates through MResource and holds each id the code looks up, of the
 * type the code casts it to ("id:Type", "/Parent" where the code casts the view's LayoutParams).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /**
     * Each row is a layout name followed by space-separated entries, either "id:Type" or
     * "id:Type/ParentType". Rows are split on spaces and entries on ':' or '/', so no name may
     * contain a space, colon or slash. For example, "bc_activity_layout:View/FrameLayout" needs a
     * view with that id whose parent is a FrameLayout. A row holding only a layout name would
     * check only that it resolves and inflates.
     */
    private static final String[] LAYOUTS = {
            "garvefen_dialog_loading ylhd_loading_indicator:LoadingIndicatorView",
            "garvefen_dialog_permission bc_permission_title:TextView bc_permission_content:TextView",
            "garvefen_dialog_report_requite ylhd_dialog_close:View ylhd_report_requite_list:ListView",
            "garvefen_dialog_account_authentication tv_ylhd_skip:TextView tv_ylhd_information_hint:TextView "
                    + "et_ylhd_name:EditText iv_ylhd_name_close:View et_ylhd_identity_card:EditText "
                    + "iv_ylhd_identity_card_close:View btn_ylhd_authentication:View ylhd_customer_service:View",
            "garvefen_dialog_account_authentication2 tv_ylhd_skip:TextView tv_ylhd_information_hint:TextView "
                    + "et_ylhd_name:EditText iv_ylhd_name_close:View et_ylhd_identity_card:EditText "
                    + "iv_ylhd_identity_card_close:View btn_ylhd_authentication:View ylhd_customer_service:View "
                    + "tv_ylhd_skip2:View ylhd_authentication_reward_tv:TextView ylhd_authentication_reward_gv:GridView",
            "garvefen_dialog_screenshot bc_screenshot_root_layout:View bc_screenshot_state:ImageView "
                    + "bc_screenshot_msg:TextView bc_screenshot_account:TextView bc_screenshot_password:TextView "
                    + "bc_screenshot_enter_game:Button bc_screenshot_official_account_name:TextView",
            "garvefen_dialog_account_message tv_ylhd_close:View btn_ylhd_binding:TextView "
                    + "btn_ylhd_update_pwd:TextView btn_ylhd_authentication:TextView ylhd_binding_dot:View "
                    + "ylhd_authentication_dot:View",
            "garvefen_dialog_subscription ylhd_subscription_bg:ImageView ylhd_subscription_code:ImageView "
                    + "ylhd_subscription_tv:View ylhd_subscription_close:View",
            "garvefen_dialog_select_pay ylhd_select_pay_list:ListView ylhd_select_pay_money_tv:TextView "
                    + "ylhd_select_pay_close:View ylhd_select_pay_btn:View",
            "garvefen_dialog_register bc_register_account:EditText bc_register_account_close:ImageView "
                    + "bc_register_password:EditText bc_register_password_close:ImageView "
                    + "bc_register_password_show_hide:CheckBox bc_register_privacy_checkbox:CheckBox bc_register_btn:View "
                    + "bc_register_account_login:TextView bc_register_phone_login:TextView bc_register_privacy:TextView",
            "garvefen_dialog_get_gift lv_ylhd_gift_list:ListView ylhd_dialog_close:ImageView ll_ylhd_back:View "
                    + "rl_ylhd_gift_list:View rl_ylhd_gift_mssage:View iv_ylhd_gift_img:ImageView "
                    + "tv_ylhd_gift_name:TextView tv_ylhd_gift_content:TextView tv_ylhd_gift_code:TextView "
                    + "btn_ylhd_copy_code:Button tv_ylhd_gift_func_btn:TextView rl_ylhd_gift_func:View "
                    + "tv_ylhd_gift_func:TextView",
            "garvefen_dialog_update bc_update_title:TextView bc_update_describe:TextView "
                    + "bc_update_progressbar_layout:View bc_update_progressbar:ProgressBar bc_update_force_btn_layout:View "
                    + "bc_update_btn_layout:View bc_update_force_btn:TextView bc_update_cancel:TextView "
                    + "bc_update_btn:TextView",
            "garvefen_dialog_alert ylhd_alert_title:TextView ylhd_alert_content:TextView "
                    + "ylhd_alert_cancel:TextView ylhd_alert_confirm:TextView ylhd_alert_single:TextView "
                    + "ylhd_alert_double_btn_layout:View ylhd_alert_single_btn_layout:View",
            "garvefen_dialog_update_pwd iv_ylhd_close:ImageView rl_ylhd_get_code:View rl_ylhd_success:View "
                    + "ll_ylhd_update_pwd:View tv_ylhd_phone:TextView btn_ylhd_get_code:TextView et_ylhd_code:EditText "
                    + "iv_ylhd_close_code:View btn_ylhd_code_next:Button et_ylhd_pwd:EditText iv_ylhd_pwd_close:View "
                    + "ylhd_pwd_show_hide:CheckBox btn_ylhd_pwd_next:Button btn_ylhd_affirm:Button",
            "garvefen_dialog_forget_pwd iv_ylhd_close:View ll_ylhd_back:View ylhd_input_layout:View "
                    + "rl_ylhd_find_pwd_two:View rl_ylhd_get_code:View rl_ylhd_success:View ylhd_input_message:TextView "
                    + "ylhd_input_iv:ImageView ylhd_input_ed:EditText ylhd_input_close:View ylhd_input_show_hide:CheckBox "
                    + "ylhd_input_next:Button tv_ylhd_show_message:TextView btn_ylhd_next_course:Button "
                    + "tv_ylhd_repair_result:TextView tv_ylhd_phone:TextView btn_ylhd_get_code:TextView "
                    + "et_ylhd_code:EditText iv_ylhd_close_code:View btn_ylhd_code_next:Button tv_ylhd_phone_waive:TextView "
                    + "btn_ylhd_affirm:Button",
            "garvefen_dialog_bing_phone iv_ylhd_close:ImageView ll_ylhd_back:LinearLayout "
                    + "ylhd_bing_phone_layout:View et_ylhd_phone:EditText iv_ylhd_phone_close:ImageView "
                    + "btn_ylhd_next:Button ylhd_get_code_layout:View tv_ylhd_phone:TextView btn_ylhd_get_code:TextView "
                    + "et_ylhd_code:EditText iv_ylhd_code_close:ImageView btn_ylhd_code_next:Button "
                    + "tv_ylhd_phone_waive:TextView ylhd_success_layout:View btn_ylhd_affirm:Button",
            "garvefen_dialog_activity bc_activity_root_layout:View bc_activity_layout:View/FrameLayout "
                    + "bc_activity_webview:x5.X5WebView bc_activity_close_layout:View/FrameLayout bc_activity_close:View",
            "garvefen_dialog_h5pop bc_h5pop_layout:View/FrameLayout bc_h5pop_image:ImageView bc_h5pop_close:View",
            "garvefen_dialog_login bc_login_other_login_layout:View bc_login_wechat:View "
                    + "bc_login_account_title:View bc_login_account_title_pitch:View bc_login_phone_title:View "
                    + "bc_login_phone_title_pitch:View bc_login_account_layout:View bc_login_phone_layout:View "
                    + "bc_login_find_pwd:View bc_login_find_pwd2:View bc_login_register_btn:View bc_login_login_btn:View "
                    + "bc_login_account_et:EditText bc_login_account_et_close:View bc_login_password_et:EditText "
                    + "bc_login_password_et_close:View bc_login_password_show_hide:CheckBox bc_login_phone_et:EditText "
                    + "bc_login_phone_et_close:View bc_login_phone_get_code:TextView bc_login_code_et:EditText "
                    + "bc_login_code_et_close:View bc_login_privacy_layout:View bc_login_privacy_checkbox:CheckBox "
                    + "bc_login_account_pull:ImageView bc_login_privacy_view:TextView bc_login_account_et_layout:View",
            "garvefen_dialog_skin bc_skin_root_layout:FrameLayout/FrameLayout bc_skin_root_bg:ImageView",
            "garvefen_layout_skin_input bc_skin_input_layout:View bc_skin_input_et:EditText "
                    + "bc_skin_input_iv1:ImageView/LinearLayout bc_skin_input_clean:ImageView/LinearLayout "
                    + "bc_skin_input_iv2:ImageView/LinearLayout bc_skin_input_tv:TextView",
            "garvefen_dialog_login_tips ylhd_login_tips_user:TextView",
            "garvefen_window_dropdown_account ylhd_account_list:ListView",
            "garvefen_window_home_page iv_ylhd_close:View tv_ylhd_copy_user:View tv_ylhd_cut_user:View "
                    + "iv_ylhd_user_img:ImageView tv_ylhd_user_name:TextView rl_ylhd_attestation_win:View "
                    + "iv_ylhd_attrstation:View gv_ylhd_user_function:GridView",
            "garvefen_window_float ylhd_float_image:ImageView",
            "garvefen_window_float_red_packet ylhd_float_image:ImageView",
            "garvefen_item_account_list ylhd_account_layout:View ylhd_account:TextView "
                    + "ylhd_account_close:ImageView ylhd_account_line:View",
            "garvefen_item_authentication_reward bc_authentication_reward_iv:ImageView",
            "garvefen_item_flotation_home_page iv_ylhd_flotation_img:ImageView tv_ylhd_flotation_name:TextView "
                    + "tv_ylhd_flotation_layout:View iv_ylhd_flotation_dot:View",
            "garvefen_item_gift_bag iv_ylhd_gift_img:ImageView tv_ylhd_gift_name:TextView "
                    + "btn_ylhd_gift_get:Button",
            "garvefen_item_select_pay ylhd_select_pay_item_layout:View ylhd_select_pay_item_image:ImageView "
                    + "ylhd_select_pay_item_name:TextView ylhd_select_pay_item_currency:TextView "
                    + "ylhd_select_pay_item_tick:View",
            "garvefen_item_report_requite report_requite_text:TextView report_requite_type:TextView "
                    + "report_requite_repot_role:TextView",
            "garvefen_dialog_webview ylhd_webview_back:View tv_ylhd_title:TextView wv_ylhd_webview:x5.X5WebView "
                    + "sdk_web_progressBar:ProgressBar",
            "garvefen_activity_splash bc_splash_game_layout:View bc_splash_first_content:TextView "
                    + "bc_splash_first_confirm:View bc_splash_first_cancel:View",
    };

    /**
     * Style names that must resolve to a nonzero id through MResource.getStyleId. Only existence
     * is checked, not attributes.
     */
    private static final String[] STYLES = {"ylhd_dialog_style", "ylhd_dialog_activity_style",
            "bc_left_anim_style", "bc_right_anim_style", "bc_bottom_anim_style"};

    /**
     * Drawable names checked the same way through MResource.getDrawableId.
     */
    private static final String[] DRAWABLES = {"garvefen_error", "garvefen_succeed", "garvefen_account_btn_selector",
            "garvefen_update_phone_button_bg", "garvefen_authentication_enabled", "garvefen_pwd", "yile_transparent",
            "garvefen_login_wechat", "garvefen_upward", "garvefen_down", "garvefen_float", "garvefen_float_red_packet"};

    /**
     * Tries android.widget, then android.view, then the SDK's widgets package, and returns the
     * first class that loads. For example, "View" fails as android.widget.View and loads as
     * android.view.View. A dotted name such as x5.X5WebView is appended to each prefix in the same
     * way.
     */
    private static Class<?> type(String name) throws ClassNotFoundException {
        for (String prefix : new String[]{"android.widget.", "android.view.", "com.garvefen.sdk.android.widgets."}) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        // A name that loads under no prefix throws, which fails the test instead of skipping the
        // type check.
        throw new ClassNotFoundException(name);
    }

    @Test
    public void everyLayoutHasItsViews() throws Exception {
        // The Robolectric application context is used, so layouts inflate outside any activity.
        Context context = RuntimeEnvironment.getApplication();
        for (String row : LAYOUTS) {
            String[] parts = row.split(" ");
            // A zero id means the name did not resolve. The layout name is the assertion message,
            // so the failing row is named.
            int layoutId = MResource.getLayoutId(context, parts[0]);
            assertNotEquals(parts[0], 0, layoutId);
            // Inflating with a null root returns the layout's own top view, and findViewById below
            // searches that tree.
            View root = LayoutInflater.from(context).inflate(layoutId, null);
            for (int i = 1; i < parts.length; i++) {
                // Yields [id, Type] or [id, Type, ParentType]. For example,
                // "bc_skin_input_iv1:ImageView/LinearLayout" gives three parts.
                String[] spec = parts[i].split("[:/]");
                String where = parts[0] + "/" + spec[0];
                // findViewById searches the whole inflated tree, so an id nested anywhere below
                // the top counts. The message names layout and id together.
                View view = root.findViewById(MResource.getId(context, spec[0]));
                assertNotNull(where, view);
                // isInstance accepts subclasses. An entry of View matches any view, and TextView
                // also matches a Button or EditText, so only the cast the code needs is enforced.
                assertTrue(where + " is " + view.getClass().getName(), type(spec[1]).isInstance(view));
                if (spec.length > 2) {
                    // Runs only for entries with a third part. getParent() of the layout's top
                    // view is null after a null-root inflate, so such an entry could never pass
                    // for that view.
                    assertTrue(where + " parent", type(spec[2]).isInstance(view.getParent()));
                }
            }
        }
    }

    @Test
    public void accountDropdownFindsItsViewsInsideTheAccountLayout() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(MResource.getLayoutId(context, "garvefen_dialog_login"), null);
        // The four ids are searched inside the account layout's subtree, not the whole dialog.
        // Moving one of them out of that layout fails here even though everyLayoutHasItsViews
        // would still pass.
        View accountLayout = root.findViewById(MResource.getId(context, "bc_login_account_layout"));
        for (String id : new String[]{"bc_login_account_et", "bc_login_password_et", "bc_login_account_pull",
                "bc_login_account_et_layout"}) {
            assertNotNull(id, accountLayout.findViewById(MResource.getId(context, id)));
        }
    }

    @Test
    public void stylesAndDrawablesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        // Each name that resolves to zero fails with itself as the message. Drawables are checked
        // the same way below.
        for (String style : STYLES) {
            assertNotEquals(style, 0, MResource.getStyleId(context, style));
        }
        for (String drawable : DRAWABLES) {
            assertNotEquals(drawable, 0, MResource.getDrawableId(context, drawable));
        }
    }
}
