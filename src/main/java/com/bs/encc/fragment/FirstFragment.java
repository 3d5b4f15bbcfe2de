/*
 * Builds the home tab: a horizontally scrolling strip of channel titles above a pager that holds
 * one web page per channel. The channel list is fetched by a POST request with the user's token,
 * or reused if already filled. It is then sorted and reported through the PagerChange listener,
 * and tabs and pages are rebuilt from it by setChangelView. collectChannelList, columnSelectIndex
 * and viewListControl are shared by the tab strip, the pager and the lifecycle callbacks.
 * setNavigationColor must run before the tabs are built, and setPagerChangeListener must be called
 * before any list is loaded or a page is selected, because both paths call the listener.
 */
package com.bs.encc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.encc.MainActivity;
import com.bs.encc.MyChannelActivity;
import com.bs.encc.MySearchActivity;
import com.bs.encc.R;
import com.bs.encc.adapter.NewsViewPagerAdapter;
import com.bs.encc.base.BaseFragment;
import com.bs.encc.dialog.SkinChangeDialog;
import com.bs.encc.enty.ChannelItem;
import com.bs.encc.enty.Fragment1ViewComData;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.SharedPreferenceUtil;
import com.bs.encc.view.ColumnHorizontalScrollView;
import com.bs.encc.view.Fragment1ViewCom;
import com.bs.encc.view.Fragment1ViewPager;
import com.bs.encc.view.MyTitleBar;
import com.bs.encc.view.ProgressWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.AutoLinearLayout;
import ui.AutoRelativeLayout;

/**
 * 首页栏目导航及对应页面
 */
@SuppressLint("ValidFragment")
public class FirstFragment extends BaseFragment implements ProgressWebView.HideInterface {
	// 滚动条
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/**
	 * Holds one vertical container per channel, with the title text at child index 0 and the
	 * underline at index 1; the click handler and selectTab both rely on that layout.
	 */
	private AutoLinearLayout mRadioGroup_content;
	private AutoLinearLayout ll_more_columns;
	private AutoRelativeLayout rl_column;
	private ImageView shade_left;
	private ImageView shade_right;// 向右的阴影
	private Fragment1ViewPager mViewPager;
	/**
	 * Width unit per title character, a sixteenth of the screen width, set in initTabColumn.
	 */
	private int mItemWidth;
	/**
	 * Channels shown as tabs, in display order after sorting; index i matches pager page i and tab
	 * i.
	 */
	private ArrayList<ChannelItem> collectChannelList = new ArrayList<ChannelItem>();
	private PagerChange listener;
	/**
	 * Index of the selected channel, kept in step with the pager and clamped when the list
	 * shrinks.
	 */
	private int columnSelectIndex = 0;
	/**
	 * One entry per channel page; each entry's Fragment1ViewCom stays null until the page is first
	 * shown.
	 */
	private List<Fragment1ViewComData> viewListControl = new ArrayList<Fragment1ViewComData>();
	// 标题栏
	private MyTitleBar title;
	private TextView reloadTv;
	// 跳转的，回调
	private final int collect_Flag = 1002;
	/**
	 * Color state list resource id for tab text; -1 until setNavigationColor finds a known skin.
	 */
	private int navigationTextColorId = -1;
	/**
	 * Resolved color value for the selected tab underline, not a resource id.
	 */
	private int navigationLineColor = -1;
	private View navigation;
	private View view;
	private Context context;

	/**
	 * The given context is used for views, preferences and activity launches, and is cast to
	 * FragmentActivity when the tab strip is set up.
	 */
	public FirstFragment(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Leaves context null; toChannelActivity reports an error message when context is null.
	 */
	public FirstFragment() {
		super();
	}

	@Override
	protected View createUI(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment1, container, false);

		return view;
	}

