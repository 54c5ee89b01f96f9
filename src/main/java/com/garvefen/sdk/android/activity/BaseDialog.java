/*
 * Base for the SDK's full-screen, untitled, non-cancelable dialogs: the constructor styles the
 * window, inflates the layout a subclass names through getLayoutId, and hands the root view to
 * initView. Resource ids are looked up by name at run time through MResource.
 */
package com.garvefen.sdk.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garvefen.sdk.util.MResource;

abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Activity mContext;

    protected BaseDialog(Activity context) {
        super(context);
        mContext = context;
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().getDecorView().setPadding(0, 0, 0, 0);

            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
        }

        // getLayoutId and initView run inside this constructor, before subclass field
        // initializers, so any field a subclass sets in initView must have no initializer or that
        // initializer would overwrite it.
        View contentView = View.inflate(context, getLayoutId(), null);
        setContentView(contentView);
        initView(contentView);
    }

    public abstract int getLayoutId();

    protected int getId(String id) {
        return MResource.getId(mContext, id);
    }

    public int getLayoutId(String id) {
        return MResource.getLayoutId(mContext, id);
    }

    public abstract void initView(View rootView);

    @Override
    public void onClick(View v) {
    }

}
