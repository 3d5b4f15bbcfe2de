package com.bs.encc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.base.BaseFragmentActivity;
import com.bs.encc.base.MyApplication;
import com.bs.encc.enty.ChannelItem;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.fragment.FirstFragment;
import com.bs.encc.fragment.FiveFragment;
import com.bs.encc.fragment.ForthFragment;
import com.bs.encc.fragment.SecondFragment;
import com.bs.encc.fragment.ThirdFragment;
import com.bs.encc.net.UpdateManage;
import com.bs.encc.net.Url;
import com.bs.encc.tencent.model.UserInfo;
import com.bs.encc.tencent.utils.ConverSationUtil;
import com.bs.encc.tencent.utils.SettingMethodUtils;
import com.bs.encc.util.BaiduLocationUtil;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.FaceConversionUtil;
import com.bs.encc.util.MyLog;
import com.bs.encc.util.PermissionUtils;
import com.bs.encc.util.UserInfoUtil;
import com.bs.encc.util.VibratorUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.tencent.qcloud.tlslibrary.service.TLSService;

import java.util.ArrayList;

import ui.AutoLinearLayout;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseFragmentActivity implements
		PermissionUtils.PermissinBackListener, FirstFragment.PagerChange,
		TIMUserStatusListener,TIMCallBack,ConverSationUtil.ConversationCom {
	private Context context = this;
	private FragmentManager mFragmentMan;
	private ArrayList<Fragment> fragmentList;
	private FragmentTransaction transaction;
	public FirstFragment frag1;
	private SecondFragment frag2;
	private ThirdFragment frag3;
	private ForthFragment frag4;
	public FiveFragment frag5;
	private int currentPage = 0;// 当前页
	private AutoLinearLayout btLay1;
	private AutoLinearLayout btLay2;
	private AutoLinearLayout btLay3;
	private AutoLinearLayout btLay4;
	private AutoLinearLayout btLay5;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;

	private ImageView img5;
	private long mExitTime;
	public static float[] scrrenWH = null;// 屏幕宽和高
	/** 权限拒绝与允许回调 **/
	private PermissionUtils permissionUtils = null;
	/** 百度定位 **/
	private BaiduLocationUtil baiduLocationUtil;
	private ChannelItem item;
	private boolean isFirst;
	/** 图标上未读消息 **/
	private TextView unread_num_Tv;
	private ConverSationUtil converSationUtil;

	private TextView text1;

	private TextView text2;

	private TextView text3;

	private TextView text4;

	private TextView text5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindData makes and adds the five tab fragments anew, so none is restored from a saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(context);
			}
		}).start();
		scrrenWH = CommonUtil.newInstance.getResolution(context);
		bindData();
		bindEvent();
	}
	



	private void initNavi() {
		btLay1 = (AutoLinearLayout) findViewById(R.id.btLay1);
		btLay2 = (AutoLinearLayout) findViewById(R.id.btLay2);
		btLay3 = (AutoLinearLayout) findViewById(R.id.btLay3);
		btLay4 = (AutoLinearLayout) findViewById(R.id.btLay4);
		btLay5 = (AutoLinearLayout) findViewById(R.id.btLay5);

		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);

	}

	private void doChange(int tag) {
		transaction = mFragmentMan.beginTransaction().hide(fragmentList.get(0))
				.hide(fragmentList.get(1)).hide(fragmentList.get(2))
				.hide(fragmentList.get(3)).hide(fragmentList.get(4));
		switch (tag) {
		case 0:
			currentPage = 0;
			transaction.show(fragmentList.get(0)).commit();
			btLay1.setSelected(true);
			btLay2.setSelected(false);
			btLay3.setSelected(false);
			btLay4.setSelected(false);
			btLay5.setSelected(false);
			break;
		case 1:
			currentPage = 1;
			transaction.show(fragmentList.get(1)).commit();
			btLay1.setSelected(false);
			btLay2.setSelected(true);
			btLay3.setSelected(false);
			btLay4.setSelected(false);
			btLay5.setSelected(false);
			break;
		case 2:
			currentPage = 2;
			transaction.show(fragmentList.get(2)).commit();
			btLay1.setSelected(false);
			btLay2.setSelected(false);
			btLay3.setSelected(true);
			btLay4.setSelected(false);
			btLay5.setSelected(false);
			break;
		case 3:
			currentPage = 3;
			transaction.show(fragmentList.get(3)).commit();
			btLay1.setSelected(false);
			btLay2.setSelected(false);
			btLay3.setSelected(false);
			btLay4.setSelected(true);
			btLay5.setSelected(false);
			break;
		case 4:
			currentPage = 4;
			transaction.show(fragmentList.get(4)).commit();
			btLay1.setSelected(false);
			btLay2.setSelected(false);
			btLay3.setSelected(false);
			btLay4.setSelected(false);
			btLay5.setSelected(true);
			break;
		}
	}

	private void bindData() {
		converSationUtil=new ConverSationUtil();
		converSationUtil.setListener(this);
		permissionUtils = new PermissionUtils(context);
		permissionUtils.setPermissinBackListener(this);
		initNavi();
		unread_num_Tv = (TextView) findViewById(R.id.unread_num);
		mFragmentMan = this.getSupportFragmentManager();
		fragmentList = new ArrayList<Fragment>();
		frag1 = new FirstFragment(context);
		frag2 = new SecondFragment(context);
		frag3 = new ThirdFragment(context);
		frag4 = new ForthFragment(context);
		frag5 = new FiveFragment(context);
		fragmentList.add(frag1);
		fragmentList.add(frag2);
		fragmentList.add(frag3);
		fragmentList.add(frag4);
		fragmentList.add(frag5);

		for (int i = 0; i < fragmentList.size(); i++) {
			if (!fragmentList.get(i).isAdded()) {
				mFragmentMan.beginTransaction()
						.add(R.id.fragment, fragmentList.get(i)).commit();
			}
		}
		frag1.setPagerChangeListener(this);
		currentPage = 0;
		doChange(0);
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionUtils.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	/** 腾讯聊天登陆 **/
	public void loginTencentChat() {
		if (!MyUserInfo.userInfo.getUserType(context).equals("")
				&& !MyUserInfo.userInfo.getUserType(context).equals("1")) {
			TIMManager.getInstance().setUserStatusListener(this);
			SettingMethodUtils.getInstance().initChatData(context);
			if ((TIMManager.getInstance().getLoginUser()).equals(MyUserInfo.userInfo
					.getUserName(context))) {
				SettingMethodUtils.getInstance().isLoginSuc = true;
				SettingMethodUtils.getInstance().loginIng = false;
				converSationUtil.getConversation();
			}else {
				SettingMethodUtils.getInstance().loginTencentChat(context,this);
			}
			
		}
	}

	private void bindEvent() {
		isFirst = getIntent().getBooleanExtra("isFirst", false);
		 UserInfoUtil.getUserInfoUtil(context).getUserInfo();
		new UpdateManage(context,Url.checkUpdate, false).checkUpdate();
		btLay1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doChange(0);
			}
		});
		btLay2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doChange(1);
			}
		});
		btLay3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doChange(2);
			}
		});
		btLay4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doChange(3);
			}
		});
		btLay5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doChange(4);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (MyApplication.login_state != MyApplication.login_state_change) {
			MyApplication.login_state_change = MyApplication.login_state;
			frag5.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (currentPage == 0 && frag1.goBack()) {
		} else if (currentPage == 1 && frag2.goBack()) {
		} else if (currentPage == 2 && frag3.goBack()) {
		} else if (currentPage == 3 && frag4.goBack()) {
		} else {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				CommonUtil.newInstance.showMsg(context, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (baiduLocationUtil != null
				&& baiduLocationUtil.getLocationClient() != null) {
			baiduLocationUtil.getLocationClient().stop();
		}
	}


	
	long num = 0;
	boolean tempFlag = true;

	public void setMsgUnread(long num) {
		if (num > 0) {
			
			if(num > this.num) {
				VibratorUtil.getInstance(context).startVib();
			}
			
			if(num != this.num) {
				this.num = num;
			}
			unread_num_Tv.setVisibility(View.VISIBLE);
			unread_num_Tv.setText(num + "");
			frag5.getTab5().getNumText().setVisibility(View.VISIBLE);
			frag5.getTab5().getNumText().setText(num + "");
		} else {
			this.num = 0;
			unread_num_Tv.setVisibility(View.GONE);
			frag5.getTab5().getNumText().setVisibility(View.GONE);
		}

	}

	@Override
	public void collectState(ArrayList<ChannelItem> collectList) {
	}

	@Override
	public void agree(int permCode, int requestCode) {
		switch (permCode) {
		case 104:
			baiduLocationUtil = new BaiduLocationUtil(context);
			baiduLocationUtil.getLocationClient().start();
			break;
		}
	}

	@Override
	public void refuse(int permCode, int requestCode) {
		switch (permCode) {
		case 104:
			MyLog.system("定位未开启");
			break;
		}
	}
	

	@SuppressLint("NewApi")
	@Override
	public void myRequestPermissions(String[] permission, int requestCode) {
		requestPermissions(permission, requestCode);
	}
	

	@Override
	public void onForceOffline() {
		CommonUtil.newInstance.showMsg(context, "已在其他终端登录");
		SettingMethodUtils.getInstance().isLoginSuc=false;
	}
	@Override
	public void onUserSigExpired() {
		CommonUtil.newInstance.showMsg(context, "用户过期，请重新登录");
		SettingMethodUtils.getInstance().isLoginSuc=false;
	}


	@Override
	public void onSuccess() {
		SettingMethodUtils.getInstance().loginIng=false;
		SettingMethodUtils.getInstance().isLoginSuc=true;
		converSationUtil.getConversation();
		SettingMethodUtils.getInstance().initChatSetting(context);
		String id = TLSService.getInstance().getLastUserIdentifier();
		 UserInfo.getInstance().setId(id);

		 UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(id));

	}

	@Override
	public void onError(int errorCode, String message) {
		SettingMethodUtils.getInstance().loginIng=false;
		SettingMethodUtils.getInstance().isLoginSuc=false;	}

	@Override
	public void complete(long unReadMsg) {
		setMsgUnread(unReadMsg);
	}

}
