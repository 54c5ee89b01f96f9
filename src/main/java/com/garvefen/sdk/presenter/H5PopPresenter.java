/*
 * Fetches popup data for a server id and passes the popup's image and URL on, both through
 * H5PopApiImpl. Fetch results go to showPop, a successful image call closes the popup, and
 * failures go to onError.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.H5PopApi;
import com.garvefen.sdk.api.impl.H5PopApiImpl;
import com.garvefen.sdk.bean.H5PopInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.view.PopView;

public class H5PopPresenter<T extends PopView> extends BasePresenter<T> {

    private final H5PopApi h5PopApi = new H5PopApiImpl();

    /**
     * serverId is passed on unchanged; the view shows whatever is returned.
     */
    public void loadPopInfo(String serverId) {
        h5PopApi.fetchH5Pop(serverId, new ResultCallback<H5PopInfo>() {
            @Override
            public void onError(String msg) {
                T view = getView();
                if (view != null) {
                    view.onError(msg);
                }
            }

            @Override
            public void onSuccess(H5PopInfo result) {
                // Skipping a missing view means a late result is dropped, not queued.
                T view = getView();
                if (view != null) {
                    view.showPop(result);
                }
            }
        });
    }

    public void showPopImage() {
        // The image and URL are read from the view when the call starts, so a view must be
        // attached then; the callbacks check it again because it may be gone by the time they run.
        h5PopApi.showPopImage(getView().getPopImage(), getView().getPopUrl(), new SimpleCallback() {
            @Override
            public void onError(String msg) {
                T view = getView();
                if (view != null) {
                    view.onError(msg);
                }
            }

            @Override
            public void onSuccess() {
                T view = getView();
                if (view != null) {
                    view.closePop();
                }
            }
        });
    }

}
