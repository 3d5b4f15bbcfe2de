/*
 * Drives a phone-number registration form inside a supplied view. Tapping the code button
 * validates the number, asks the server whether it is already registered, and only if not asks the
 * server to send a code. The returned code is kept in realCode, and a 60-second countdown starts.
 * Tapping register runs the full-form check, then the phone and code check, then posts the name
 * and password. A success result goes to the listener, so setListener must be called before a
 * registration can succeed.
 */
package com.bs.encc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.DisclaimerActivity;
import com.bs.encc.R;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.TimeCount;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 注册模块
 * 
 */
public class RegistView implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener,TextWatcher {

	/**
	 * Used for messages, for starting the disclaimer screen, and cast to Activity in
	 * onActivityResult.
	 */
	private Context context;

	private View view;

	/**
	 * Counts down 60000 ms in 1000 ms ticks on repeatTv; it is started only after a code request
	 * succeeds.
	 */
	private TimeCount time;
	private TextView registTv;
	private EditText userName;
	private EditText pwd;
	private EditText confirPwd;
	private EditText code;
	private TextView repeatTv;
	private TextView disclaimer;
	
	private RegistSucssListener listener;
	private ImageView confirPwdImgClear;
	private ImageView pwdImgClear;
	private ImageView userNameImgClear;
  private CheckBox agreeCheckBox;
	/**
	 * Holds the code from the latest successful send-code response; each new response overwrites
	 * it.
	 */
	private String realCode="";
	/**
	 * The view must contain every id looked up in bindData; bindData must run before bindEvent,
	 * which uses the fields it sets.
	 */
	public RegistView(Context _context, View _view) {
		this.context = _context;
		this.view = _view;
		bindData();
		bindEvent();
	}

	private void bindData() {

		userName = (EditText) view.findViewById(R.id.userName);
		code = (EditText) view.findViewById(R.id.code);
		repeatTv = (TextView) view.findViewById(R.id.repeatCode);
		disclaimer = (TextView) view.findViewById(R.id.disclaimer);
		pwd = (EditText) view.findViewById(R.id.userPwd);
		confirPwd = (EditText) view.findViewById(R.id.confirmPwd);
		registTv = (TextView) view.findViewById(R.id.registBt);
		userNameImgClear = (ImageView) view.findViewById(R.id.userNameClearImg);
		pwdImgClear = (ImageView) view.findViewById(R.id.pwdClearImg);
		confirPwdImgClear = (ImageView) view.findViewById(R.id.confirmClearImg);
		agreeCheckBox = (CheckBox) view.findViewById(R.id.agreeCheckbox);

		
		time = new TimeCount(repeatTv, 60000, 1000);
	}

	private void bindEvent() {
		// The register button starts disabled, and only the agreement checkbox toggles it.
		registTv.setEnabled(false);
		repeatTv.setOnClickListener(this);
		registTv.setOnClickListener(this);
		agreeCheckBox.setOnCheckedChangeListener(this);
		userNameImgClear.setOnClickListener(this);
		pwdImgClear.setOnClickListener(this);
		confirPwdImgClear.setOnClickListener(this);
		// One watcher serves all three fields; afterTextChanged rechecks every field, not just the
		// one that changed.
		userName.addTextChangedListener(this);
		pwd.addTextChangedListener(this);
		confirPwd.addTextChangedListener(this);

		disclaimer.setOnClickListener(this);

	}

	/**
	 * @Description: 校验验证码，通过后提交注册
	 */
	private void verification() {
		// The phone-length rule is checked here, after the full-form check, which does not test
		// length: a 10-digit name passes the first check and stops here.
		if (checkInput()) {
			
			if(TextUtils.isEmpty(code.getText())||code.getText().toString().trim().equals("")){
				
				CommonUtil.newInstance.showMsg(context, "验证码不能为空");
			}else{
				
				// The comparison is exact and untrimmed, so " 1234" does not match a stored
				// "1234".
				if(code.getText().toString().equals(realCode)){
					registWeb();
				}else{
					CommonUtil.newInstance.showMsg(context, "验证码有误");
				}
			
			}
		}
	}

