/*
 * Lets the user choose which channels are collected. The upper DragGrid shows collected channels
 * and the lower OtherGridView shows the rest; in edit mode, tapping an item animates a snapshot of
 * it into the other grid. Each finished move is queued in waitDealList and sent to the server one
 * request at a time, and collectSucList tracks the moves the server accepted. A newly collected
 * channel tied to a group the user has not joined can raise a join-group dialog. Leaving the
 * screen commits the collected order, returns the list to MainActivity, and persists it on pause,
 * while GroupEvent notifications keep the joined-group list current.
 */
package com.bs.encc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.encc.adapter.DragAdapter;
import com.bs.encc.adapter.OtherAdapter;
import com.bs.encc.base.BaseActivity;
import com.bs.encc.base.MyApplication;
import com.bs.encc.enty.ChannelItem;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.listener.BackGestureListener;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.tencent.model.GroupInfo;
import com.bs.encc.tencent.model.GroupProfile;
import com.bs.encc.tencent.model.ProfileSummary;
import com.bs.encc.tencent.utils.SettingMethodUtils;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.SharedPreferenceUtil;
import com.bs.encc.view.DragGrid;
import com.bs.encc.view.MyTitleBar;
import com.bs.encc.view.OtherGridView;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the screen's click handling, it observes GroupEvent and is the TIMCallBack that receives
 * the result of a join-group request.
 */
public class MyChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, Observer, TIMCallBack {

    public static String TAG = "ChannelActivity";
    /**
     * Adapter of the collected grid; it stays null until the collected list is available, which is
     * why several paths check it before use.
     */
    DragAdapter userAdapter;
    /**
     * Channels under the parent that are not collected, filled by alayJson and shown in the lower
     * grid.
     */
    ArrayList<ChannelItem> noCollectList = new ArrayList<ChannelItem>();
    /**
     * Collected channels, either parsed from the server or passed in the intent; it is also the
     * list given to userAdapter.
     */
    ArrayList<ChannelItem> collectList = new ArrayList<ChannelItem>();
    /**
     * First-in, first-out queue of channels whose move animation has finished but whose collect or
     * uncollect request has not been sent yet.
     */
    ArrayList<ChannelItem> waitDealList = new ArrayList<ChannelItem>();
    /**
     * Collected channels as confirmed by the server. It is seeded from collectList, then toggled
     * by each successful request in collectChannelInfo.
     */
    ArrayList<ChannelItem> collectSucList = new ArrayList<>();
    /**
     * True while a move animation runs; onItemClick ignores taps during that time, so only one
     * snapshot is ever in flight.
     */
    boolean isMove = false;
    private TextView my_category_tip_Tv;
    private DragGrid userGridView;
    private OtherGridView otherGridView;
    OtherAdapter otherAdapter;
    private MyTitleBar titleBar;
    private boolean isDestroy = false;

    /**
     * Edit mode flag; item taps do nothing unless it is true.
     */
    private boolean isCanClick = false;
    private boolean mNeedBackGesture = false;
    /**
     * True while a collectChannelInfo chain is running, so finishing animations and dialog
     * dismissals start at most one chain.
     */
    private boolean isDeal = false;
    /**
     * Set when the uncollected-channel request returns, whatever its outcome, because otherAdapter
     * only exists from that point on.
     */
    private boolean isCanItemClick = false;

    /**
     * Group type of the groups kept in list; addGroup ignores groups of any other type.
     */
    private String type = "Public";
    /**
     * Read from the intent; the value 1 opens the screen directly in edit mode.
     */
    private int startToCollectPage = 0;

    /**
     * Groups of the type above that the user belongs to. It is loaded in bindEvent and searched by
     * isInGroup.
     */
    private List<ProfileSummary> list;


