/*
 * Collects a phone number for password recovery and, once it passes a length check, opens
 * VerificationActivity with the number as the "phoneNumber" extra. Clicks on the next button and
 * the back icon both read the field first, and the hardware back key reuses that last read value.
 */
package com.belravia.activity.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;

/**
 * 忘记密码界面
 */
public class FindPwdActivity extends BaseActivity implements OnClickListener {

	private Button mBtNext;
	private ImageView mBack;
	private EditText mFindPwdNum;
	/**
	 * Trimmed field text captured at the most recent click; it is null until the first click, and
	 * that is what onKeyDown passes to back.
	 */
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initView();
		initListener();
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mBtNext.setOnClickListener(this);
	}

	private void initView() {
		mFindPwdNum = (EditText) findViewById(R.id.et_findpwd_phonenumber);
		mBtNext = (Button) findViewById(R.id.bt_findPwd_next);
		mBack = (ImageView) findViewById(R.id.iv_findpwd_back);
	}

	@Override
	public void onClick(View v) {
		number = mFindPwdNum.getText().toString().trim();
		if (null != v) {
			switch (v.getId()) {
			case R.id.iv_findpwd_back:
				back(number);
				break;
			case R.id.bt_findPwd_next:
				// 跳转到验证界面
				if (!TextUtils.isEmpty(number) && number.toCharArray().length == 11) {

					// Eleven characters is the only format rule: "12345678901" passes, while the
					// ten-character "1234567890" shows the error dialog instead.
					Intent intent = new Intent(this, VerificationActivity.class);
					intent.putExtra("phoneNumber", number);
					startActivity(intent);
					// Clearing the field means returning to this screen shows an empty input.
					mFindPwdNum.setText("");
				} else {
					// Empty input gets a short toast; any other non-empty length gets the dialog.
					if (TextUtils.isEmpty(number)) {
						toast("请输入您的手机号码", Toast.LENGTH_SHORT);
					} else if (!(number.toCharArray().length == 11)
							&& !TextUtils.isEmpty(number)) {
						View view = LayoutInflater.from(this).inflate(
								R.layout.dialog, null);
						TextView mDialogText = (TextView) view
								.findViewById(R.id.tv_dialog_text);
						Dialog mDialog = new Dialog(this, R.style.Dialog);
						mDialog.setContentView(view);
						mDialog.setCancelable(true);
						mDialogText.setText("您输入的手机号格式有误,请重新输入");
						mDialog.show();
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handled only by back(number); other keys return false
		// without reaching super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(number);
			return true;
		}
		return false;
	}

}