	@Override
	protected void bindData() {
		// Looks up every view from the inflated layout and wires the title bar buttons and reload
		// text to onClick.
		mViewPager = (Fragment1ViewPager) view.findViewById(R.id.mViewPager);
		navigation = view.findViewById(R.id.Navigation);
		rl_column = (AutoRelativeLayout) view.findViewById(R.id.rl_column);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (AutoLinearLayout) view.findViewById(R.id.mRadioGroup_content);
		shade_left = (ImageView) view.findViewById(R.id.shade_left);
		shade_right = (ImageView) view.findViewById(R.id.shade_right);
		ll_more_columns = (AutoLinearLayout) view.findViewById(R.id.ll_more_columns);
		title = (MyTitleBar) view.findViewById(R.id.title);
		reloadTv = (TextView) view.findViewById(R.id.reloadTv);
		title.getRightImg1().setOnClickListener(this);
		title.getSearchView().setOnClickListener(this);
		reloadTv.setOnClickListener(this);
	}

	/**
	 * Picks the tab text and underline colors from the saved skin name; an empty name or skinName0
	 * gives the day0 set, and any unmatched name leaves both fields unchanged.
	 */
	private void setNavigationColor() {
		String skin = SharedPreferenceUtil.getString(context, "skin",
				CommonUtil.preName);
		if (skin.equals("") || skin.equals(SkinChangeDialog.skinName0)) {
			navigationTextColorId = R.color.top_category_scroll_text_color_day0;
			navigationLineColor = getResources().getColor(
					R.color.NavigationTextSelected);
		} else if (skin.equals(SkinChangeDialog.skinName1)) {
			navigationTextColorId = R.color.top_category_scroll_text_color_day1;
			navigationLineColor = getResources().getColor(
					R.color.NavigationTextSelected);
		} else if (skin.equals(SkinChangeDialog.skinName2)) {
			navigationTextColorId = R.color.top_category_scroll_text_color_day2;
			navigationLineColor = -16078357;
		} else if (skin.equals(SkinChangeDialog.skinName3)) {
			navigationTextColorId = R.color.top_category_scroll_text_color_day3;
			navigationLineColor = -12136515;
		} else if (skin.equals(SkinChangeDialog.skinName4)) {
			navigationTextColorId = R.color.top_category_scroll_text_color_day4;
			navigationLineColor = -12747308;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment clamps the selected index into range, reapplies the current
		// page's font size, and rebuilds the tabs so a skin change made elsewhere takes effect.
		if (viewListControl != null && viewListControl.size() > 0) {
			if (columnSelectIndex >= viewListControl.size()
					|| columnSelectIndex < 0) {
				columnSelectIndex = viewListControl.size() - 1;
			}
			Fragment1ViewComData data = viewListControl.get(columnSelectIndex);
			if (data != null && data.getFragment1ViewCom() != null) {
				data.getFragment1ViewCom().setFontSize();
				// 换肤
				setNavigationColor();
				// 换肤
				initTabColumn();
			}

		}
	}

	@Override
	protected void bindEvent() {
		// Colors are resolved first because initTabColumn passes navigationTextColorId straight to
		// getColorStateList.
		setNavigationColor();
		if (collectChannelList == null || collectChannelList.isEmpty()) {
			loadCollectChannelList();
		} else {
			Collections.sort(collectChannelList, new MyComPare());
			listener.collectState(collectChannelList);
			setChangelView();
		}
	}

	/**
	 * Rebuilds tabs, then pager pages, then prepares page 0; pages must exist before
	 * exhibitionFirstPage reads viewListControl.
	 */
	private void setChangelView() {
		initTabColumn();
		initFragment();
		exhibitionFirstPage();
	}

	/**
	 * Orders channels that cannot be collected (default ones) before collectable ones; for A
	 * collectable and B not, compare(A, B) is 1, so B comes first. Collections.sort is stable, so
	 * equal items keep their server order.
	 */
	class MyComPare implements Comparator<ChannelItem> {

		@Override
		public int compare(ChannelItem o1, ChannelItem o2) {
			if (o1.isCanCollect() && !o2.isCanCollect()) {
				return 1;
			} else if (!o1.isCanCollect() && o2.isCanCollect()) {
				return -1;
			} else {
				return 0;
			}
		}

	}

	/**
	 * Runs asynchronously; a null result shows the reload text, a parse failure or an empty list
	 * only shows a message, and only a non-empty list rebuilds the view.
	 */
	public void loadCollectChannelList() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", MyUserInfo.userInfo.getToken(context));
		TaskUtil collectChannelTask = new TaskUtil() {

			@Override
			public void executeAfter(Object object) {
				if (object != null) {
					if (alayCollectJson(object)) {
						// 获取收藏列表成功
						if (collectChannelList != null
								&& collectChannelList.size() > 0) {
							Collections.sort(collectChannelList,
									new MyComPare());
							listener.collectState(collectChannelList);
							setChangelView();
						} else {
							CommonUtil.newInstance.showMsg(context, "没有栏目");
						}
					} else {
						CommonUtil.newInstance.showMsg(context, "数据异常");
					}
				} else {
					reloadTv.setVisibility(View.VISIBLE);
					CommonUtil.newInstance.showMsg(context, "请检查网络");
				}
			}
		};
		collectChannelTask.execute(Url.collectChannelList, params, "post");
	}

