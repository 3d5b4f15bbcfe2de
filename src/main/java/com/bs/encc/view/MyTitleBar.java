/*
 * A title bar inflated from a layout, with a title, left and right text, up to two left and four
 * right images, a search area and a bottom line. The constructor reads XML attributes that decide
 * which parts are visible, each hidden by default, and sets touch listeners on several of them.
 * onTouch maps each touched view to a cover view, and ev shows that cover while the finger is down
 * and hides it on lift or once the finger moves more than 50 px. Getters expose the views so
 * callers can set images, text and click handlers.
 */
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

		// Attaches the inflated children to this bar, so the lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.my_title_bar, this, true);

		// root is the layout's top view, and getBg returns it.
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

		// The constructor does not configure the cover views; they start in whatever state the
		// layout gives them and only ev toggles them.
		leftCover1 = findViewById(R.id.left_cover);
		// 右边
		rightCover1 = findViewById(R.id.right_cover);
		rightCover2 = findViewById(R.id.right_cover2);
		rightCover3 = findViewById(R.id.right_cover3);
		rightCover4 = findViewById(R.id.right_cover4);

		searchView = findViewById(R.id.title_search_lay);
		bottomLine = findViewById(R.id.line);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyTitlebar);
		// Everything below, including the touch listeners, is set up only when the styled
		// attributes were obtained.
		if (array != null) {

			String titleStr = array.getString(R.styleable.MyTitlebar_title_text);
			boolean titleTextVisble = array.getBoolean(R.styleable.MyTitlebar_title_text_visible, false);
			titleTv.setText(titleStr);
			titleTv.setVisibility(titleTextVisble ? View.VISIBLE : View.GONE);

			// Each ImageView keeps its drawable from the layout; only visibility and touch
			// listeners are set.
			boolean leftImg1Visble = array.getBoolean(R.styleable.MyTitlebar_left_img1_visible, false);
			leftImg1.setVisibility(leftImg1Visble ? View.VISIBLE : View.GONE);
			leftImg1.setOnTouchListener(this);

			// leftImg2 and rightText1 get no touch listener, so they never show a cover.
			boolean leftImg2Visble = array.getBoolean(R.styleable.MyTitlebar_left_img2_visible, false);
			leftImg2.setVisibility(leftImg2Visble ? View.VISIBLE : View.GONE);

			String leftText1Str = array.getString(R.styleable.MyTitlebar_left_text1);
			boolean leftText1Visble = array.getBoolean(R.styleable.MyTitlebar_left_text1_visible, false);
			leftText1.setText(leftText1Str);
			leftText1.setVisibility(leftText1Visble ? View.VISIBLE : View.GONE);
			leftText1.setOnTouchListener(this);

			boolean searchVisble = array.getBoolean(R.styleable.MyTitlebar_search_visible, false);
			searchView.setVisibility(searchVisble ? View.VISIBLE : View.GONE);

			String rightText1Str = array.getString(R.styleable.MyTitlebar_right_text1);
			boolean rightText1Visble = array.getBoolean(R.styleable.MyTitlebar_right_text1_visible, false);
			rightText1.setText(rightText1Str);
			rightText1.setVisibility(rightText1Visble ? View.VISIBLE : View.GONE);

			boolean rightImg1Visble = array.getBoolean(R.styleable.MyTitlebar_right_img1_visible, false);
			rightImg1.setVisibility(rightImg1Visble ? View.VISIBLE : View.GONE);
			rightImg1.setOnTouchListener(this);

			boolean rightImg2Visble = array.getBoolean(R.styleable.MyTitlebar_right_img2_visible, false);
			rightImg2.setVisibility(rightImg2Visble ? View.VISIBLE : View.GONE);
			rightImg2.setOnTouchListener(this);

			boolean rightImg3Visble = array.getBoolean(R.styleable.MyTitlebar_right_img3_visible, false);
			rightImg3.setVisibility(rightImg3Visble ? View.VISIBLE : View.GONE);
			rightImg3.setOnTouchListener(this);

			boolean rightImg4Visble = array.getBoolean(R.styleable.MyTitlebar_right_img4_visible, false);
			rightImg4.setVisibility(rightImg4Visble ? View.VISIBLE : View.GONE);
			rightImg4.setOnTouchListener(this);

			boolean bottomLineVisble = array.getBoolean(R.styleable.MyTitlebar_title_line_visible, false);

			bottomLine.setVisibility(bottomLineVisble ? View.VISIBLE : View.GONE);

			array.recycle();
		}
	}

	/**
	 * 用于记录开始位置
	 */

	float startX = 0;
	/**
	 * Start point of the current press and a move flag; every button shares them, and each
	 * ACTION_DOWN overwrites them.
	 */
	float startY = 0;
	boolean isMove = false;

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
	 * Example: a down at (10, 10) shows the cover; a move to (70, 15) differs by 60 in x, which is
	 * above 50, so the cover is hidden, while a move to (40, 40) keeps it.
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
				if (isMove) {
					isMove = true;
					return true;
				}
			}
			break;
		// Lifting hides the cover whether or not the finger moved, and clears the move flag.
		case MotionEvent.ACTION_UP:
			isMove = false;
			coverView.setVisibility(View.GONE);
			break;
		}
		// Returning false leaves the event to the view's own handling, such as a click listener
		// set through the getters.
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
