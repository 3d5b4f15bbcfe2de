/*
 * Edits one text value. navToEdit stores the save action in a static field and starts this screen
 * for a result. The screen shows the title, the prefilled text and a length limit taken from the
 * intent. The save button hands the text to the action and returns it as "result" with RESULT_OK
 * only after the callback succeeds.
 */
package com.bs.encc.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.bs.encc.R;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMCallBack;

/**
 * 编辑一项聊天资料（如好友备注）：保存时交给EditInterface，成功后返回"result"
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it carries the action from navToEdit into the new instance; each navToEdit call
	 * replaces it.
	 */
	private static EditInterface editAction;
	private MyTitleBar titleBar;
	private EditText input;

	public interface EditInterface {
		public void onEdit(String text, TIMCallBack callBack);
	}

	public static void navToEdit(Activity context, String title, String defaultText, int requestCode,
			EditInterface action, int maxLength) {
		Intent intent = new Intent(context, EditActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("default", defaultText);
		intent.putExtra("length", maxLength);
		editAction = action;
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_edit);
	}

	@Override
	protected void bindData() {
		titleBar = (MyTitleBar) findViewById(R.id.title);
		input = (EditText) findViewById(R.id.editContent);
	}

	@Override
	protected void bindEvent() {
		titleBar.getTitleTv().setText(getIntent().getStringExtra("title"));
		titleBar.getLeftImg1().setOnClickListener(this);
		titleBar.getRightText1().setOnClickListener(this);
		findViewById(R.id.clearImg).setOnClickListener(this);
		// The limit defaults to 20 characters when no length extra was put.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getIntent().getIntExtra("length", 20)) });
		input.setText(getIntent().getStringExtra("default"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			finish();
			break;
		case R.id.clearImg:
			input.setText("");
			break;
		case R.id.right_text1:
			// Final so the success callback returns exactly the text that was saved.
			final String text = input.getText().toString();
			editAction.onEdit(text, new TIMCallBack() {
				@Override
				public void onError(int code, String desc) {
					// On failure the screen stays open with the text intact.
					CommonUtil.newInstance.showMsg(context, "修改失败");
				}

				@Override
				public void onSuccess() {
					setResult(RESULT_OK, new Intent().putExtra("result", text));
					finish();
				}
			});
			break;
		}
	}
}