	/**
	 * Refills collectChannelList from the response and returns true whenever code is "200", even
	 * if data is missing or empty. Empty groupNo or groupName become "0", isDefault "1" marks a
	 * channel as not collectable, and every item is flagged collected. Duplicates, as judged by
	 * ChannelItem.equals, are skipped.
	 */
	private boolean alayCollectJson(Object object) {
		boolean flag = false;
		// The list is cleared even if parsing then fails, so a bad response leaves it empty.
		collectChannelList.clear();
		String result = object.toString();
		JSONObject obj = JSONHelper.getJSON(result);
		if (obj != null && obj.optString("code").equals("200")) {
			JSONArray array = obj.optJSONArray("data");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject tempData = array.optJSONObject(i);
					ChannelItem channelItem = new ChannelItem();
					channelItem.setChannelId(tempData.optString("id"));
					channelItem
							.setChannelName(tempData.optString("channerName"));
					channelItem.setChannelUrl(tempData.optString("url"));
					channelItem
							.setGroupNO(tempData.optString("groupNo").equals(
									"") ? "0" : tempData.optString("groupNo"));
					channelItem.setGroupName(tempData
							.optString("groupName").equals("") ? "0" : tempData
							.optString("groupName"));
					channelItem.setCanCollect(!tempData
							.optString("isDefault").equals("1"));
					channelItem.setCollect(true);
					if (!collectChannelList.contains(channelItem)) {
						collectChannelList.add(channelItem);
					}
				}
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 初始化ColumnHorizontalScrollView
	 */
	private void initTabColumn() {

		// Clears the strip so repeated calls from onResume and setChangelView do not stack tabs.
		mRadioGroup_content.removeAllViews();
		int count = collectChannelList.size();
		// Keeps the selection inside the new list after channels are removed.
		if (columnSelectIndex >= collectChannelList.size()) {
			columnSelectIndex = collectChannelList.size() - 1;
		}
		mColumnHorizontalScrollView.setParam((FragmentActivity) context,
				(int) MainActivity.scrrenWH[0], mRadioGroup_content,
				shade_left, shade_right, ll_more_columns, rl_column);
		// Example: a 1080 px wide screen gives 1080 / 16 = 67 px per character, so a
		// four-character title gets a 268 px container.
		mItemWidth = (int) MainActivity.scrrenWH[0] / 16;
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView columnTextView = new TextView(context);
			columnTextView.setTextAppearance(context,
					R.style.top_category_scroll_view_item_text);

			columnTextView.setPadding(5, 5, 5, 5);
			// Each text view's id is its position, matching the id of its container.
			columnTextView.setId(i);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			String str = collectChannelList.get(i).getChannelName();
			columnTextView.setText(str);

			columnTextView.setTextColor(getResources().getColorStateList(
					navigationTextColorId));

			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks only the clicked tab and moves the pager to it; when the page actually
					// changes, onPageSelected then runs selectTab to recolor the underlines and
					// scroll the strip.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						LinearLayout tempLocalView = (LinearLayout) mRadioGroup_content
								.getChildAt(i);
						View localView = tempLocalView.getChildAt(0);
						View lineView = tempLocalView.getChildAt(1);
						if (localView != v) {
							localView.setSelected(false);
							lineView.setSelected(false);
						} else {
							localView.setSelected(true);
							lineView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			columnTextView.setLayoutParams(params);
			// Container width grows with title length, so longer names get wider tabs.
			LinearLayout linearLayout = getBigLay(i, mItemWidth * str.length());

			linearLayout.addView(columnTextView);
			// 栏目文字下方的横线
			TextView view = new TextView(context);
			LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
					(int) (mItemWidth * str.length() * 0.8), 6);
			view.setLayoutParams(viewParams);
			viewParams.gravity = Gravity.CENTER_HORIZONTAL;
			if (columnSelectIndex == i) {
				view.setSelected(true);
				// Only the selected tab's underline gets a color at build time; selectTab later
				// paints the others white.
				view.setBackgroundColor(navigationLineColor);
			}
			linearLayout.addView(view);
			mRadioGroup_content.addView(linearLayout);
		}
	}

