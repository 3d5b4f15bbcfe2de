/*
 * Runs the change-password screen for a logged-in user: the phone field, a one-time SMS code, and
 * the new password entered twice. Pressing the resend control checks the phone number, posts to
 * Url.sendMsg, stores the code from the reply in realCode and starts the countdown. Pressing the
 * submit button validates every field, compares the typed code with realCode, and posts the new
 * password with the stored token to Url.updatePwd. On success it logs in again with a MAC-based
 * account, overwrites the saved profile, clears third-party logins, and finishes with RESULT_OK.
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
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.tencent.utils.SettingMethodUtils;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.TimeCount;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 密码修改
 */
public class FixPwdActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

	private MyTitleBar title;
	private EditText phoneNumEdit;
	private EditText codeEdit;
	private EditText newPwdEdit;
	private EditText confirPwdEdit;
	
	private ImageView phoneNumClear;
	private ImageView newPwdClear;
	private ImageView confirPwdClear;
	
	private TextView repeatCodeBt;
	private TextView fixBt;
	
	/**
	 * Countdown tied to the resend control; it is started only after a successful code request and
	 * cancelled in onDestroy.
	 */
	private TimeCount time;
	/**
	 * Code returned by the server in the last successful send; it stays null until then, so
	 * verification fails until a code has arrived.
	 */
	private String realCode;
	
	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fix_pwd);
	}

	@Override
	protected void bindData() {
		title=(MyTitleBar) findViewById(R.id.title);
		phoneNumEdit=(EditText) findViewById(R.id.phoneNum);
		codeEdit=(EditText) findViewById(R.id.code);
		newPwdEdit=(EditText) findViewById(R.id.newPwd);
		confirPwdEdit=(EditText) findViewById(R.id.confirPwd);
		
		phoneNumClear=(ImageView) findViewById(R.id.phoneNumClearImg);
		newPwdClear=(ImageView) findViewById(R.id.newPwdClearImg);
		confirPwdClear=(ImageView) findViewById(R.id.confirPwdClearImg);
		
		repeatCodeBt=(TextView) findViewById(R.id.repeatCode);
		fixBt=(TextView) findViewById(R.id.fixBt);
		
		// Gives the countdown a 60000 ms span and a 1000 ms step, both in milliseconds.
		time=new TimeCount(repeatCodeBt, 60000, 1000);
	}

	@Override
	protected void bindEvent() {
		phoneNumClear.setOnClickListener(this);
		newPwdClear.setOnClickListener(this);
		confirPwdClear.setOnClickListener(this);
		
		phoneNumEdit.addTextChangedListener(this);
		newPwdEdit.addTextChangedListener(this);
		confirPwdEdit.addTextChangedListener(this);
		
		repeatCodeBt.setOnClickListener(this);
		fixBt.setOnClickListener(this);
		
		// The title bar's left image has id left_img1, and onClick uses that id to close the
		// screen.
		title.getLeftImg1().setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled after super.onDestroy so a running countdown stops changing the button of a
		// finished screen.
		time.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			this.finish();
			break;
		case R.id.phoneNumClearImg:
			phoneNumEdit.setText("");
			break;
		case R.id.repeatCode:	//获取验证码
			sendCode();
			break;
		case R.id.newPwdClearImg:
			newPwdEdit.setText("");
			break;
		case R.id.confirPwdClearImg:
			confirPwdEdit.setText("");
			break;
		case R.id.fixBt:
			verification();
			break;
		}
	}

	/*
	 * 密码修改验证
	 */
	private void verification() {
		// Input rules are checked first, so a code mismatch is reported only when every other
		// field is valid.
		if(inputCheck()){
			// Plain string equality: no trimming, and a null realCode never matches.
			if(codeEdit.getText().toString().equals(realCode))
				fixPwd();
			else
				codeEdit.setError("验证码有误");
		}
	}
	
	/*
	 * 获取验证码
	 */
	private void sendCode() {
		// A bad number is marked on the field and no request is sent.
		if(checkNumber(phoneNumEdit.getText().toString()))
			getCode();
		else
			phoneNumEdit.setError("手机号格式错误");
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The wait dialog opened here is closed by the no-argument waitCancel as the first step of
		// the callback.
		CommonUtil.newInstance.waitShow(context, "请稍等");
		HashMap<String, String> changedParamMap=new HashMap<String, String>();
		changedParamMap.put("phoneNumber", phoneNumEdit.getText().toString());
		// Sends type 2 with the number; ForgetPwdActivity sends 1 to the same endpoint.
		changedParamMap.put("type", "2");
		new TaskUtil() {
			@Override
			public void executeAfter(Object returnObj) {
				CommonUtil.newInstance.waitCancel();
				if(null!=returnObj){
					// A null reply is shown as a network problem; a reply that parses but fails
					// the checks gets the "try later" message.
					if(anlayCode(returnObj)){
						CommonUtil.newInstance.showMsg(context, "请注意接收验证码");
						// The countdown starts only after the server confirms the send.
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
			// Both checks must pass: the code field equal to "200" and the success field equal to
			// "true"; only then is realCode replaced.
			if(code.equals("200")&&success.equals("true")){
				realCode=jsonObject.optString("data");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 检查输入
	 */
	private boolean inputCheck() {
		// Rules run in order and only the first failing field gets an error, so the user sees one
		// error at a time.
		boolean check=false;
		if(!checkNumber(phoneNumEdit.getText().toString())){
			phoneNumEdit.setError("手机号格式错误");
		}else if(TextUtils.isEmpty(codeEdit.getText())){
			codeEdit.setError("验证码不能为空");
		}else if(codeEdit.getText().toString().trim().equals("")){
			codeEdit.setError("验证码不能全为空格");
		}else if(TextUtils.isEmpty(newPwdEdit.getText())){
			newPwdEdit.setError("新密码不能为空");
		}else if(newPwdEdit.getText().toString().trim().equals("")){
			newPwdEdit.setError("新密码不能全为空格");
		}else if(newPwdEdit.getText().toString().length()<6){
			newPwdEdit.setError("新密码长度不能小于6");
		}else if(!confirPwdEdit.getText().toString().equals(newPwdEdit.getText().toString())){
			confirPwdEdit.setError("两次密码输入不相等");
		}else{
			check=true;
		}
		return check;
	}

	private boolean checkNumber(String number) {
		// Accepts 11 digits starting with 1 whose second digit is 3–9: "13812345678" matches,
		// "12812345678" and "1381234567" do not.
		String regExp ="^[1]([3-9][0-9]{1})[0-9]{8}$";
		Pattern p=Pattern.compile(regExp);
		Matcher m=p.matcher(number);
		// With both anchors, find() only succeeds when the whole string matches.
		return m.find();
	}

	/**
	 * 修改密码
	 */
	private void fixPwd() {
		CommonUtil.newInstance.waitShow(context, "请稍等");
		HashMap<String, String> changedParamMap=new HashMap<String, String>();
		// The account is identified by the stored token, not by the phone number typed on this
		// screen.
		changedParamMap.put("token", MyUserInfo.userInfo.getToken(context));
		changedParamMap.put("password", newPwdEdit.getText().toString());
		
		new TaskUtil() {
			@Override
			public void executeAfter(Object returnObj) {
				
				// On success the wait dialog stays open; loginMac closes it when its own request
				// returns.
				if(null!=returnObj){
				    if(alaData(returnObj)){
				    	loginMac();
				    }else{
				    	CommonUtil.newInstance.waitCancel(context);
				    	CommonUtil.newInstance.showMsg(context, "修改失败");
				    }
				}else{
					CommonUtil.newInstance.waitCancel(context);
					CommonUtil.newInstance.showMsg(context, "网络太差");
				}
			}
		}.execute(Url.updatePwd, changedParamMap, "post");
	}

	/**
	 * A null result from getJSON causes a NullPointerException, and the catch turns that into
	 * false.
	 */
	private boolean alaData(Object returnObj) {
		try {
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
	
	/**
	 * mac地址登錄
	 */
	private void loginMac() {
		HashMap<String, String> changedParamMap=new HashMap<String, String>();
		// The user name is getMac(context) followed by CommonUtil.newInstance.Test, with a fixed
		// password.
		changedParamMap.put("userName", CommonUtil.newInstance.getMac(context)+CommonUtil.newInstance.Test);
		changedParamMap.put("passWord", "admin");
		new TaskUtil() {
			@Override
			public void executeAfter(Object returnObj) {
				// Closes the dialog left open by fixPwd, whatever the result.
				CommonUtil.newInstance.waitCancel(context);
				if(null!=returnObj){
				    if(alaJsonLoginData(returnObj)){
				    	// Third-party sessions for QQ, Sina and WeChat are cleared only after the
				    	// profile has been replaced successfully.
				    	UMShareAPI.get(context).deleteOauth(FixPwdActivity.this, SHARE_MEDIA.QQ, null);
				    	UMShareAPI.get(context).deleteOauth(FixPwdActivity.this, SHARE_MEDIA.SINA, null);
				    	UMShareAPI.get(context).deleteOauth(FixPwdActivity.this, SHARE_MEDIA.WEIXIN, null);
				    	SettingMethodUtils.getInstance().isLoginSuc=false;
				    	SettingMethodUtils.getInstance().loginIng=false;
				    	// RESULT_OK tells the caller the password changed and the session was
				    	// reset; on failure the screen stays open and asks for a manual login.
				    	setResult(RESULT_OK);
						finish();
				    }else{
				    	CommonUtil.newInstance.showMsg(context, "请用新密码直接登录");
				    }
				}else{
					CommonUtil.newInstance.showMsg(context, "网络连接失败,稍后请用新密码直接登录");
				}
			}
		}.execute(Url.login, changedParamMap, "post");
	}
	
	private boolean alaJsonLoginData(Object returnObj) {
		try {
			JSONObject jsonObject=JSONHelper.getJSON(returnObj.toString());
			String code=jsonObject.optString("code");
			if(code.equals("200")){
				// A missing data object makes optJSONObject return null; the next line then
				// throws, and the catch returns false before any field is written.
				JSONObject dataJson=jsonObject.optJSONObject("data");
				String token = dataJson.optString("token");
				String imSign = dataJson.optString("imSign");
				String nickName = dataJson.optString("nickName");
				String userImg = dataJson.optString("userImg");
				String userName = dataJson.optString("userName");
				boolean isAdmin = dataJson.optBoolean("isAdmin");
				MyUserInfo.userInfo.setToken(context, token);
				MyUserInfo.userInfo.setImSign(context, imSign);
				MyUserInfo.userInfo.setNickName(context, nickName);
				MyUserInfo.userInfo.setUserImg(context, userImg);
				MyUserInfo.userInfo.setUserName(context, userName);
				MyUserInfo.userInfo.setAdmin(context, isAdmin);
				// User type is set to "1" and every third-party field is overwritten with an empty
				// string, so no earlier social login data remains.
				MyUserInfo.userInfo.setUserType(context, "1");
				MyUserInfo.userInfo.getThirdBackUserEntity().setAccessToken(context, "");
				MyUserInfo.userInfo.getThirdBackUserEntity().setCity(context, "");
				MyUserInfo.userInfo.getThirdBackUserEntity().setExpiration(context, "");
				MyUserInfo.userInfo.getThirdBackUserEntity().setIconUrl(context, "");
				MyUserInfo.userInfo.getThirdBackUserEntity().setName(context, "");
				MyUserInfo.userInfo.getThirdBackUserEntity().setOpenId(context, "");
				MyUserInfo.userInfo.getThirdBackUserEntity().setProvince(context, "");
				MyUserInfo.userInfo.getThirdBackUserEntity().setSex(context, "");
				MyUserInfo.userInfo.getThirdBackUserEntity().setUid(context, "");
				MyUserInfo.userInfo.setAutograph(context, "");
				MyUserInfo.userInfo.setBackgroundImg(context, "");
				MyUserInfo.userInfo.setSex(context, "");
				// Logs out of the TIM instant-messaging session, since the login token has
				// changed.
				TIMManager.getInstance().logout();
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves all three fields and ignores s, so every call refreshes all three
		// clear icons; the code field has no clear icon.
		if(TextUtils.isEmpty(phoneNumEdit.getText()))
			phoneNumClear.setVisibility(View.GONE);
		else
			phoneNumClear.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(newPwdEdit.getText()))
			newPwdClear.setVisibility(View.GONE);
		else
			newPwdClear.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(confirPwdEdit.getText()))
			confirPwdClear.setVisibility(View.GONE);
		else
			confirPwdClear.setVisibility(View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
