/*
 * Edits one user profile field, named by the intent extra "flag", by using reflection on
 * MyUserInfo.userInfo: a get method reads the field, and after a successful server update a set
 * method writes it back. bindEvent reads the intent extras, fills the field with the passed or
 * stored value, and sizes the field by textLength. The save text stays hidden until the text
 * changes. saveInfo then validates the text and either hands it back to the caller or posts it,
 * with the token, to Url.updateUserInfo.
 */
package com.bs.encc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyTitleBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import ui.AutoLinearLayout;

/**
 * 编辑个人信息的Activity
 */
public class MyEditActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	private MyTitleBar titleBar;
	
	private ImageView clearImg;

	private EditText contentTv;

	private String flag = "";
	
	private String titleName = "";
	
	private boolean allowNull = false;
	
	private int textLength = -1;
	
	/**
	 * When true, saving returns the text to the caller as the "content" result extra and sends
	 * nothing to the server.
	 */
	private boolean tencentAttr = false;
	
	private String oldContent = null;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_edit);
	}

	@Override
	protected void bindData() {
		titleBar = (MyTitleBar) findViewById(R.id.title);
		contentTv = (EditText) findViewById(R.id.editContent);
		clearImg = (ImageView) findViewById(R.id.clearImg);
	}
	
	@Override
	protected void bindEvent() {
		
		flag = getIntent().getStringExtra("flag");
		oldContent = getIntent().getStringExtra("oldContent");
		titleName = getIntent().getStringExtra("titleName");
		allowNull = getIntent().getBooleanExtra("allowNull", false);
		tencentAttr = getIntent().getBooleanExtra("tencentAttr", false);
		textLength = getIntent().getIntExtra("textLength", -1);
		titleBar.getLeftImg1().setOnClickListener(this);
		titleBar.getRightText1().setOnClickListener(this);
		titleBar.getRightText1().setVisibility(View.GONE);
		titleBar.getTitleTv().setText(titleName);
		clearImg.setOnClickListener(this);
		// With no passed value, the current value is read through the method named "get" plus
		// flag, matched ignoring case, and called with the context. If no method matches, the
		// exception is swallowed and oldContent keeps its passed value.
		if(oldContent == null || oldContent.equals("")){
			Method method = getMyNeedMethod("get" + flag);
			try {
				oldContent = (String) method.invoke(MyUserInfo.userInfo, context);
			} catch (IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
			} catch (Exception e) {
			}
		}
		contentTv.setText(oldContent);
		// The listener is added after setText, so filling in the old value neither reveals the
		// save text nor changes the clear image.
		contentTv.addTextChangedListener(this);
		
		// With no length limit (-1) the field takes the multi-line layout below.
		if(textLength == -1){
			contentTv.setGravity(Gravity.TOP);
			AutoLinearLayout.LayoutParams contentTvLp = (AutoLinearLayout.LayoutParams) contentTv.getLayoutParams();
			contentTvLp.height = (int) (MainActivity.scrrenWH[1]/3.0F);
			contentTvLp.width = (int) MainActivity.scrrenWH[0];
			contentTv.setLayoutParams(contentTvLp);
		}
		
		AutoLinearLayout.LayoutParams contentTvLp = (AutoLinearLayout.LayoutParams) contentTv.getLayoutParams();
		contentTv.setPadding(5, 5, 5,5);
		// For example, textLength 10 gives a single-line field 140 high. A limit of 20, or no
		// limit (-1), gives a top-aligned field a third of the screen height, such as 640 for a
		// height of 1920. Width -1 is MATCH_PARENT.
		if(textLength != -1 && textLength <= 15){
			contentTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			contentTv.setSingleLine();
			contentTvLp.height = 140;
			contentTvLp.width = -1;
		} else {
			contentTv.setGravity(Gravity.START | Gravity.TOP);
			contentTvLp.height = (int) (MainActivity.scrrenWH[1]/3.0F);
			contentTvLp.width = -1;
		}
		contentTv.setLayoutParams(contentTvLp);
		
	}

	@Override
	protected void onResume() {	
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			finish();
			break;
		case R.id.clearImg:
			contentTv.setText("");
			break;
		case R.id.right_text1:
			saveInfo();
			break;
		}
	}

	/**
	 * 存储用户编辑的个人信息字段给服务端
	 */
	private void saveInfo() {
		
		// Checks run in order: empty text is rejected unless allowNull is set, then text longer
		// than textLength is rejected when a limit is set, and only then is the text returned or
		// sent.
		if(!allowNull && TextUtils.isEmpty(contentTv.getText())){
			contentTv.setError("不能为空");
		} else if(textLength != -1 && contentTv.getText().toString().length() > textLength){
			contentTv.setError("字数太长");
		} else if(tencentAttr){
			Intent intent = new Intent();
			intent.putExtra("content", contentTv.getText().toString());
			setResult(Activity.RESULT_OK,intent);
			finish();
		} else {
			CommonUtil.newInstance.waitShow(context, "请稍等");
			HashMap<String, String> changedParamMap = new HashMap<String, String>();
			// Empty text can reach this line only when allowNull is set, and it is sent as a
			// single space.
			changedParamMap.put(flag, TextUtils.isEmpty(contentTv.getText()) ? " " : contentTv.getText().toString());
			changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
			new TaskUtil() {
				@Override
				public void executeAfter(Object obj) {
					CommonUtil.newInstance.waitCancel();
					// A null result is reported as a network problem, and a reply that alaData
					// rejects is reported as containing emoji or special characters.
					if (obj != null) {
						if(alaData(obj)){
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							CommonUtil.newInstance.showMsg(context, "不能包含表情或者特殊字符");
						}
					} else {
						CommonUtil.newInstance.showMsg(context, "请检查网络");
					}
				}
			}.execute(Url.updateUserInfo, changedParamMap, "post");
		}
	}

	/**
	 * 解析json
	 * @param obj
	 * @return
	 */
	private boolean alaData(Object obj){
		try {
			// Success needs code "200". The reply's data value under flag is then stored through
			// the matching "set" method with the context. Any exception, such as a missing data
			// object or setter, gives false.
			JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
			if (jsonObject.optString("code").equals("200")) {
				JSONObject dataJson = jsonObject.optJSONObject("data");
				String value = dataJson.optString(flag);
				Method method = getMyNeedMethod("set" + flag);
				method.invoke(MyUserInfo.userInfo, context,value);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private Class<MyUserInfo> cls;

	/**
	 * 使用反射获取MyUserInfo类中的指定Method
	 * 
	 * @param methodName
	 * @return
	 */
	private Method getMyNeedMethod(String methodName) {
		// Scans the declared methods of the runtime class of MyUserInfo.userInfo and returns the
		// first whose name matches methodName ignoring case, or null if none does. Inherited
		// methods are not searched.
		MyUserInfo tempEnty = MyUserInfo.userInfo;
		cls = (Class<MyUserInfo>) tempEnty.getClass();
		Method method = null;
		Method[] m = cls.getDeclaredMethods();
		for (int i = 0; i < m.length; i++) {
			if (m[i].getName().equalsIgnoreCase(methodName)) {
				method = m[i];
				break;
			}
		}
		return method;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit reveals the save text, and the clear image shows only while the field holds
		// text.
		titleBar.getRightText1().setVisibility(View.VISIBLE);
		if(s.toString().toString().equals("")){
			clearImg.setVisibility(View.GONE);
		} else {
			clearImg.setVisibility(View.VISIBLE);
		}
	}
	
	
}