	/**
	 * 得到栏目文字和下面横线的外层容器
	 */
	private LinearLayout getBigLay(int i, int length) {
		// Fills the strip's height, with 5 px margins on each side to separate neighbouring tabs.
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(length,
				LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.setId(i);
		linearLayoutParams.leftMargin = 5;
		linearLayoutParams.rightMargin = 5;
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		linearLayout.setLayoutParams(linearLayoutParams);
		return linearLayout;
	}

	/**
	 * 初始化各栏目页面
	 */
	private void initFragment() {
		// Creates a placeholder page per channel holding its URL and id; the web component is
		// built lazily when the page is first shown.
		viewListControl.clear();
		int count = collectChannelList.size();
		for (int i = 0; i < count; i++) {

			Fragment1ViewComData fragment1ViewComData = new Fragment1ViewComData();
			View view = inflater.inflate(R.layout.first_fragment_view_com,
					null);
			fragment1ViewComData.setUrl(collectChannelList.get(i)
					.getChannelUrl());
			fragment1ViewComData.setLoaded(false);
			fragment1ViewComData.setId(collectChannelList.get(i).getChannelId());
			fragment1ViewComData.setView(view);
			viewListControl.add(fragment1ViewComData);
		}
		NewsViewPagerAdapter mAdapetr = new NewsViewPagerAdapter(
				viewListControl);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.addOnPageChangeListener(pageListener);

		// Restores the previously selected channel after rebuilding, using the index already
		// clamped by initTabColumn.
		mViewPager.setCurrentItem(columnSelectIndex);
	}

	/**
	 * Builds and loads page 0 directly, since the pager reports no page change for its starting
	 * page; an already built component is left as is.
	 */
	private void exhibitionFirstPage() {
		Fragment1ViewComData fragment1ViewComData = viewListControl.get(0);
		if (fragment1ViewComData.getFragment1ViewCom() == null) {
			Fragment1ViewCom fragment1ViewCom = new Fragment1ViewCom(context,
					fragment1ViewComData.getView());
			fragment1ViewComData.setFragment1ViewCom(fragment1ViewCom);
			fragment1ViewCom.init();
			// Registers this fragment so the page's web view can hide the navigation strip and
			// lock paging through isHide.
			fragment1ViewCom.getWebView().setHideListener(this);
			fragment1ViewCom.load(fragment1ViewComData.getUrl());
		}
	}

	/**
	 * ViewPager切换监听
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Selecting a page syncs the index and the tabs, builds and loads the page's web
			// component on first visit, reapplies the font size, and reports the current list to
			// the listener.
			columnSelectIndex = position;
			mViewPager.setCurrentItem(position);
			selectTab(position);
			Fragment1ViewComData fragment1ViewComData = viewListControl
					.get(position);
			if (fragment1ViewComData.getFragment1ViewCom() == null) {
				Fragment1ViewCom fragment1ViewCom = new Fragment1ViewCom(
						context, fragment1ViewComData.getView());
				fragment1ViewComData.setFragment1ViewCom(fragment1ViewCom);
				fragment1ViewCom.init();
				fragment1ViewCom.getWebView().setHideListener(
						FirstFragment.this);
				fragment1ViewCom.load(fragment1ViewComData.getUrl());
			}
			fragment1ViewComData.getFragment1ViewCom().setFontSize();
			if (collectChannelList != null) {
				listener.collectState(collectChannelList);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 选择的Column里面的Tab
	 * 
	 * @param tab_postion
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// A negative target simply leaves the strip at its left edge, as smoothScrollTo clamps
			// to the scroll range.
			int x = l + width / 2 - (int) MainActivity.scrrenWH[0] / 2;
			mColumnHorizontalScrollView.smoothScrollTo(x, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {

			LinearLayout tempCheckView = (LinearLayout) mRadioGroup_content
					.getChildAt(j);
			View checkView = tempCheckView.getChildAt(0);
			View lineView = tempCheckView.getChildAt(1);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
				lineView.setBackgroundColor(navigationLineColor);
			} else {
				ischeck = false;
				lineView.setBackgroundColor(getResources()
						.getColor(R.color.white));
			}
			checkView.setSelected(ischeck);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_img1:
			// 跳转
			toChannelActivity();
			break;
		case R.id.reloadTv:
			reloadTv.setVisibility(View.GONE);
			loadCollectChannelList();
			break;
		case R.id.title_search_lay:
			toSearchPage();
			break;
		default:
			break;
		}
	}

	public void toSearchPage() {
		Intent intent = new Intent();
		intent.setClass(context, MySearchActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends the current list to the channel editor as a Serializable extra and expects it back
	 * under the same key with request code collect_Flag.
	 */
	public void toChannelActivity() {
		if (collectChannelList == null) {
			CommonUtil.newInstance.showMsg(context, "请稍等，列表正在加载");
		} else if (context == null) {
			CommonUtil.newInstance.showMsg(getActivity(), "数据错误,请重启");
		} else {
			Intent intent = new Intent();
			intent.setClass(context, MyChannelActivity.class);
			intent.putExtra("collectList", collectChannelList);
			startActivityForResult(intent, collect_Flag);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case collect_Flag:
			if (resultCode == Activity.RESULT_OK) {
				// Replaces the list with the edited one from the editor, then re-sorts and
				// rebuilds tabs and pages; the listener is not called here.
				collectChannelList = (ArrayList<ChannelItem>) data
						.getSerializableExtra("collectList");
				if (collectChannelList != null) {
					Collections.sort(collectChannelList, new MyComPare());
					setChangelView();
				}
			}
			break;
		}

	}

	public void setPagerChangeListener(PagerChange listener) {
		this.listener = listener;
	}

	public interface PagerChange {
		public void collectState(ArrayList<ChannelItem> collectChannelList);
	}

	public List<ChannelItem> getCollectList() {
		return collectChannelList;
	}

	/**
	 * Lets the current channel's web component handle back navigation; returns false when there
	 * are no pages so the caller can handle back itself.
	 */
	public boolean goBack() {
		if (viewListControl == null || viewListControl.isEmpty()) {
			return false;
		}
		return viewListControl.get(columnSelectIndex)
				.getFragment1ViewCom().goBack();
	}

	@Override
	public void isHide(int hide) {
		navigation.setVisibility(hide);
		mViewPager.setPagingEnabled(hide==View.VISIBLE);
	}
}
