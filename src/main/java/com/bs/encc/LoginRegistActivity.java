package com.bs.encc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bs.encc.adapter.ViewPagerAdapter;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.net.Url;
import com.bs.encc.view.Fragment1ViewPager;
import com.bs.encc.view.LoginView;
import com.bs.encc.view.MyRadioGroup;
import com.bs.encc.view.RegistView;

import java.util.ArrayList;
import java.util.List;

public class LoginRegistActivity extends BaseActivity implements
		View.OnClickListener, LoginView.RegistBtListener, RegistView.RegistSucssListener {
	private RegistView regist;
	private LoginView login;
	private MyRadioGroup radioGroup;

	private View loginView;
	private View registView;

	private View line0;
	private View line1;

	private RadioButton loginRadio;
	private RadioButton registRadio;

	private Fragment1ViewPager mViewPager;
	private List<View> viewList = new ArrayList<View>();
	private ImageView back;
	private boolean flag;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_regist);
	}

	@Override
	protected void bindData() {
		flag = getIntent().getBooleanExtra("flag", false);
		mViewPager = (Fragment1ViewPager) findViewById(R.id.mViewPager);
		radioGroup = (MyRadioGroup) findViewById(R.id.radioGroup);

		loginRadio = (RadioButton) findViewById(R.id.login);
		registRadio = (RadioButton) findViewById(R.id.regist);

		loginView = inflater.inflate(R.layout.login, null);
		registView = inflater.inflate(R.layout.regist, null);

		back = (ImageView) findViewById(R.id.back);

		line0 = findViewById(R.id.line0);
		line1 = findViewById(R.id.line1);
	}

	@Override
	protected void bindEvent() {
		mViewPager.addOnPageChangeListener(new MyPagerChangeListener());
		radioGroup
				.setOnCheckedChangeListener(new MyCheckedChangeListener());
		loginRadio.setChecked(true);
		viewList.add(loginView);
		viewList.add(registView);

		mViewPager.setAdapter(new ViewPagerAdapter(viewList));

		if (flag == false) {
			mViewPager.setCurrentItem(0);
			line0.setVisibility(View.VISIBLE);
		} else {
			mViewPager.setCurrentItem(1);
			line1.setVisibility(View.VISIBLE);
		}
		login = new LoginView(context, loginView);
		login.setListener(this);
		back.setOnClickListener(this);
	}

	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (login != null) {
			login.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (login != null) {
			login.onActivityResult(requestCode, resultCode, data);
		}
		if (regist != null) {
			regist.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (login != null) {
			login.onDestroy();
		}
		if (regist != null) {
			regist.onDestroy();
		}
	}

	

	class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				loginRadio.setChecked(true);
				registRadio.setChecked(false);

				line0.setVisibility(View.VISIBLE);
				line1.setVisibility(View.INVISIBLE);
				if (login == null) {
					login = new LoginView(context, loginView);
				}
				break;
			case 1:
				loginRadio.setChecked(false);
				registRadio.setChecked(true);

				line0.setVisibility(View.INVISIBLE);
				line1.setVisibility(View.VISIBLE);
				if (regist == null) {
					regist = new RegistView(context, registView);
					regist.setListener(LoginRegistActivity.this);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void toRegist() {
		mViewPager.setCurrentItem(1, true);
	}

	@Override
	public void toLogin(String userName) {
		mViewPager.setCurrentItem(0, true);
	}

	private void showShareActivity(String userName) {
		Intent intent = new Intent();
		intent.putExtra("userName", userName);
		intent.putExtra("url", Url.getGprs);
		intent.setClass(context, RegistedShareActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.share_activity_in, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		
		default:
			break;
		}

	}

	class MyCheckedChangeListener implements MyRadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(MyRadioGroup group, int checkedId) {
			if (checkedId == R.id.login) {
				mViewPager.setCurrentItem(0);
			} else if (checkedId == R.id.regist) {
				mViewPager.setCurrentItem(1);
			}
		}
	}

}
