/*
 * Lists UserInfo.ReportRequiteBean entries with a ReportAdapter. Static showDialog reuses one
 * instance per current activity and fills and shows it only when it is not visible, and the close
 * button dismisses it.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.adapter.ReportAdapter;
import com.garvefen.sdk.presenter.BasePresenter;
import com.garvefen.sdk.view.BaseView;
import com.garvefen.sdk.bean.UserInfo;

import java.util.List;

public class ReportRequiteDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {

    private View closeButton;
    private ListView reportList;
    private static ReportRequiteDialog instance;

    public ReportRequiteDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_report_requite");
    }

    @Override
    public void initViews(View rootView) {
        closeButton = rootView.findViewById(getIdOf("ylhd_dialog_close"));
        closeButton.setOnClickListener(this);
        reportList = rootView.findViewById(getIdOf("ylhd_report_requite_list"));
    }

    /**
     * The parameter shadows the field, so this.reportList is the ListView. A new adapter is built
     * on every call.
     */
    private void showReports(List<UserInfo.ReportRequiteBean> reportList) {
        ReportAdapter adapter = new ReportAdapter(getActivity(), reportList);
        this.reportList.setAdapter(adapter);
        show();
    }

    public static void showDialog(List<UserInfo.ReportRequiteBean> reportList) {
        // A null or empty list returns before any dialog is made.
        if (reportList == null || reportList.size() == 0) {
            return;
        }
        final Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance == null || instance.getActivity() != activity) {
            instance = new ReportRequiteDialog(activity);
        }
        // While it is showing, a newer list is ignored until the dialog is closed.
        if (!instance.isShowing()) {
            instance.showReports(reportList);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is wired, so this is the only click handled.
        if (v.getId() == closeButton.getId()) {
            dismiss();
        }
    }
}
