/*
 * Runs the forgot-password screen: a phone number, an SMS code, and a new password entered twice.
 * The resend control validates only the phone, posts it to Url.sendMsg and keeps the returned code
 * in realCode. The submit button runs the full form check, checks the phone again, compares the
 * code with realCode, then posts the phone as userName with the new password to Url.forgetPwd. A
 * reply with code 200 closes the screen with RESULT_OK.
 */
package com.bs.encc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.TimeCount;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

	private EditText userName,code,pwd,confirPwd;
	private TextView repeatTv;
	private TextView fixBt;
	private ImageView back,phoneImgClear,pwdImgClear,confirmPwdImgClear;
	private TimeCount time;
	/**
	 * Starts empty; verification refuses a blank code, so this initial value can never match.
	 */
	private  String realCode="";
	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_pwd);
	}

	@Override
	protected void bindData() {
		userName=(EditText) findViewById(R.id.phoneNum);
		code=(EditText) findViewById(R.id.code);
		repeatTv=(TextView) findViewById(R.id.repeatCode);
		pwd=(EditText) findViewById(R.id.newPwd);
		confirPwd=(EditText) findViewById(R.id.confirPwd);
		phoneImgClear=(ImageView) findViewById(R.id.phoneNumClearImg);
		pwdImgClear=(ImageView) findViewById(R.id.newPwdClearImg);
		confirmPwdImgClear=(ImageView) findViewById(R.id.confirPwdClearImg);
		back=(ImageView) findViewById(R.id.back);
		fixBt=(TextView) findViewById(R.id.fixBt);
		
		// Same countdown settings as the change screen: 60000 ms total, 1000 ms step.
		time=new TimeCount(repeatTv, 60000, 1000);
	}

	@Override
	protected void bindEvent() {
		back.setOnClickListener(this);
		fixBt.setOnClickListener(this);
		repeatTv.setOnClickListener(this);
		phoneImgClear.setOnClickListener(this);
		pwdImgClear.setOnClickListener(this);
		confirmPwdImgClear.setOnClickListener(this);
		userName.addTextChangedListener(this);
		pwd.addTextChangedListener(this);
		confirPwd.addTextChangedListener(this);
	}
	
	/*
	 * 密码修改验证
	 */
	private void verification() {
		if(checkInput()){
			// Checks that the code is neither empty nor all spaces before comparing it; the full
			// form check has already done this.
			if(!TextUtils.isEmpty(code.getText())&&!code.getText().toString().trim().equals(""))
			{
			if(code.getText().toString().equals(realCode))
				fixPwd2();
			else
				CommonUtil.newInstance.showMsg(context, "验证码有误");
			}else
				CommonUtil.newInstance.showMsg(context, "验证码不能为空");
		}
	}
	
	
	
	/**
	 * 检查输入
	 */
	private boolean checkInput() {
		// Phone-only check used before sending a code, reported as a toast rather than a field
		// error.
		boolean check=false;
		if(TextUtils.isEmpty(userName.getText())||userName.getText().toString().trim().equals(""))
		{
			CommonUtil.newInstance.showMsg(context, "手机号不正确");
		}
		else if(checkNumber(userName.getText().toString()))
			check=true;
		 else
			CommonUtil.newInstance.showMsg(context, "手机号不正确");
		return check;
	}
	/**
	 * 检查输入
	 */
	private boolean checkInput(String getCode) {
		// Full form check in a fixed order, reporting only the first failure as a toast.
		boolean check=false;
		if(!checkNumber(userName.getText().toString())){
			CommonUtil.newInstance.showMsg(context, "电话号码有误");
		}
		else if(TextUtils.isEmpty(code.getText())||code.getText().toString().trim().equals(""))
		{
			CommonUtil.newInstance.showMsg(context, "请输入验证码");
		}
		else if(TextUtils.isEmpty(pwd.getText())||pwd.getText().toString().trim().equals(""))
		{
			CommonUtil.newInstance.showMsg(context, "请输入密码");
		}
		else if(pwd.getText().toString().length()<6)
		{
			CommonUtil.newInstance.showMsg(context, "密码位数不能低于6位");
		}
		else if(!confirPwd.getText().toString().equals(pwd.getText().toString())){
			CommonUtil.newInstance.showMsg(context, "两次密码不相同，请重新确认密码");
		}else{
			check=true;
		}
		return check;
	}

	/**
	 * 修改密码
	 */
	private void fixPwd1() {
		// Runs the full check first; verification then checks the phone and the code again before
		// submitting.
		if(checkInput(null))
		{
			verification();	
		}
	}
	private boolean checkNumber(String number) {
		// Example: "15912345678" passes, "10012345678" fails on its second digit.
		String regExp ="^[1]([3-9][0-9]{1})[0-9]{8}$";
		Pattern p=Pattern.compile(regExp);
		Matcher m=p.matcher(number);
		return m.find();
	}
	
	/*
	 * 获取验证码
	 */
	private void getCode1() {
		if(checkInput())
			getCode2();
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode2() {
		HashMap<String, String> changedParamMap=new HashMap<String, String>();
		changedParamMap.put("phoneNumber", userName.getText().toString());
		// Sends type 1; the change-password screen sends 2.
		changedParamMap.put("type", "1");
		new TaskUtil() {
			@Override
			public void executeAfter(Object returnObj) {
				CommonUtil.newInstance.waitCancel();
				if(null!=returnObj){
					// Only a reply with code "200" and success "true" stores the code and starts
					// the countdown.
					if(anlayCode(returnObj)){
						CommonUtil.newInstance.showMsg(context, "请注意接收验证码");
						time.start();
					}else{
						CommonUtil.newInstance.showMsg(context, "请稍后再试");
					}
				}else{
					CommonUtil.newInstance.showMsg(context, "请检查网络");
				}
			}
		}.execute(Url.sendMsg, changedParamMap, "post");
	}
	
	/**
	 * 解析验证码
	 */
	private boolean anlayCode(Object returnObj) {
		JSONObject jsonObject=JSONHelper.getJSON(returnObj.toString());
		if(null!=jsonObject){
			String code=jsonObject.optString("code");
			String success=jsonObject.optString("success");
			if(code.equals("200")&&success.equals("true")){
				realCode=jsonObject.optString("data");
				return true;
			}
		}
		return false;
	}
	private void fixPwd2() {
		CommonUtil.newInstance.waitShow(context, "请稍等");
		HashMap<String, String> changedParamMap=new HashMap<String, String>();
		// The account is identified by the phone number as userName, because no login token exists
		// here.
		changedParamMap.put("userName", userName.getText().toString());
		changedParamMap.put("password", pwd.getText().toString());
		
		new TaskUtil() {
			@Override
			public void executeAfter(Object returnObj) {
				
				if(null!=returnObj){
				    if(alaData(returnObj)){
				    	// Success returns RESULT_OK to the caller and closes the screen.
				    	setResult(RESULT_OK);
						finish();
				    }else{
				    	CommonUtil.newInstance.waitCancel(context);
				    	CommonUtil.newInstance.showMsg(context, "修改失败");
				    }
				}else{
					CommonUtil.newInstance.waitCancel(context);
					CommonUtil.newInstance.showMsg(context, "网络太差");
				}
			}
		}.execute(Url.forgetPwd, changedParamMap, "post");
	}

	private boolean alaData(Object returnObj) {
		try {
			// A null parse result throws inside the try, so malformed replies count as failure.
			JSONObject jsonObject=JSONHelper.getJSON(returnObj.toString());
			String code=jsonObject.optString("code");
			if(code.equals("200")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep updating the button after the screen is
		// destroyed.
		time.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.phoneNumClearImg:
			userName.setText("");
			break;
		case R.id.repeatCode:	//获取验证码
			getCode1();
			break;
		case R.id.newPwdClearImg:
			pwd.setText("");
			break;
		case R.id.confirPwdClearImg:
			confirPwd.setText("");
			break;
		case R.id.fixBt:
			fixPwd1();
			break;
		}
	}
	

	@Override
	public void afterTextChanged(Editable s) {
		// Each call resets all three clear icons from their fields' current text.
		if (TextUtils.isEmpty(userName.getText())) {
			phoneImgClear.setVisibility(View.GONE);
		} else {
			phoneImgClear.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(pwd.getText())) {
			pwdImgClear.setVisibility(View.GONE);
		} else {
			pwdImgClear.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(confirPwd.getText())) {
			confirmPwdImgClear.setVisibility(View.GONE);
		} else {
			confirmPwdImgClear.setVisibility(View.VISIBLE);
		}
		
	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
