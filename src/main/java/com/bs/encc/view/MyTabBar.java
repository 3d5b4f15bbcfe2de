package com.bs.encc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.R;

import ui.AutoRelativeLayout;

public class MyTabBar extends AutoRelativeLayout {

	private View topLine;
	private ImageView leftImg;
	private ImageView rightImg;
	private TextView leftTextView;
	private TextView rightTextView;
	private TextView numText;
	private View bottomLine;

	public MyTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.my_tab_bar, this, true);

		topLine = findViewById(R.id.topLine);
		leftImg = (ImageView) findViewById(R.id.my_tab_left_img);
		rightImg = (ImageView) findViewById(R.id.my_tab_right_img);
		numText = (TextView) findViewById(R.id.my_tab_num);
		leftTextView = (TextView) findViewById(R.id.my_tab_left_Textview);
		rightTextView = (TextView) findViewById(R.id.my_tab_right_Textview);
		bottomLine = findViewById(R.id.bottomLine);

		// Attributes are read by index; indices 0 to 19 must match the order of the MyTabBar
		// styleable declaration.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyTabBar);
		if (array != null) {
			// The line colours fall back to R.color.line when the layout gives none.
			int topLineViewColor = array.getColor(0, getResources().getColor(R.color.line));
			boolean topLineVisble = array.getBoolean(1, false);
			topLine.setBackgroundColor(topLineViewColor);
			topLine.setVisibility(topLineVisble ? View.VISIBLE : View.GONE);

			int leftImgSrc = array.getResourceId(2, R.drawable.frag5_comment_me_2x);
			boolean leftImgVisble = array.getBoolean(3, false);
			leftImg.setImageResource(leftImgSrc);
			leftImg.setVisibility(leftImgVisble ? View.VISIBLE : View.GONE);

			String leftTextViewStr = array.getString(4);
			boolean leftTextViewVisble = array.getBoolean(7, false);
			leftTextView.setText(leftTextViewStr);
			leftTextView.setVisibility(leftTextViewVisble ? View.VISIBLE : View.GONE);

			String numTextStr = array.getString(8);
			// numTextSize and rightTextViewSize are read but never applied, and rightTextViewColor
			// is likewise unused, so those attributes have no effect.
			float numTextSize = array.getDimension(10, 2.1310998E9f);
			boolean numTextVisble = array.getBoolean(11, false);
			numText.setText(numTextStr);
			numText.setVisibility(numTextVisble ? View.VISIBLE : View.GONE);

			String rightTextViewStr = array.getString(12);
			int rightTextViewColor = array.getInt(13, R.color.TabRightText);
			float rightTextViewSize = array.getDimension(14, 2.1310998E9f);
			boolean rightTextViewVisble = array.getBoolean(15, false);
			rightTextView.setText(rightTextViewStr);
			rightTextView.setVisibility(rightTextViewVisble ? View.VISIBLE : View.GONE);

			int rightImgSrc = array.getResourceId(16, R.drawable.frag5_zhankai_2x);
			boolean rightImgVisble = array.getBoolean(17, false);
			rightImg.setImageResource(rightImgSrc);
			// Unlike the other parts, a hidden right image uses INVISIBLE, so it still takes up
			// layout space.
			rightImg.setVisibility(rightImgVisble ? View.VISIBLE : View.INVISIBLE);

			int bottomLineColor = array.getColor(18, getResources().getColor(R.color.line));
			boolean bottomLineVisble = array.getBoolean(19, false);
			bottomLine.setBackgroundColor(bottomLineColor);
			bottomLine.setVisibility(bottomLineVisble ? View.VISIBLE : View.GONE);

			array.recycle();
			// Clickable is set only when the attributes array was obtained.
			this.setClickable(true);
		}
	}

	public ImageView getLeftImg() {
		return leftImg;
	}

	public ImageView getRightImg() {
		return rightImg;
	}

	public TextView getLeftTextView() {
		return leftTextView;
	}

	public TextView getNumText() {
		return numText;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public View getTopLine() {
		return topLine;
	}

	public View getBottomLine() {
		return bottomLine;
	}

}
