/*
 * Builds the settings screen, where each row toggles a preference or starts an action such as
 * clearing the cache, checking for updates, changing the skin or logging out. bindData finds the
 * views, and bindEvent then restores the stored values and attaches listeners, so the order of
 * those two calls matters. Tapping a row only flips its checkbox, and onCheckedChanged saves the
 * preference or calls the push service. Clearing the cache runs on a worker thread and reports
 * back through handler, which may ask whether to delete saved images in a second pass. Logging out
 * posts to the login URL, and on success alaJsonLoginData replaces the stored profile and logs out
 * of the IM services.
 */
package com.bs.encc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.base.MyApplication;
import com.bs.encc.dialog.SkinChangeDialog;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.UpdateManage;
import com.bs.encc.net.Url;
import com.bs.encc.tencent.model.FriendshipInfo;
import com.bs.encc.tencent.model.GroupInfo;
import com.bs.encc.tencent.model.UserInfo;
import com.bs.encc.tencent.utils.SettingMethodUtils;
import com.bs.encc.util.ChangeFontSizeUtil;
import com.bs.encc.util.ChangeSkinUtil;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.LightManager;
import com.bs.encc.util.PermissionUtils;
import com.bs.encc.util.SharedPreferenceUtil;
import com.bs.encc.view.BottomMenuBarExitView;
import com.bs.encc.view.MyTabBar;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMManager;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity is itself the listener for its rows, its switches, the permission results, the exit
 * menu, the skin dialog and the skin utility, so every callback lands in this one instance and
 * shares its fields.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener ,
        PermissionUtils.PermissinBackListener, BottomMenuBarExitView.ExitListener,
        SkinChangeDialog.SkinChangeListener, CompoundButton.OnCheckedChangeListener, ChangeSkinUtil.ChangeSuc{

    private PermissionUtils permissionUtils;
    private MyTitleBar title;
    private MyTabBar msgPushTab , popupRecommendTab , skinTab , nightModeTab , scoreTab ,
            versionDetection , aboutUsTab , clearCache , dis;
    private CheckBox msg_push_switch , popup_witch , night_witch;
    private RadioGroup radioGroup;
    private Button loginOut;
    private BottomMenuBarExitView bottomMenuBarView;
    /**
     * These flags mirror the checkbox states so that a tap on a row can set the opposite value;
     * msgPushSwitchStatus changes only inside the push service callbacks.
     */
    private boolean msgPushSwitchStatus = true , popupSwitchStatus = true ,
            nightModeSwitchStatus = false;
    private SkinChangeDialog skinChangeDialog;
    /**
     * Holds the skin picked in the dialog from skinChangeCom until the storage permission is
     * granted in agree.
     */
    private String skinName;
    private ChangeSkinUtil changeSkinUtil;
    /**
     * Last cache size computed by getAllCacheSize, in megabytes rounded to two decimals.
     */
    private double size = 0;

    @Override
    protected void createUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void bindData() {
        permissionUtils = new PermissionUtils(context);
        msg_push_switch = (CheckBox)findViewById(R.id.msg_push_switch);
        popup_witch = (CheckBox)findViewById(R.id.popup_witch);
        night_witch = (CheckBox)findViewById(R.id.night_witch);
        msgPushTab = (MyTabBar)findViewById(R.id.msg_push);
        popupRecommendTab = (MyTabBar)findViewById(R.id.popup_Recommend);
        skinTab = (MyTabBar)findViewById(R.id.themeColor);
        nightModeTab = (MyTabBar)findViewById(R.id.night_mode);
        scoreTab = (MyTabBar)findViewById(R.id.score);
        versionDetection = (MyTabBar)findViewById(R.id.version_detection);
        aboutUsTab = (MyTabBar)findViewById(R.id.about_us);
        clearCache = (MyTabBar)findViewById(R.id.clear_cache);
        dis = (MyTabBar)findViewById(R.id.dis);
        title = (MyTitleBar)findViewById(R.id.title);
        loginOut = (Button)findViewById(R.id.loginOut);
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        new ChangeFontSizeUtil(context , radioGroup , null);
        changeSkinUtil = new ChangeSkinUtil(context);
    }

    private void toDisclaimerPage(){
        Intent intent = new Intent();
        intent.setClass(context , DisclaimerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvent() {
        // The night switch is set before its listener is attached, so restoring it neither
        // rewrites the "light" preference nor changes the screen brightness.
        if(SharedPreferenceUtil.getString(context, "light", CommonUtil.preName).equals("1")) {
            nightModeSwitchStatus = true;
            night_witch.setChecked(true);
        }else {
            nightModeSwitchStatus = false;
            night_witch.setChecked(false);
        }
        // These listeners are attached before the stored push and popup values are applied below,
        // so a stored value that differs from the layout's initial state runs onCheckedChanged at
        // once.
        msg_push_switch.setOnCheckedChangeListener(this);
        popup_witch.setOnCheckedChangeListener(this);
        night_witch.setOnCheckedChangeListener(this);
        msgPushTab.setOnClickListener(this);
        popupRecommendTab.setOnClickListener(this);
        skinTab.setOnClickListener(this);
        nightModeTab.setOnClickListener(this);
        scoreTab.setOnClickListener(this);
        versionDetection.setOnClickListener(this);
        aboutUsTab.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        dis.setOnClickListener(this);
        title.getLeftImg1().setOnClickListener(this);
        loginOut.setOnClickListener(this);
        permissionUtils.setPermissinBackListener(this);
        changeSkinUtil.setListener(this);

        // The logout button appears only when the stored user type is something other than empty
        // or "1"; exit sets the type to "1", so the button stays hidden after a successful logout.
        if(MyUserInfo.userInfo.getUserType(context).equals("") ||
                MyUserInfo.userInfo.getUserType(context).equals("1")){
            loginOut.setVisibility(View.GONE);
        }else {
            loginOut.setVisibility(View.VISIBLE);
        }
        scoreTab.setVisibility(View.GONE);
        // Shows the versionName entry from the map returned by getVersionInfo with a "v" prefix,
        // for example "v2.1".
        versionDetection.getRightTextView().setText("v" + CommonUtil.newInstance.getVersionInfo(context)
                .get("versionName"));

        // Checks the radio button that matches the stored font size.
        getCheckedRadioBt().setChecked(true);
        boolean push = SharedPreferenceUtil.getBoolean(context, "push", CommonUtil.preName);
        msg_push_switch.setChecked(push);

        boolean dialogShow = SharedPreferenceUtil.getBoolean(context, "dialogShow", CommonUtil.preName);
        popup_witch.setChecked(dialogShow);

        String skinName = SharedPreferenceUtil.getString(context, "skin", CommonUtil.preName);
        // Only the part before the first "_" is shown, so a stored "blue_x" is displayed as
        // "blue"; with no stored skin, the label comes from SkinChangeDialog.skinName0.
        if(skinName.equals("")){
            skinTab.getRightTextView().setText(SkinChangeDialog.skinName0.split("_")[0]);
        }else {
            skinTab.getRightTextView().setText(skinName.split("_")[0]);
        }

        // The value is a double, so even a whole number prints with a decimal point, for example
        // "0.0M".
        clearCache.getRightTextView().setText(getAllCacheSize() + "M");
    }

    /**
     * Sums the bytes under the app directory on the SD card, converts them to megabytes and rounds
     * half up to two places; for example, 2,621,440 bytes gives 2.5, and 1,053,000 bytes gives
     * about 1.0042, which rounds to 1.0. The result is also stored in size.
     */
    private double getAllCacheSize(){
        File file = new File(CommonUtil.newInstance.getSDcardPath() + CommonUtil.newInstance.getMyDir());
        double tempSize = getOtherCacheSize(file);
        tempSize = tempSize / 1024 / 1024;
        BigDecimal bg = new BigDecimal(tempSize);
        double f = bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        return size = f;
    }

    /**
     * Recurses into subdirectories and adds up file lengths. If listFiles returns null, because
     * the path is missing or unreadable, the resulting exception is caught and whatever has been
     * summed so far is returned, so an absent directory yields 0.
     */
    private double getOtherCacheSize(File file){
        double size = 0;
        try {
            File []fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if(fileList[i].isDirectory()){
                    size = size + getOtherCacheSize(fileList[i]);
                }else {
                    size = size + fileList[i].length();
                }
            }
        }catch (Exception e){
            return size;
        }
        return size;
    }

    /**
     * The positive button ("删除") runs a second clear pass with isDeleteSaveImg set to true. The
     * negative button ("保留") only resets the flag and closes the dialog. If anything remains after
     * the second pass, handler shows this dialog again.
     */
    private void showAllRefuseDialog(String mes){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(mes)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDeleteSaveImg = true;
                        clearCache();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("保留", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDeleteSaveImg = false;
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Maps the stored fontSize to a radio button: "0" is small, "" or "1" is middle, "2" is big
     * and "3" is the largest. Any other value falls through to middle, because resId starts as
     * font_midlle.
     */
    private RadioButton getCheckedRadioBt(){
        int resId = R.id.font_midlle;
        String fontSize = SharedPreferenceUtil.getString(context ,
                "fontSize", CommonUtil.preName);
        if(fontSize.equals("") || fontSize.equals("1")){
            return (RadioButton) findViewById(R.id.font_midlle);
        } else if(fontSize.equals("0")){
            resId = R.id.font_small;
        }else if(fontSize.equals("2")){
            resId = R.id.font_big;
        }else if (fontSize.equals("3")){
            resId = R.id.font_more_big;
        }
        return (RadioButton) findViewById(resId);
    }

    /**
     * The switch rows do not save anything here. They only set their checkbox to the opposite of
     * the mirrored flag, and onCheckedChanged does the saving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_img1:
                onBackPressed();
                break;
            case R.id.msg_push:
                msg_push_switch.setChecked(!msgPushSwitchStatus);
                break;
            case R.id.popup_Recommend:
                popup_witch.setChecked(!popupSwitchStatus);
                break;
            case R.id.themeColor:
                showSkinChangeDialog();
                break;
            case R.id.night_mode:
                night_witch.setChecked(!nightModeSwitchStatus);
                break;
            case R.id.score:
                CommonUtil.newInstance.showMsg(context, "评分");
                break;
            case R.id.version_detection:
                CommonUtil.newInstance.showMsg(context, "正在检测");
                // The third argument is passed as true, unlike whatever automatic check
                // UpdateManage may run elsewhere; the "正在检测" toast is shown before the request
                // starts.
                new UpdateManage(context, Url.checkUpdate , true).checkUpdate();
                break;
            case R.id.about_us:
                CommonUtil.newInstance.showMsg(context, "关于我们");
                break;
            case R.id.clear_cache:
                // A tap on the row always starts with a pass that keeps saved images; deleting
                // them has to go through the dialog that handler shows afterwards.
                isDeleteSaveImg = false;
                clearCache();
                break;
            case R.id.dis:
                toDisclaimerPage();
                break;
            case R.id.loginOut:
                showPopupWindow();
                break;
        }
    }

    private boolean isDeleteSaveImg = false;
    /**
     * isDeleteSaveImg is read by the worker thread when it starts. The cache row clears it and the
     * dialog's delete button sets it before calling clearCache, so only a second pass that the
     * user agreed to also removes the saved images.
     */
    private void clearCache(){
        // The wait indicator is cancelled in handler once the worker sends message 0.
        CommonUtil.newInstance.waitShow(context, "正在清除");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // cleanSharedPreference runs off the UI thread; handler then does all view updates
                // on the thread it is bound to.
                CommonUtil.newInstance.cleanSharedPreference(isDeleteSaveImg);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Message 0 is the only case handled. It recomputes the cache size, updates the row, closes
     * the wait indicator and, if any megabytes remain, offers to delete them.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    double leveCacheSize = getAllCacheSize();
                    clearCache.getRightTextView().setText(leveCacheSize + "M");
                    CommonUtil.newInstance.waitCancel();
                    // A remaining size above 0 is assumed to be saved images, since the first pass
                    // skipped them; at exactly 0.0 no dialog appears.
                    if(leveCacheSize > 0){
                        showAllRefuseDialog("剩下" + leveCacheSize  + "M是您已保存的图片，是否一并删除");
                    }
                    break;
            }
        }
    };

    /**
     * The menu is anchored to the logout button; confirming in it calls exitLogin, which runs
     * exit.
     */
    private void showPopupWindow() {
        bottomMenuBarView = new BottomMenuBarExitView(context ,loginOut ,
                R.layout.popup_exit_login);
        bottomMenuBarView.setListener(this);
        bottomMenuBarView.showMenu();
    }

    /**
     * Logging out means logging in again with a device-derived account name (the MAC plus
     * CommonUtil's Test suffix). The response replaces the stored profile with that account and
     * marks it as user type "1".
     */
    private void exit(){
        CommonUtil.newInstance.waitShow(context, "请稍等");
        HashMap<String, String> changedParamMap = new HashMap<>();
        changedParamMap.put("userName" ,
                CommonUtil.newInstance.getMac(context) + CommonUtil.newInstance.Test);
        changedParamMap.put("passWord" , "admin");
        new TaskUtil(){
            @Override
            public void executeAfter(Object obj) {
                CommonUtil.newInstance.waitCancel(context);
                // A null result and a response that alaJsonLoginData rejects both show the same
                // network failure message and leave the login state unchanged.
                if(obj != null){
                    if(alaJsonLoginData(obj)){
                        MyApplication.login_state = false;
                        loginOut.setVisibility(View.GONE);
                        CommonUtil.newInstance.showMsg(context, "已退出");
                        // The QQ, Sina and WeChat authorizations are removed only after the server
                        // accepted the new login, together with resetting the global login flags.
                        UMShareAPI.get(context).deleteOauth(SettingActivity.this , SHARE_MEDIA.QQ, null);
                        UMShareAPI.get(context).deleteOauth(SettingActivity.this , SHARE_MEDIA.SINA, null);
                        UMShareAPI.get(context).deleteOauth(SettingActivity.this , SHARE_MEDIA.WEIXIN, null);
                        SettingMethodUtils.getInstance().isLoginSuc = false;
                        SettingMethodUtils.getInstance().loginIng = false;
                    }else {
                        CommonUtil.newInstance.showMsg(context, "退出失败，请检查网络");
                    }
                }else {
                    CommonUtil.newInstance.showMsg(context, "退出失败，请检查网络");
                }
            }
        }.execute(Url.login, changedParamMap , "post");
    }

    /**
     * Returns true only when the response has code "200". A missing data object makes optString
     * throw, and that exception, like any parse error, returns false. In that case no field has
     * been written yet, because all reads come first.
     */
    private boolean alaJsonLoginData(Object obj){
        try {
            JSONObject jsonObject = JSONHelper.getJSON(obj.toString());
            if(jsonObject.optString("code").equals("200")){
                JSONObject dataJson = jsonObject.optJSONObject("data");
                String token = dataJson.optString("token");
                String imSign = dataJson.optString("imSign");
                String nickName = dataJson.optString("nickName");
                String userImg = dataJson.optString("userImg");
                String userName = dataJson.optString("userName");
                boolean isAdmin = dataJson.optBoolean("isAdmin");
                MyUserInfo.userInfo.setToken(context , token);
                MyUserInfo.userInfo.setImSign(context , imSign);
                MyUserInfo.userInfo.setNickName(context , nickName);
                MyUserInfo.userInfo.setUserImg(context , userImg);
                MyUserInfo.userInfo.setUserName(context , userName);
                MyUserInfo.userInfo.setAdmin(context , isAdmin);
                MyUserInfo.userInfo.setUserType(context , "1");

                // Clears every stored third-party account field so that nothing from the previous
                // social login is left attached to the new account.
                MyUserInfo.userInfo.getThirdBackUserEntity().setAccessToken(context , "");
                MyUserInfo.userInfo.getThirdBackUserEntity().setCity(context , "");
                MyUserInfo.userInfo.getThirdBackUserEntity().setExpiration(context , "");
                MyUserInfo.userInfo.getThirdBackUserEntity().setIconUrl(context , "");
                MyUserInfo.userInfo.getThirdBackUserEntity().setName(context , "");
                MyUserInfo.userInfo.getThirdBackUserEntity().setOpenId(context , "");
                MyUserInfo.userInfo.getThirdBackUserEntity().setProvince(context , "");
                MyUserInfo.userInfo.getThirdBackUserEntity().setSex(context , "");
                MyUserInfo.userInfo.getThirdBackUserEntity().setUid(context , "");

                MyUserInfo.userInfo.setAutograph(context , "");
                MyUserInfo.userInfo.setBackgroundImg(context , "");
                MyUserInfo.userInfo.setSex(context , "");

                // The current IM id is used for TLS logout before it is set to null; swapping
                // these two lines would pass a null id. Friendship and group caches are cleared
                // before the TIM logout.
                TlsBusiness.logout(UserInfo.getInstance().getId());
                UserInfo.getInstance().setId(null);
                FriendshipInfo.getInstance().clear();
                GroupInfo.getInstance().clear();
                TIMManager.getInstance().logout();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    //显示皮肤更换弹窗
    private void showSkinChangeDialog(){
        // The dialog is created once and reused, with this activity set as its listener.
        if (skinChangeDialog == null){
            skinChangeDialog = new SkinChangeDialog(context);
            skinChangeDialog.setListener(this);
        }
        // The isAdded check keeps a quick double tap from showing the same fragment twice.
        if (!skinChangeDialog.isAdded()) {
            skinChangeDialog.show(getFragmentManager() , "");
        }
    }

    @Override
    public void agree(int permCode, int requestCode) {
        switch (permCode){
            case 109:
                if(requestCode == 1001){
                    changeSkin(skinName);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only for an empty or "1" user type, meaning after a logout or before
        // any login, so the caller can react to that state.
        String userType = MyUserInfo.userInfo.getUserType(context);
        if(userType.equals("") || userType.equals("1")){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void refuse(int permCode, int requestCode) {
        switch (permCode){
            case 109:
                if(requestCode == 1001){
                    CommonUtil.newInstance.showMsg(context, "换肤需要存储卡权限，请开启");
                }
                break;
        }
    }

    @Override
    public void exitLogin() {
        exit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtils, which then calls agree or refuse on this
        // activity.
        permissionUtils.onRequestPermissionsResult(requestCode , permissions , grantResults);
    }

    @Override
    public void myRequestPermissions(String[] permission, int requestCode) {
        // Called by PermissionUtils through the listener interface to make the actual platform
        // request.
        requestPermissions(permission , requestCode);
    }

    @Override
    public void skinChangeCom(String skinName) {
        this.skinName = skinName;
        permissionUtils.getPerm(109, 1001,null);
    }

    private void changeSkin(String skinName){
        changeSkinUtil.changeSkin(skinName);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.msg_push_switch:
                // The push service is asked to change first; the flag and the "push" preference
                // are updated only in its callbacks.
                if(isChecked){
                    openPush(isChecked);
                }else {
                    closePush(isChecked);
                }
                break;
            case R.id.popup_witch:
                popupSwitchStatus = isChecked;
                if(isChecked){
                    SharedPreferenceUtil.saveBoolean(context , "dialogShow" , true , CommonUtil.preName);
                }else {
                    SharedPreferenceUtil.saveBoolean(context , "dialogShow" , false , CommonUtil.preName);
                }
                break;
            case R.id.night_witch:
                nightModeSwitchStatus = isChecked;
                if(isChecked){
                    SharedPreferenceUtil.saveString(context,"light","1",
                            CommonUtil.preName);
                    new LightManager(context , null).setScreenLight(1);
                }else {
                    SharedPreferenceUtil.saveString(context,"light","200",
                            CommonUtil.preName);
                    new LightManager(context , null).setScreenLight(200);
                }
                break;
        }
    }

    private void closePush(final boolean isChecked) {
        // On success, setChecked(false) matches the current state and so does not fire the
        // listener again. On failure, setChecked(true) reverts the box, and that change runs
        // onCheckedChanged again, which calls openPush.
        PushAgent.getInstance(context).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                msgPushSwitchStatus = isChecked;
                SharedPreferenceUtil.saveBoolean(context , "push" , false , CommonUtil.preName);
                msg_push_switch.setChecked(false);
            }

            @Override
            public void onFailure(String s, String s1) {
                msgPushSwitchStatus = !isChecked;
                CommonUtil.newInstance.showMsg(context, "关闭失败");
                msg_push_switch.setChecked(true);
            }
        });
    }

    private void openPush(final boolean isChecked) {
        // Mirror of closePush. On failure, setChecked(false) reverts the box, and that change runs
        // closePush through onCheckedChanged.
        PushAgent.getInstance(context).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                msgPushSwitchStatus = isChecked;
                SharedPreferenceUtil.saveBoolean(context , "push" , true , CommonUtil.preName);
                msg_push_switch.setChecked(true);
            }
            @Override
            public void onFailure(String s, String s1) {
                msgPushSwitchStatus = !isChecked;
                CommonUtil.newInstance.showMsg(context, "开启失败");
                msg_push_switch.setChecked(false);
            }
        });
    }

    @Override
    public void suc(String skinName) {
        if(skinName != null){
            skinTab.getRightTextView().setText(skinName);
        }
    }
}
