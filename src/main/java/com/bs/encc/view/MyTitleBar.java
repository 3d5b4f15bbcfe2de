package com.bs.encc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.R;

import ui.AutoRelativeLayout;

public class MyTitleBar extends AutoRelativeLayout implements View.OnTouchListener {

	private View leftCover1;
	private View rightCover1;
	private View rightCover2;
	private View rightCover3;
	private View rightCover4;

	private View bg;
	private TextView titleTv;
	private TextView leftText1;
	private TextView rightText1;
	private ImageView leftImg1;
	private ImageView rightImg1;
	private ImageView leftImg2;
	private ImageView rightImg2;
	private ImageView rightImg3;
	private ImageView rightImg4;
	private View searchView;
	private View bottomLine;

	public MyTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.my_title_bar, this, true);

		bg = findViewById(R.id.root);
		titleTv = (TextView) findViewById(R.id.title_text);
		leftText1 = (TextView) findViewById(R.id.left_text1);
		rightText1 = (TextView) findViewById(R.id.right_text1);
		leftImg1 = (ImageView) findViewById(R.id.left_img1);
		leftImg2 = (ImageView) findViewById(R.id.left_img2);
		rightImg1 = (ImageView) findViewById(R.id.right_img1);
		rightImg2 = (ImageView) findViewById(R.id.right_img2);
		rightImg3 = (ImageView) findViewById(R.id.right_img3);
		rightImg4 = (ImageView) findViewById(R.id.right_img4);

		leftCover1 = findViewById(R.id.left_cover);
		// 右边
		rightCover1 = findViewById(R.id.right_cover);
		rightCover2 = findViewById(R.id.right_cover2);
		rightCover3 = findViewById(R.id.right_cover3);
		rightCover4 = findViewById(R.id.right_cover4);

		searchView = (View) findViewById(R.id.title_search_lay);
		bottomLine = findViewById(R.id.line);

		// Attributes are read by index in the MyTitlebar styleable; the order of reads does not
		// follow the indices, so each index must match its declaration, not its neighbour.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyTitlebar);
		if (array != null) {

			String titleStr = array.getString(8);
			boolean titleTextVisble = array.getBoolean(11, false);
			titleTv.setText(titleStr);
			titleTv.setVisibility(titleTextVisble ? View.VISIBLE : View.GONE);

			// The image ids read here and for the other images are never applied; each ImageView
			// keeps its drawable from the layout and only visibility and touch listeners are set.
			int leftImg1Src = array.getResourceId(0, R.drawable.title_left_img1_2x);
			boolean leftImg1Visble = array.getBoolean(1, false);
			leftImg1.setVisibility(leftImg1Visble ? View.VISIBLE : View.GONE);
			leftImg1.setOnTouchListener(this);

			int leftImg2Src = array.getResourceId(2, R.drawable.title_left_img2_2x);
			boolean leftImg2Visble = array.getBoolean(3, false);
			// leftImg2 gets no touch listener, so it has no pressed cover.
			leftImg2.setVisibility(leftImg2Visble ? View.VISIBLE : View.GONE);

			String leftText1Str = array.getString(4);
			boolean leftText1Visble = array.getBoolean(7, false);
			leftText1.setText(leftText1Str);
			leftText1.setVisibility(leftText1Visble ? View.VISIBLE : View.GONE);
			leftText1.setOnTouchListener(this);

			// searchView and rightText1 also get no touch listener.
			boolean searchVisble = array.getBoolean(12, false);
			searchView.setVisibility(searchVisble ? View.VISIBLE : View.GONE);

			String rightText1Str = array.getString(21);
			boolean rightText1Visble = array.getBoolean(24, false);
			rightText1.setText(rightText1Str);
			rightText1.setVisibility(rightText1Visble ? View.VISIBLE : View.GONE);

			int rightImg1Src = array.getResourceId(13, R.drawable.title_right_img1_2x);
			boolean rightImg1Visble = array.getBoolean(14, false);
			rightImg1.setVisibility(rightImg1Visble ? View.VISIBLE : View.GONE);
			rightImg1.setOnTouchListener(this);

			int rightImg2Src = array.getResourceId(15, R.drawable.title_right_font_img_2x);
			boolean rightImg2Visble = array.getBoolean(16, false);
			rightImg2.setVisibility(rightImg2Visble ? View.VISIBLE : View.GONE);
			rightImg2.setOnTouchListener(this);

			int rightImg3Src = array.getResourceId(17, R.drawable.msg_conversation_add_2x);
			boolean rightImg3Visble = array.getBoolean(18, false);
			rightImg3.setVisibility(rightImg3Visble ? View.VISIBLE : View.GONE);
			rightImg3.setOnTouchListener(this);

			int rightImg4Src = array.getResourceId(19, R.drawable.ic_person);
			boolean rightImg4Visble = array.getBoolean(20, false);
			rightImg4.setVisibility(rightImg4Visble ? View.VISIBLE : View.GONE);
			rightImg4.setOnTouchListener(this);

			boolean bottomLineVisble = array.getBoolean(25, false);

			bottomLine.setVisibility(bottomLineVisble ? View.VISIBLE : View.GONE);

			array.recycle();
		}
	}

	/**
	 * 用于记录开始位置
	 */

	float startX = 0;
	float startY = 0;
	boolean isMove = false;

	/**
	 * Touching an image or the left text shows its matching cover view as a pressed overlay;
	 * left_img1 and left_text1 share leftCover1.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.left_img1:
			return ev(event, leftCover1);
		case R.id.right_img1:
			return ev(event, rightCover1);
		case R.id.left_text1:
			return ev(event, leftCover1);

		case R.id.right_img2:
			return ev(event, rightCover2);
		case R.id.right_img3:
			return ev(event, rightCover3);
		case R.id.right_img4:
			return ev(event, rightCover4);

		}
		return false;
	}

	/**
	 * Shows the cover on down and hides it on up or on a move of more than 50 px in either axis;
	 * startX, startY and isMove are shared by all the views, which holds as long as one is touched
	 * at a time.
	 */
	private boolean ev(MotionEvent ev, View coverView) {
		float moveX = 50;// 移动距离
		float moveY = 50;// 移动距离
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			coverView.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_MOVE:
			float movedX = ev.getX();
			float movedY = ev.getY();
			if (Math.abs(movedX - startX) > moveX
					|| Math.abs(movedY - startY) > moveY) {
				coverView.setVisibility(View.GONE);
				// isMove is never set to true before this check, so this branch never returns true
				// and the method returns false for every event.
				if (isMove) {
					isMove = true;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isMove = false;
			coverView.setVisibility(View.GONE);
			break;
		}
		// Returning false lets the touched view's own click handling still run.
		return false;
	}

	public View getBg() {
		return bg;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public TextView getLeftText1() {
		return leftText1;
	}

	public TextView getRightText1() {
		return rightText1;
	}

	public ImageView getLeftImg1() {
		return leftImg1;
	}

	public View getSearchView() {
		return searchView;
	}

	public ImageView getRightImg1() {
		return rightImg1;
	}

	public View getBottomLine() {
		return bottomLine;
	}

	public ImageView getLeftImg2() {
		return leftImg2;
	}

	public ImageView getRightImg2() {
		return rightImg2;
	}

	public View getRightCover2() {
		return rightCover2;
	}

	public ImageView getRightImg3() {
		return rightImg3;
	}

	public View getRightCover3() {
		return rightCover3;
	}

	public ImageView getRightImg4() {
		return rightImg4;
	}

	public View getRightCover4() {
		return rightCover4;
	}

}
