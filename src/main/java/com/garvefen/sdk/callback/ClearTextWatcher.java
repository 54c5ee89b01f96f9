/*
 * Keeps a clear icon's visibility in step with an EditText's length and makes the icon empty the
 * field. The constructor sets the first state, and afterTextChanged updates it on each edit. The
 * constructor does not add itself to the EditText, so the caller must register it with
 * addTextChangedListener.
 */
package com.garvefen.sdk.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框清除按钮：有内容时显示，点击清空
 */
public class ClearTextWatcher implements TextWatcher {
    private final View clearIcon;

    public ClearTextWatcher(final EditText editText, View clearIcon) {
        this.clearIcon = clearIcon;
        clearIcon.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires afterTextChanged with length 0, which hides the icon if
                // this watcher is registered.
                editText.setText("");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
