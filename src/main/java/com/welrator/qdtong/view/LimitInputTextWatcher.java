/*
 * Removes every disallowed character after each edit by writing the filtered text back into the
 * EditText and moving the cursor to the end.
 */
package com.welrator.qdtong.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入限制：只保留汉字、字母和数字
 */
public class LimitInputTextWatcher implements TextWatcher {

    private static final String REGEX = "[^\\u4E00-\\u9FA5a-zA-Z0-9]";
    private final EditText editText;

    public LimitInputTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        String filtered = str.replaceAll(REGEX, "");
        // setText fires afterTextChanged again, and this check ends that second pass instead of
        // looping. For example, "ab-c 1" becomes "abc1".
        if (!str.equals(filtered)) {
            editText.setText(filtered);
            editText.setSelection(filtered.length());
        }
    }
}
