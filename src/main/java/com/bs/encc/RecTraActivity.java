/*
 * Takes a phone number and registers it with the server. On a successful reply it opens
 * RegistedShareActivity; otherwise it shows the inviting-friends dialog. The register button first
 * runs checkInput, and only then does registWeb post the number, a fixed password and type "2"
 * asynchronously through TaskUtil. executeAfter closes the wait dialog and branches three ways: a
 * "200" code moves on, any other reply shows the dialog, and a null result shows a network
 * message. A text watcher shows the clear icon only while the field has text.
 */
package com.bs.encc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.dialog.InvitingFriendsDialog;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.view.MyTitleBar;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 无线上网 邀请好友 页面
 */

public class RecTraActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
    private MyTitleBar title;//标题
    private EditText userName;//用户名
    private ImageView userNameImgClear;//清除用户名
    private TextView registTv;
    /**
     * Created on first use and then reused, with its userName argument refreshed each time.
     */
    private InvitingFriendsDialog invitingFriendsDialog;//邀请好友框
    @Override
    protected void createUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rec_tra);
    }

    @Override
    protected void bindData() {
        userName = (EditText) findViewById(R.id.userName);
        registTv = (TextView) findViewById(R.id.registBt);
        userNameImgClear = (ImageView) findViewById(R.id.userNameClearImg);
        title = (MyTitleBar) findViewById(R.id.title);

    }

    @Override
    protected void bindEvent() {
        registTv.setOnClickListener(this);
        userNameImgClear.setOnClickListener(this);
        userName.addTextChangedListener(this);
        title.getLeftImg1().setOnClickListener(this);
    }

    //检验输入的手机号
    private boolean checkInput() {
        // Rejects empty or all-whitespace text, then requires exactly 11 characters; digits are
        // not checked. For example, "12345678901" passes and a 10-character entry fails with a
        // message.
        if(!TextUtils.isEmpty(userName.getText()) && !userName.getText().toString().trim().equals("") && checkNumber(userName.getText().toString())){
            return true;
        }else{
            CommonUtil.newInstance.showMsg(context, "手机号不正确");
            return false;
        }
    }
    /**
     * 注册操作
     */
    private void regist() {
        if (checkInput()) {
            //注册
            registWeb();
        }
    }
    /**
     * 注册
     */
    private void registWeb() {
        //显示进度条
        CommonUtil.newInstance.waitShow(context, "请稍等");
        //请求网络参数初始化
        HashMap<String, String> changedParamMap = new HashMap<String, String>();
        changedParamMap.put("userName", userName.getText().toString());
        changedParamMap.put("passWord", "123456");
        changedParamMap.put("type", "2");

        //异步注册
        new TaskUtil() {
            @Override
            public void executeAfter(Object http_result) {
                // 取消进度条
                CommonUtil.newInstance.waitCancel();
                // A null result is treated as a network failure; any other result goes to alaJson.
                if (http_result != null) {
                    //成功则跳转无线上网页面，否则显示邀请好友框
                    if (alaJson(http_result)) {
                        // Reads the field's text at the time of the callback, not at the time the
                        // request was sent.
                        showShareActivity(userName.getText().toString());
                    } else{
                        showInvitedFriendDialog();
                    }
                    //失败提示
                } else {
                    CommonUtil.newInstance.showMsg(context, "请检查网络");
                }
            }
        }.execute(Url.registFirst, changedParamMap, "post");

    }

    //无线上网页面
    private void showShareActivity(String phone){
        Intent intent = new Intent();
        intent.putExtra("userName", phone);
        // RegistedShareActivity appends userName directly to this url when loading.
        intent.putExtra("url", Url.getGprs);
        intent.setClass(context, RegistedShareActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.share_activity_in, 0);
        // Finishing removes this screen, so back from the share page does not return here.
        finish();
    }
    /**
     * 解析返回结果
     */
    private boolean alaJson(Object http_result) {
        // Returns true only when the reply parses and its code is the string "200". Unparseable
        // text gives a null json and false. A missing code gives "" from optString and also false.
        JSONObject json = JSONHelper.getJSON(http_result.toString());
        if (json != null) {
            String code = json.optString("code");
            if (code.equals("200")) {
                return true;
            }else{
                return false;
            }
        }
        return false;

    }
    //显示没有领取的dialog
    private void showInvitedFriendDialog(){
        if(invitingFriendsDialog == null){
            invitingFriendsDialog = new InvitingFriendsDialog(context);
            Bundle bundle = new Bundle();
            bundle.putString("userName", userName.getText().toString());
            invitingFriendsDialog.setArguments(bundle);
        }else{
            // Later calls update the existing arguments bundle instead of building a new dialog.
            invitingFriendsDialog.getArguments().putString("userName", userName.getText().toString());
        }

        // The isAdded check stops the same fragment from being shown twice when register is tapped
        // again.
        if(!invitingFriendsDialog.isAdded()){
            invitingFriendsDialog.show(getFragmentManager(), "invitingFriendsDialog");
        }
    }

    //校验手机号
    private boolean checkNumber(String phoneNum) {
        if (phoneNum.length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userNameClearImg:
                userName.setText("");
                break;
            case R.id.registBt:
                regist();
                break;
            case R.id.left_img1:
                finish();
                break;
            default:
                break;
        }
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
        // Runs after every edit, including the clear button's setText(""), which hides the icon
        // again.
        if (TextUtils.isEmpty(userName.getText())) {
            userNameImgClear.setVisibility(View.GONE);
        } else {
            userNameImgClear.setVisibility(View.VISIBLE);
        }
    }



}
