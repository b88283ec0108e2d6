/*
 * TextWatcher for an EditText that removes every character outside a-z, A-Z and 0-9 as the user
 * types. It writes the cleaned text back, moves the cursor to the end and shows a toast. Only
 * onTextChanged does any work.
 */
package com.belravia.activity.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 密码输入框过滤：只保留字母和数字，输入其他字符时去掉并提示
 */
public class SearchWather implements TextWatcher {

    //监听改变的文本框
    private EditText editText;
    private Context mContext;

    public SearchWather(EditText editText, Context context) {
        this.editText = editText;
        this.mContext = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence ss, int start, int before, int count) {
        // Reads the whole field rather than the changed span, so pasted text with several bad
        // characters is cleaned in one pass; "ab#1 2" becomes "ab12".
        String editable = editText.getText().toString();
        String str = stringFilter(editable);
        if (!editable.equals(str)) {
            // setText再次触发本监听，此时文本已合法，不会重复处理
            editText.setText(str);
            // The cursor always goes to the end, even when the bad character was typed in the
            // middle.
            editText.setSelection(str.length());
            Toast.makeText(mContext, "密码只能由字母和数字组成", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private static String stringFilter(String str) {
        // Letters and digits outside ASCII are removed too.
        return str.replaceAll("[^a-zA-Z0-9]", "");
    }
}
