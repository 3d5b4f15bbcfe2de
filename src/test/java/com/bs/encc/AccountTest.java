/*
 * Drives the account screens with scripted taps, typing and waits. Each test then checks toasts,
 * the top activity, saved preferences, the login flag or the users stored on the server.
 */
package com.bs.encc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bs.encc.base.MyApplication;

import org.junit.Test;

/** J14–J18: log in, third-party log in, register, forgotten and changed password. */
public class AccountTest extends PhoneTest {

	@Test
	public void aPhoneAccountLogsInAfterAWrongPassword() throws Exception {
		start();
		String name = newPhone();
		// The account is registered directly on the server before the app logs in with it.
		post("/mobileApi/register.api", "userName", name, "passWord", "secret1", "type", "2");
		run("click btLay5", "click loginTv", "type userName " + name, "type userPwd secret9", "click loginBt", "wait 1");
		// A wrong password keeps the user on the login page with this toast; the correct one
		// reaches MainActivity with type "2" saved.
		assertEquals("登录失败,请检查用户名和密码", toast());
		run("type userPwd secret1", "click loginBt", "wait 2");
		assertEquals(MainActivity.class, top().getClass());
		assertEquals("2", pref("userType"));
		assertEquals(name, pref("userName"));
		assertTrue(MyApplication.login_state);
		assertEquals("您还没有昵称", text("loginTv"));
	}

	@Test
	public void aWeChatLogInRegistersTheThirdPartyAccount() throws Exception {
		start();
		run("click btLay5", "click loginTv", "click wx", "wait 2");
		assertEquals(MainActivity.class, top().getClass());
		assertEquals("3", pref("userType"));
		// WeChat log in must save type "3" locally and also leave a user of type "3" on the
		// server.
		assertEquals("3", server().user(pref("userName")).type);
		assertEquals("微信用户", pref("nickName"));
	}

	@Test
	public void registeringChecksTheSmsCodeAndRefusesAUsedNumber() throws Exception {
		start();
		String name = newPhone();
		// Putting 0000 before the sent code makes the code wrong, so registration is refused until
		// "$SMS" is typed.
		run("click btLay5", "click loginTv", "click regist", "type userName " + name, "click repeatCode", "wait 1",
				"type code 0000" + server().lastSmsCode(), "type userPwd 123456", "type confirmPwd 123456",
				"click agreeCheckbox", "click registBt");
		assertEquals("验证码有误", toast());
		run("type code $SMS", "click registBt", "wait 1");
		assertEquals("123456", server().user(name).pwd);
		// After registering, the pager is back on its first page.
		assertEquals("0", String.valueOf(((android.support.v4.view.ViewPager) phone.view("mViewPager")).getCurrentItem()));

		// Registering the same number again is refused as soon as a code is requested.
		run("click regist", "type userName " + name, "click repeatCode", "wait 1");
		assertEquals("该手机号已注册", toast());
	}

	@Test
	public void theRegistrationPageOpensTheUserAgreement() throws Exception {
		start();
		run("click btLay5", "click loginTv", "click regist", "click disclaimer");
		assertEquals(DisclaimerActivity.class, top().getClass());
		// The agreement page loads server().url() followed by /yhxy.html.
		assertEquals(server().url() + "/yhxy.html", page("web"));
	}

	@Test
	public void aForgottenPasswordIsResetBySms() throws Exception {
		start();
		// The number keeps newPhone's digits after the first three and puts 177 in front.
		String name = "177" + newPhone().substring(3);
		post("/mobileApi/register.api", "userName", name, "passWord", "oldpass", "type", "2");
		// newpasx differs from newpass by one letter, so the confirmation check fails first.
		run("click btLay5", "click loginTv", "click forgetPwd", "wait 1", "type phoneNum " + name, "click repeatCode", "wait 1",
				"type code $SMS", "type newPwd newpass", "type confirPwd newpasx", "click fixBt");
		assertEquals("两次密码不相同，请重新确认密码", toast());
		run("type confirPwd newpass", "click fixBt", "wait 2");
		assertEquals(LoginRegistActivity.class, top().getClass());
		// After the reset the app returns to LoginRegistActivity, and the new password then logs
		// in.
		assertEquals("重置密码成功，请登录", toast());
		assertEquals("newpass", server().user(name).pwd);
		run("type userName " + name, "type userPwd newpass", "click loginBt", "wait 2");
		assertEquals(MainActivity.class, top().getClass());
		assertEquals(name, pref("userName"));
	}

	@Test
	public void aChangedPasswordLogsOutToTheDeviceAccount() throws Exception {
		String name = startLoggedIn("oldpass");
		// A 9 before the sent code makes it wrong; this screen reports that as an error on the
		// code field, not as a toast.
		run("click fix_pwd", "wait 1", "type phoneNum " + name, "click repeatCode", "wait 1", "type code 9" + server().lastSmsCode(),
				"type newPwd newpass", "type confirPwd newpass", "click fixBt");
		assertEquals("验证码有误", String.valueOf(((EditText) phone.view("code")).getError()));
		run("type code $SMS", "click fixBt", "wait 2");
		assertEquals("newpass", server().user(name).pwd);
		// After the change, the saved user type becomes "1" and the login-register screen is
		// shown.
		assertEquals("1", pref("userType"));
		assertEquals(LoginRegistActivity.class, top().getClass());
	}
}