	/**
	 * @Description: 校验输入信息
	 * 
	 * @return 返回类型 boolean
	 */
	private boolean checkInput() {
		boolean flag = true;

		if (TextUtils.isEmpty(userName.getText())
				|| userName.getText().toString().trim().equals("")||!checkNumber(userName.getText().toString())) {
			CommonUtil.newInstance.showMsg(context, "手机号不正确");
			flag = false;
		}
		return flag;
	}

	
	/**
	 * The argument is not read. Rules are tested in order (name, code, password, length, match),
	 * and only the first failure shows a message; password "12345" stops at the length rule
	 * because its length is 5.
	 */
	private boolean checkInput(String check ) {
		boolean flag = false;

		if (TextUtils.isEmpty(userName.getText())
				|| userName.getText().toString().trim().equals("")) {
			CommonUtil.newInstance.showMsg(context, "请输入用户名");
		} else if (TextUtils.isEmpty(code.getText())
				|| code.getText().toString().trim().equals("")) {
			CommonUtil.newInstance.showMsg(context, "请输入验证码");
		}

		else if (TextUtils.isEmpty(pwd.getText())
				|| pwd.getText().toString().trim().equals("")) {
			CommonUtil.newInstance.showMsg(context, "请输入密码");
		}

		else if (pwd.getText().toString().length() < 6) {
			CommonUtil.newInstance.showMsg(context, "密码位数不能低于6位");
		}

		else if (!confirPwd.getText().toString()
				.equals(pwd.getText().toString())) {
			CommonUtil.newInstance.showMsg(context, "两次密码不相同，请重新确认密码");
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * 
	 * @Description: 注册
	 * 
	 * @return 返回类型 void
	 */
	private void regist() {
		if (checkInput(null)) {
			
			verification();
		}
	}
	
	private void registWeb(){
		CommonUtil.newInstance.waitShow(context, "请稍等");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userName", userName.getText().toString());
		param.put("passWord", pwd.getText().toString());
		param.put("type", "2");
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				CommonUtil.newInstance.waitCancel();
				// A null result is reported as a network problem; the waiting dialog has already
				// been closed above.
				if (obj != null) {
					if (alaJson(obj)) {
						// Sends the typed phone number to the listener, which is null unless
						// setListener was called.
						listener.toLogin(userName.getText().toString());
					} else {
						CommonUtil.newInstance.showMsg(context,
								"请稍后再试");
					}
					

				} else {
					CommonUtil.newInstance.showMsg(context, "请检查网络");
				}
			}

		}.execute(Url.registFirst, param, "post");
	}
	
	/**
	 * Returns true only for code "200". Code "300" shows the name-taken message, and the caller
	 * then also shows its retry message. Any other code or unparsable text just returns false.
	 */
	private boolean alaJson(Object obj){
		JSONObject jsonObject = JSONHelper.getJSON(obj
				.toString());
		boolean flag=false;
		if (jsonObject != null) {
			String code = jsonObject.optString("code");
			if (code.equals("200")) {
				flag=true;
			} else if(code.equals("300")){
				CommonUtil.newInstance.showMsg(context,
						"该用户名已被注册");
			}
		}
		return flag;
	}
	
	
	
