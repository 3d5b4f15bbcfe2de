/*
 * Shows a would-be friend's name, id and avatar, taken from the Intent extras "id", "name" and
 * "friendFaceUrl", and sends a friend request when the add button is tapped. The request goes
 * through FriendshipManagerPresenter with the typed remark, the chosen group and the verification
 * message. The presenter reports back through onAddFriend, which shows a toast for the outcome and
 * closes the screen for most results. The presenter is created at the end of onCreate, after all
 * views exist, and holds this activity as its FriendshipManageView callback.
 */
package com.bs.encc.tencent;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.encc.R;
import com.bs.encc.base.BaseFragmentActivity;
import com.bs.encc.net.AsynImageLoader;
import com.bs.encc.tencent.model.FriendshipInfo;
import com.bs.encc.tencent.view.CircleImageView;
import com.bs.encc.tencent.view.LineControllerView;
import com.bs.encc.view.MyTabBar;
import com.bs.encc.view.MyTitleBar;
import com.tencent.TIMFriendStatus;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;

public class AddFriendActivity extends BaseFragmentActivity implements View.OnClickListener, FriendshipManageView {

    private TextView tvName;
    private MyTabBar idField;
    private LineControllerView groupField;
    private TextView btnAdd;
    
    /**
     * Target user's id from the "id" extra, used both for display and as the first argument of
     * addFriend.
     */
    private String id;

    private FriendshipManagerPresenter presenter;
    
    private MyTitleBar titile;
    private EditText editMessage;
    private EditText editRemark;
    private CircleImageView avatar;
    private AsynImageLoader asyn;
    /**
     * Avatar address from the "friendFaceUrl" extra; it is both set as the avatar's tag and passed
     * to the image loader.
     */
    private String futureFriendFaceUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        titile = (MyTitleBar) findViewById(R.id.title);
       
        tvName = (TextView) findViewById(R.id.name);
        idField = (MyTabBar) findViewById(R.id.id);
        
        idField.getLeftTextView().setTextColor(getResources().getColor(R.color.black));
        // If the extra is absent, id is null and the concatenation below shows the text "null".
        id = getIntent().getStringExtra("id");
        tvName.setText( getIntent().getStringExtra("name"));
        idField.getRightTextView().setText(id+"");
        
        groupField = (LineControllerView) findViewById(R.id.group);
        btnAdd = (TextView) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        
        titile.getLeftImg1().setOnClickListener(this);
        editMessage=(EditText)findViewById(R.id.editMessage);
        editRemark=(EditText)findViewById(R.id.editNickname);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        futureFriendFaceUrl = this.getIntent().getStringExtra("friendFaceUrl");
        asyn = new AsynImageLoader(this);
        // The tag is set to the same address that setBitmap is asked to load into this view.
        avatar.setTag(futureFriendFaceUrl);
        asyn.setBitmap(avatar, futureFriendFaceUrl);
        presenter = new FriendshipManagerPresenter(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAdd) {
            // The default group's localized label is sent as an empty string. For example, if the
            // field shows that label, group becomes ""; if it shows "Work", "Work" is sent. The
            // remark and message are sent as typed, even when empty.
            presenter.addFriend(id, editRemark.getText().toString(), groupField.getContent().equals(getString(R.string.default_group_name)) ? "" : groupField.getContent(), editMessage.getText().toString() );
        } else if (view.getId() == R.id.group) {
            // Replaces only the first empty group name in the array with the default label; the
            // break stops after that one replacement.
            String[] groups = FriendshipInfo.getInstance().getGroupsArray();
            for (int i=0; i<groups.length; i++) {
                if (groups[i].equals("")) {
                    groups[i] = getString(R.string.default_group_name);
                    break;
                }
            }
        }else if (view.getId() == R.id.left_img1) {
        	finish();
        }
    }

    @Override
    public void onAddFriend(TIMFriendStatus status) {
        // Success, pending approval, refusal by the other side and being on the other side's
        // blacklist each toast and close. Being on one's own blacklist does nothing and keeps the
        // screen open. Any other status toasts an error but stays open so the request can be
        // retried.
        switch (status) {
            case TIM_FRIEND_STATUS_SUCC:
                Toast.makeText(this, getResources().getString(R.string.add_friend_added), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_PENDING:
                Toast.makeText(this, getResources().getString(R.string.add_friend_succeed), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD:
                Toast.makeText(this, getResources().getString(R.string.add_friend_refuse_all), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST:
                Toast.makeText(this, getResources().getString(R.string.add_friend_to_blacklist), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST:
                break;
            default:
                Toast.makeText(this, getResources().getString(R.string.add_friend_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Required by FriendshipManageView; this screen only adds friends, so deletion results are
     * ignored.
     */
    @Override
    public void onDelFriend(TIMFriendStatus status) {

    }

    /**
     * Required by the interface; group changes are not handled here.
     */
    @Override
    public void onChangeGroup(TIMFriendStatus status, String group) {

    }
}
