/*
 * A tab row inflated from a layout, with optional top and bottom lines, a left image and text, a
 * number label, right text and a right image. The constructor configures each part once from XML
 * attributes, and getters hand the views out for later changes. Each visibility attribute defaults
 * to false, so a part shows only when its attribute turns it on.
 */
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

		// Attaches the inflated children to this bar, so the lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.my_tab_bar, this, true);

		topLine = findViewById(R.id.topLine);
		leftImg = (ImageView) findViewById(R.id.my_tab_left_img);
		rightImg = (ImageView) findViewById(R.id.my_tab_right_img);
		numText = (TextView) findViewById(R.id.my_tab_num);
		leftTextView = (TextView) findViewById(R.id.my_tab_left_Textview);
		rightTextView = (TextView) findViewById(R.id.my_tab_right_Textview);
		bottomLine = findViewById(R.id.bottomLine);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyTabBar);
		// All setup below runs only when the styled attributes were obtained, and that includes
		// making the bar clickable.
		if (array != null) {
			// The line colours fall back to R.color.line when the layout gives none.
			int topLineViewColor = array.getColor(R.styleable.MyTabBar_tab_top_line_color, getResources().getColor(R.color.line));
			boolean topLineVisble = array.getBoolean(R.styleable.MyTabBar_tab_top_line_visible, false);
			topLine.setBackgroundColor(topLineViewColor);
			topLine.setVisibility(topLineVisble ? View.VISIBLE : View.GONE);

			// Image attributes fall back to a built-in drawable when the layout names none, so the
			// image is set even when it is hidden.
			int leftImgSrc = array.getResourceId(R.styleable.MyTabBar_tab_left_img, R.drawable.frag5_comment_me_2x);
			boolean leftImgVisble = array.getBoolean(R.styleable.MyTabBar_tab_left_img_visible, false);
			leftImg.setImageResource(leftImgSrc);
			leftImg.setVisibility(leftImgVisble ? View.VISIBLE : View.GONE);

			// Text attributes have no fallback; getString returns null when the attribute is
			// absent.
			String leftTextViewStr = array.getString(R.styleable.MyTabBar_tab_left_text);
			boolean leftTextViewVisble = array.getBoolean(R.styleable.MyTabBar_tab_left_text_visible, false);
			leftTextView.setText(leftTextViewStr);
			leftTextView.setVisibility(leftTextViewVisble ? View.VISIBLE : View.GONE);

			String numTextStr = array.getString(R.styleable.MyTabBar_tab_num_text);
			boolean numTextVisble = array.getBoolean(R.styleable.MyTabBar_tab_num_visible, false);
			numText.setText(numTextStr);
			numText.setVisibility(numTextVisble ? View.VISIBLE : View.GONE);

			String rightTextViewStr = array.getString(R.styleable.MyTabBar_tab_right_text);
			boolean rightTextViewVisble = array.getBoolean(R.styleable.MyTabBar_tab_right_text_visible, false);
			rightTextView.setText(rightTextViewStr);
			rightTextView.setVisibility(rightTextViewVisble ? View.VISIBLE : View.GONE);

			int rightImgSrc = array.getResourceId(R.styleable.MyTabBar_tab_right_img, R.drawable.frag5_zhankai_2x);
			boolean rightImgVisble = array.getBoolean(R.styleable.MyTabBar_tab_right_img_visible, false);
			rightImg.setImageResource(rightImgSrc);
			// Unlike the other parts, a hidden right image becomes INVISIBLE rather than GONE, so
			// it still takes up its space in the layout.
			rightImg.setVisibility(rightImgVisble ? View.VISIBLE : View.INVISIBLE);

			int bottomLineColor = array.getColor(R.styleable.MyTabBar_tab_bottom_line_color, getResources().getColor(R.color.line));
			boolean bottomLineVisble = array.getBoolean(R.styleable.MyTabBar_tab_bottom_line_visible, false);
			bottomLine.setBackgroundColor(bottomLineColor);
			bottomLine.setVisibility(bottomLineVisble ? View.VISIBLE : View.GONE);

			array.recycle();
			// Marks the bar clickable so it consumes touches that land on it.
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