	/**
	 * 判断是否是手机号码（仅校验长度为11位）
	 */
	private boolean checkNumber(String str) {
		// Counts any characters, so "13800000000" passes and so do eleven letters.
		if (str.length() == 11) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	
private void getCode1() {
	
	if(checkInput()){
		userIsExit();
	}
	
}

private void userIsExit(){
	CommonUtil.newInstance.waitShow(context, "请稍等");
	HashMap<String, String> param = new HashMap<String, String>();
	param.put("userName", userName.getText().toString());
	new TaskUtil() {
		@Override
		public void executeAfter(Object obj) {
			// On a non-null "not registered" result the waiting dialog stays open; getCode2's
			// callback closes it.
			if (obj != null) {
				
				if (alaIsExitJson(obj)) {
					
					CommonUtil.newInstance.waitCancel();
					CommonUtil.newInstance.showMsg(context,
							"该手机号已注册");
					
				} else {
					getCode2();
				}
				

			} else {
				CommonUtil.newInstance.waitCancel();
				CommonUtil.newInstance.showMsg(context, "请检查网络");
			}
		}

	}.execute(Url.userIsExit, param, "post");
}

private boolean alaIsExitJson(Object obj){
	JSONObject jsonObject = JSONHelper.getJSON(obj
			.toString());
	boolean flag=false;
	if (jsonObject != null) {
		String code = jsonObject.optString("code");
		if (code.equals("200")) {
			
			// The boolean "data" field means already registered; if it is absent, optBoolean gives
			// false and a code is requested.
			flag=jsonObject.optBoolean("data");
			
		}
	}
	return flag;
}




	private void getCode2() {
		
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("phoneNumber", userName.getText().toString());
		param.put("type", "1");
		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				CommonUtil.newInstance.waitCancel();
				if (obj != null) {

					// Every failure from anlayCode is reported as "already registered", whatever
					// the server said.
					if (anlayCode(obj)) {
						
						CommonUtil.newInstance.showMsg(context, "请注意接收验证码");
						
						time.start();
						
					} else {
						CommonUtil.newInstance.showMsg(context, "该手机号已注册");
					}
					

				} else {
					CommonUtil.newInstance.showMsg(context, "请检查网络");
				}
			}

		}.execute(Url.sendMsg, param, "post");
	}
	

	
	private boolean anlayCode(Object obj){
		JSONObject jsonObject = JSONHelper.getJSON(obj
				.toString());
		boolean flag=false;
		if (jsonObject != null) {
			String code = jsonObject.optString("code");
			
			String success = jsonObject.optString("success");
			
			// "success" is read as text; optString turns a JSON boolean true into "true", so both
			// forms match.
			if (code.equals("200")&&success.equals("true")) {
				
				realCode=jsonObject.optString("data");
				
				flag=true;
			}
		}
		return flag;
	}
	
	

	/**
	 * The host must forward its results here. On request 1001 with RESULT_OK, it sets OK on the
	 * host Activity and finishes it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				((Activity) context).setResult(Activity.RESULT_OK);
				((Activity) context).finish();
			}
			break;

		default:
			break;
		}
	}

	public void onDestroy() {

	}

	@Override
	public void onClick(View v) {
		// Ids not listed are ignored.
		switch (v.getId()) {
		case R.id.repeatCode:

			getCode1();
			break;
			case R.id.userNameClearImg:
				userName.setText("");
				break;
      case R.id.registBt:
				regist();
				break;
			case R.id.pwdClearImg:
				pwd.setText("");
				break;
			case R.id.confirmClearImg:
				confirPwd.setText("");
				break;
			case R.id.disclaimer:
				toDisclaimerPage();
				break;
		}
	}

	private void toDisclaimerPage() {
		Intent intent = new Intent();
		intent.setClass(context, DisclaimerActivity.class);
		context.startActivity(intent);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.agreeCheckbox:
			if (isChecked) {
				registTv.setEnabled(true);
			} else {
				registTv.setEnabled(false);
			}
			break;

		default:
			break;
		}
	}


	public interface RegistSucssListener {
		/***
		 * 注册成功，转到登录
		 */
		public void toLogin(String userName);
	}


	public void setListener(RegistSucssListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(userName.getText())) {
			userNameImgClear.setVisibility(View.GONE);
		} else{
			userNameImgClear.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(pwd.getText())) {
			pwdImgClear.setVisibility(View.GONE);
		} else{
			pwdImgClear.setVisibility(View.VISIBLE);
		}
		if  (TextUtils.isEmpty(confirPwd.getText())){
			confirPwdImgClear.setVisibility(View.GONE);
		} else{
			confirPwdImgClear.setVisibility(View.VISIBLE);
		}
	}
}
