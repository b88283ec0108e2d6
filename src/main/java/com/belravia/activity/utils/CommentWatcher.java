/*
 * TextWatcher that caps an EditText at mMaxLength characters, trimming any excess after each edit
 * and showing a toast with the limit. Only afterTextChanged does any work.
 */
package com.belravia.activity.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 评论输入框字数限制，超出部分截掉并提示
 */
public class CommentWatcher implements TextWatcher {

    private EditText mEditText;
    private int mMaxLength;
    private Context mContext;

    public CommentWatcher(EditText editText, int maxLength, Context context) {
        this.mEditText = editText;
        this.mMaxLength = maxLength;
        this.mContext = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > mMaxLength) {
            // Deleting inside afterTextChanged triggers the watcher again, but the length then
            // equals the cap, so the branch is skipped. Example: with a cap of 140, a
            // 150-character paste keeps the first 140 and moves the cursor to the end.
            s.delete(mMaxLength, s.length());
            mEditText.setSelection(s.length());
            Toast.makeText(mContext, "最多输入" + mMaxLength + "个字", Toast.LENGTH_SHORT).show();
        }
    }
}