    @Override
    protected void createUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_channel);
        initGestureDetector();
    }

    @Override
    protected void bindData() {
        // Read here so that bindEvent can decide whether to start in edit mode.
        startToCollectPage = getIntent().getIntExtra("startToCollectPage", 0);
        initView();
    }

    @Override
    protected void bindEvent() {
        // Uses the views that initView looked up from bindData, so bindData must have run first.
        titleBar.getLeftImg1().setOnClickListener(this);
        titleBar.getRightText1().setOnClickListener(this);
        // Applies the same state changes as tapping the right title text to enter edit mode.
        if (startToCollectPage == 1) {
            titleBar.getRightText1().setText("完成");
            my_category_tip_Tv.setVisibility(View.VISIBLE);
            isCanClick = true;
            userGridView.setState(isCanClick);
        }
        initData();
        // The list is loaded before the observer is registered, so update never works on a null
        // list.
        list = GroupInfo.getInstance().getGroupListByType(type);
        GroupEvent.getInstance().addObserver(this);
    }

    private void initData() {

        // The list handed over by the caller is used when present; only when it is absent is the
        // collected list fetched from the server.
        collectList = (ArrayList<ChannelItem>) getIntent().getSerializableExtra("collectList");
        if (collectList != null) {
            collectSucList.addAll(collectList);
            userAdapter = new DragAdapter(context,collectList);
            userGridView.setAdapter(userAdapter);
        } else {
            collectList = new ArrayList<>();
            setCollectChannelList();
        }

        // The uncollected list is requested on both paths, using the fixed parent id "142".
        // alayJson filters against whatever collectList holds when the response arrives.
        setNoCollectChannelList("142");

        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
    }


    /**
     * Fetches the collected channels with the user token. A successful parse with items seeds
     * collectSucList and creates the upper grid's adapter. A successful parse with zero items
     * hides the right title text, so edit mode cannot be entered. Failures show a data or network
     * message.
     */
    public void setCollectChannelList() {

        HashMap<String, String> map = new HashMap<>();
        map.put("token",MyUserInfo.userInfo.getToken(context));
        new TaskUtil() {
            @Override
            public void executeAfter(Object obj) {
                if (obj != null) {
                    if (alayCollectListJson(obj)) {
                        if (collectList != null && collectList.size() > 0) {
                            collectSucList.addAll(collectList);
                            userAdapter = new DragAdapter(context, collectList);
                            userGridView.setAdapter(userAdapter);
                        } else {
                            titleBar.getRightText1().setVisibility(View.GONE);
                            CommonUtil.newInstance.showMsg(context,"没有栏目");
                        }
                    } else {
                        CommonUtil.newInstance.showMsg(context,"数据异常");
                    }
                } else {
                    CommonUtil.newInstance.showMsg(context,"请检查网络");
                }
            }
        }.execute(Url.collectChannelList,map,"post");

    }


    /**
     * Rebuilds collectList from a reply whose code is "200", reading the keys id, channerName,
     * url, groupNo, groupName and isDefault. Empty group fields become "0", which later counts as
     * no group. An isDefault of "1" makes the item unremovable. Every item is flagged collected,
     * and duplicates by equals are skipped. Returns true even for empty data:
     * {"code":"200","data":[]} yields true and an empty list.
     */
    private boolean alayCollectListJson(Object obj) {
        collectList.clear();
        JSONObject json = JSONHelper.getJSON(obj.toString());
        if( json != null && json.optString("code").equals("200")){
            JSONArray array = json.optJSONArray("data");
            if (array != null && array.length()>0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tempData = array.optJSONObject(i);
                    ChannelItem item = new ChannelItem();
                    item.setChannelId(tempData.optString("id"));
                    item.setChannelName(tempData.optString("channerName"));
                    item.setChannelUrl(tempData.optString("url"));
                    item.setGroupNO(tempData.optString("groupNo").equals("") ? "0" : tempData.optString("groupNo"));
                    item.setGroupName(tempData.optString("groupName").equals("") ? "0" : tempData.optString("groupName"));
                    item.setCanCollect(!tempData.optString("isDefault").equals("1"));
                    item.setCollect(true);
                    if (!collectList.contains(item)) {
                        collectList.add(item);
                    }
                }
            }
            return true;
        }
        return false;

    }



    /**
     * Requests the channels under the given parent. The lower grid's adapter is created on every
     * outcome, so otherAdapter is non-null by the time isCanItemClick allows clicks.
     */
    private void setNoCollectChannelList(String id) {

        HashMap<String, String> changedParamMap = new HashMap<>();
        changedParamMap.put("parentId", id);
        changedParamMap.put("token",MyUserInfo.userInfo.getToken(context));

        new TaskUtil() {
            @Override
            public void executeAfter(Object obj) {
                // Enabled before the outcome is checked, so a failed request still unlocks item
                // taps.
                isCanItemClick = true;
                if (obj != null) {
                    if (alayJson(obj)) {
                        otherAdapter = new OtherAdapter(context, noCollectList);
                        otherGridView.setAdapter(otherAdapter);
                        // When the upper grid already has an adapter, collectSucList is resynced
                        // with collectList and the grid is redrawn.
                        if (userAdapter != null) {
                            collectSucList.clear();
                            collectSucList.addAll(collectList);
                            userAdapter.notifyDataSetChanged();
                        }
                    }else{
                        otherAdapter = new OtherAdapter(context, noCollectList);
                        otherGridView.setAdapter(otherAdapter);
                        CommonUtil.newInstance.showMsg(context,"数据异常");
                    }
                } else {
                    otherAdapter = new OtherAdapter(context, noCollectList);
                    otherGridView.setAdapter(otherAdapter);
                    CommonUtil.newInstance.showMsg(context,"请检查网络");
                }
            }
        }.execute(Url.columnList,changedParamMap,"post");

    }


    /**
     * Appends every channel under the parent to noCollectList, leaving out any that collectList
     * already holds. The keys differ from the collected list parser: channelId,
     * channelName, channelUrl, groupNO.
     */
    private boolean alayJson (Object obj){
        JSONObject json = JSONHelper.getJSON(obj.toString());
        if (json != null && json.optString("code").equals("200")) {
            JSONArray array = json.optJSONArray("data");
            if (array != null && array.length()>0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tempData = array.optJSONObject(i);
                    ChannelItem item = new ChannelItem();
                    item.setChannelId(tempData.optString("channelId"));
                    item.setChannelName(tempData.optString("channelName"));
                    item.setChannelUrl(tempData.optString("channelUrl"));
                    item.setCanCollect(!tempData.optString("isDefault").equals("1"));
                    item.setCollect(false);
                    item.setGroupName(tempData.optString("groupName").equals("") ? "0" : tempData.optString("groupName"));
                    item.setGroupNO(tempData.optString("groupNO").equals("") ? "0" : tempData.optString("groupNO"));
                    if (!collectList.contains(item)) {
                        noCollectList.add(item);
                    }
                }

            }
            return true;
        }else{
           return false;
        }
    }

    /**
     * Looks up the four views used by the rest of the activity.
     */
    private void initView() {
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
        titleBar = (MyTitleBar) findViewById(R.id.title);
        my_category_tip_Tv = (TextView) findViewById(R.id.my_category_tip_text);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }



    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, long id) {

        // Taps are ignored during an animation and outside edit mode. They are refused with a wait
        // message until the uncollected list has returned.
        if (isMove) {
            return;
        }

        if (!isCanClick) {
            return;
        }

        if (!isCanItemClick) {
            CommonUtil.newInstance.showMsg(context, "请稍等，正在加载更多频道");
            return;
        }

        switch (parent.getId()) {
            case R.id.userGridView:
                // Default channels, whose isCanCollect is false, stay in place. The last remaining
                // collected channel cannot be removed.
                if (collectList.get(position).isCanCollect()) {

                    if (collectList.size() == 1) {
                        CommonUtil.newInstance.showMsg(context,"至少收藏一条数据");
                        return;
                    }

                    // A bitmap snapshot of the tapped cell; this snapshot is what flies across the
                    // screen.
                    final ImageView moveImageView = getView(view);
                    if (moveImageView != null) {

                        TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        // The start point is the cell's text view, in window coordinates.
                        newTextView.getLocationInWindow(startLocation);
                        final ChannelItem channel = ((DragAdapter) parent.getAdapter()).getItem(position);
                        // The channel is appended to the lower grid while hidden, so that its new
                        // last cell can serve as the landing point.
                        otherAdapter.setVisible(false);
                        otherAdapter.addItem(channel);
                        // The 50 ms delay gives the grid time to add the new cell before its
                        // location is read. Any exception in this step abandons the move.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
                                    // Hands the tapped position to the adapter before the
                                    // animation ends, when MoveAnim calls the adapter's remove().
                                    userAdapter.setRemove(position);
                                } catch (Exception e) {

                                }
                            }
                        }, 50L);
                    }
                }

                break;
            case R.id.otherGridView:
                final ImageView moveImageView = getView(view);
                // Mirrors the branch above, moving a channel from the lower grid to the end of the
                // collected grid. It needs userAdapter, so nothing moves up before the collected
                // list has loaded.
                if (moveImageView != null && userAdapter != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final ChannelItem channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
                    userAdapter.setVisible(false);
                    userAdapter.addItem(channel);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
                                otherAdapter.setRemove(position);
                            } catch (Exception e) {
                            }
                        }
                    }, 50L);
                }
                break;
            default:
                break;
        }
    }




    /**
     * Moves the snapshot from startLocation to endLocation over 300 ms, on an overlay added to the
     * window's decor view. When the animation ends, it removes the snapshot, reveals the hidden
     * target item, drops the source item and queues the server request.
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel,
                          final GridView clickGridView) {
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);

        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // fillAfter is false, so the snapshot does not stay at the end position; it is removed in
        // onAnimationEnd anyway.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                // clickGridView tells the direction: the DragGrid means the item left the
                // collected grid.
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                    // Items flagged true here are sent with operate "0" by collectChannelInfo;
                    // items moving the other way are flagged false and sent with operate "1".
                    moveChannel.setCollect(true);
                    waitDealList.add(moveChannel);

                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                    moveChannel.setCollect(false);
                    waitDealList.add(moveChannel);
                }

                // The request chain is started only if none is running; otherwise the running
                // chain reaches this item in turn.
                if (!isDeal) {
                    isDeal = true;
                    collectChannelInfo();
                }

                // Cleared last, so a tap made during this callback is still ignored.
                isMove = false;
            }
        });
    }


    // Sends the queued collect/uncollect requests to the server one at a time.
    private void collectChannelInfo() {

        // The chain ends here and clears isDeal when the queue is empty or the activity has been
        // destroyed.
        if (waitDealList.size() == 0 || isDestroy) {
            isDeal = false;
            return;
        }

        // The head is removed before the request is sent, so the recursive call in the callback
        // moves on to the next item.
        final ChannelItem tempChannel = waitDealList.get(0);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MyUserInfo.userInfo.getToken(context));
        map.put("id", tempChannel.getChannelId());
        // Example: a channel moved out of the upper grid has isCollect set to true and is sent
        // with operate "0".
        if (tempChannel.isCollect()) {
            operate = "0";
        } else {
            operate = "1";
        }
        map.put("operate", operate);
        waitDealList.remove(0);

        new TaskUtil() {
            @Override
            public void executeAfter(Object obj) {
                if (obj != null) {
                    // A reply with code "200" toggles the channel in collectSucList: if present it
                    // is removed, if absent it is added.
                    if (alayCollectJson(obj)) {
                        if (collectSucList.contains(tempChannel)) {
                            collectSucList.remove(tempChannel);
                        } else {
                            collectSucList.add(tempChannel);
                            // The join dialog appears only when all of these hold: the IM login
                            // succeeded, the user is not already in the group, the user type is
                            // neither empty nor "1", and the channel has a real group number and
                            // name rather than the "0" placeholders.
                            if (SettingMethodUtils.getInstance().isLoginSuc
                                    && !isInGroup(tempChannel.getGroupNO())
                                    && !MyUserInfo.userInfo.getUserType(context).equals("")
                                    && !MyUserInfo.userInfo.getUserType(context).equals("1")
                                    && tempChannel != null
                                    && !tempChannel.getGroupNO().equals("0")
                                    && !tempChannel.getGroupName().equals("0")) {
                                showAddGroupDialog(tempChannel.getGroupNO(), tempChannel.getGroupName() + " 群邀请您的加入");
                            }
                        }
                    }
                } else {
                    CommonUtil.newInstance.showMsg(context, "请检查网络，稍后再试");

                }

                // The next item is processed whatever this reply was; a failed request is not
                // retried.
                collectChannelInfo();

            }
        }.execute(Url.collectChannel,map,"post");

    }


    /**
     * Returns true only for a parseable reply whose code is "200".
     */
    private boolean alayCollectJson(Object obj) {
        JSONObject json = JSONHelper.getJSON(obj.toString());
        if (json != null && json.optString("code").equals("200")) {
            return true;
        }
        return false;
    }


    /**
     * Operation code of the request being built, set to "0" or "1" in collectChannelInfo.
     */
    String operate = "";


    private void showAddGroupDialog(final String groupId, String mes) {
        // Dismissing the dialog starts collectChannelInfo again if the queue has stopped meanwhile.
        // Cancelling from either button leads to a dismiss, so both buttons reach this listener.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(mes).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isDeal) {
                    isDeal = true;
                    collectChannelInfo();
                }
            }
        }).setPositiveButton("加入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes this activity as the callback, so onSuccess or onError reports the
                // outcome of the request.
                GroupManagerPresenter.applyJoinGroup(groupId, MyUserInfo.userInfo.getUserName(context) + "请求加入群", MyChannelActivity.this);
                dialog.cancel();
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        dialog.show();
    }


    /**
     * Linear scan of list, matching on identify; returns false when list is null or empty.
     */
    private boolean isInGroup(String groupID) {
        if (list != null && list.size() > 0) {
            for (ProfileSummary item : list) {
                if (item.getIdentify() != null && item.getIdentify().equals(groupID)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Adds the snapshot to the overlay and positions it at initLocation using the left and top
     * margins of wrap-content LinearLayout params.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];

        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * Adds a full-size LinearLayout on top of the decor view, so the snapshot can travel across
     * both grids. Each call adds a new layout.
     */
    private ViewGroup getMoveViewGroup() {
        ViewGroup mMoveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mMoveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * Copies the view's drawing cache into an ImageView. Destroying the cache first forces a fresh
     * capture. The bitmap is copied before the cache is disabled, because disabling it discards
     * the cached bitmap.
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }


    @Override
    public void onBackPressed() {
        // The order is sent to the server whether or not anything changed.
        commitData();
        if (userAdapter != null && userAdapter.isListChanged() && userAdapter.getChannnelLst() != null) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // When the sizes differ, the server-confirmed list is returned instead of the
            // adapter's. For example, if the grid holds 6 items but only 5 were confirmed because
            // a request failed, the 5 are returned. When the sizes are equal, the adapter's list
            // is returned, keeping the user's drag order.
            if (userAdapter.getChannnelLst().size() != collectSucList.size()) {
                intent.putExtra("collectList", collectSucList);
            } else {
                intent.putExtra("collectList", userAdapter.getChannnelLst());
            }
            setResult(RESULT_OK, intent);
            finish();
            Log.d(TAG, "数据发生改变");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Chooses the list by the same rule as onBackPressed and persists it through
        // saveCollectList.
        if (userAdapter != null && userAdapter.isListChanged() && userAdapter.getChannnelLst() != null) {
            if (userAdapter.getChannnelLst().size() != collectSucList.size()) {
                saveCollectList(collectSucList);
            } else {
                saveCollectList(userAdapter.getChannnelLst());
            }
        }
    }


    GestureDetector mGestureDetector;

    /**
     * Creates the detector once; dispatchTouchEvent consults it only when setNeedBackGesture(true)
     * has been called.
     */
    private void initGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getApplicationContext(), new BackGestureListener(this));
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mNeedBackGesture) {
            // The gesture detector gets the first look at each event; the normal dispatch runs
            // only if it does not consume the event.
            return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setNeedBackGesture(boolean bol) {
        mNeedBackGesture = bol;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_img1:

                this.onBackPressed();

                break;
            case R.id.right_text1:

                // Toggles edit mode. Leaving edit mode also sends the current order to the server.
                if (!isCanClick) {
                    titleBar.getRightText1().setText("完成");
                    my_category_tip_Tv.setVisibility(View.VISIBLE);
                    isCanClick = true;
                    if (userGridView != null) {
                        userGridView.setState(isCanClick);
                    }
                } else {
                    titleBar.getRightText1().setText("编辑");
                    my_category_tip_Tv.setVisibility(View.GONE);
                    isCanClick = false;
                    userGridView.setState(isCanClick);
                    commitData();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Sends the collected grid's ids in display order, comma-joined with a trailing comma (for
     * example "3,7,12,"). The reply is only logged.
     */
    private void commitData() {

        if (userAdapter != null) {

            ArrayList<ChannelItem> channels = userAdapter.getChannnelLst();
            HashMap<String, String> map = new HashMap<>();
            String ids = "";
            for (ChannelItem item : channels) {
                ids = ids + item.getChannelId() + ",";
            }

            map.put("ids", ids);
            map.put("token", MyUserInfo.userInfo.getToken(context));

            new TaskUtil() {
                @Override
                public void executeAfter(Object obj) {
                    Log.d(TAG, "executeAfter: " + obj);
                }
            }.execute(Url.collectChannelSort,map,"post");

        }

    }





    /**
     * Flattens the list into one string, writing each item as
     * 【channelId=…,channelName=…,channelUrl=…,groupNo=…,groupName=…,isCanCollect=…,isCollect=…】
     * with nothing between items. The string is stored under "collectList". Values are not
     * escaped, so a comma or bracket inside a name stays as it is.
     */
    private void saveCollectList(ArrayList<ChannelItem> collectList) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < collectList.size(); i++) {
            ChannelItem temChannelItem = collectList.get(i);
            String channelId = temChannelItem.getChannelId();
            sb.append("【channelId=" + channelId + ",");
            String channelName = temChannelItem.getChannelName();
            sb.append("channelName=" + channelName + ",");
            String channelUrl = temChannelItem.getChannelUrl();
            sb.append("channelUrl=" + channelUrl + ",");
            String groupNo = temChannelItem.getGroupNO();
            sb.append("groupNo=" + groupNo + ",");
            String groupName = temChannelItem.getGroupName();
            sb.append("groupName=" + groupName + ",");
            boolean isCanCollect = temChannelItem.isCanCollect();
            sb.append("isCanCollect=" + isCanCollect + ",");
            boolean isCollect = temChannelItem.isCollect();
            sb.append("isCollect=" + isCollect + "】");
        }
        String result = sb.toString();
        SharedPreferenceUtil.saveString(context, "collectList", result, CommonUtil.preName);

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the request chain at its next step; a request already sent still calls back.
        isDestroy = true;
        GroupEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onError(int i, String s) {
        // Join-request failure. Error code 6013 also sets MyApplication.login_state_change to
        // false.
        CommonUtil.newInstance.showMsg(context,"error:" + i + " " + s);
        if (i == 6013) {
            MyApplication.login_state_change = false;
        }
    }

    @Override
    public void onSuccess() {
        // Called when the join request has been sent successfully.
        CommonUtil.newInstance.showMsg(context,"请等待管理员的处理");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Keeps list in step with group add, delete and update events; other notifications are
        // ignored.
        if (observable instanceof GroupEvent && data instanceof GroupEvent.NotifyCmd) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            switch (cmd.type) {
                case ADD:
                    addGroup((TIMGroupCacheInfo) cmd.data);
                    break;
                case DEL:
                    delGroup((String) cmd.data);
                    break;
                case UPDATE:
                    updateGroup((TIMGroupCacheInfo) cmd.data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes the first group whose identify equals id; nothing happens if none matches.
     */
    private void delGroup(String id) {
        Iterator<ProfileSummary> iterator = list.iterator();
        while (iterator.hasNext()) {
            ProfileSummary profileSummary = iterator.next();
            if (profileSummary.getIdentify().equals(id)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Adds only groups whose type matches the type field.
     */
    private void addGroup(TIMGroupCacheInfo groupCacheInfo) {
        if (groupCacheInfo != null && groupCacheInfo.getGroupInfo().getGroupType().equals(type)) {
            GroupProfile profileSummary = new GroupProfile(groupCacheInfo);
            list.add(profileSummary);
        }
    }

    /**
     * Replaces a group by deleting and then adding it, so a group whose type no longer matches is
     * dropped from list.
     */
    private void updateGroup(TIMGroupCacheInfo groupCacheInfo) {
        delGroup(groupCacheInfo.getGroupInfo().getGroupId());
        addGroup(groupCacheInfo);
    }




}
