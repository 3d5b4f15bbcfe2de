/*
 * A horizontal comment bar inflated from a layout, holding two left views, two right images and
 * four counter labels that callers reach through getters. XML attributes set the background, the
 * images and which items are visible. Touches on the like, collect and share images go from
 * onTouch to ev, which shows a pressed drawable on down and restores the normal one on move or up.
 * hide and show run slide animations whose listener sets the final visibility and blocks new
 * animations while one is running.
 */
package com.bs.encc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.encc.R;

import ui.AutoLinearLayout;

public class MyCommentBar extends AutoLinearLayout implements View.OnTouchListener {

	private View leftImg1;
	private ImageView leftImg2;

	private ImageView rightImg1;
	private ImageView rightImg2;

	private TextView circleTv1;
	private TextView circleTv2;
	private TextView circleTv3;
	private TextView circleTv4;

	private Context context;

	private Animation inAnima;
	private Animation outAnima;

	/**
	 * Bound to the thread that constructs the bar; hide posts message 1 here, and the out
	 * animation starts when the handler receives it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				MyCommentBar.this.startAnimation(outAnima);
				break;
			}
		}
	};

	public MyCommentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attaches the layout's children directly to this bar, so the findViewById calls below
		// search the inflated layout.
		LayoutInflater.from(context).inflate(R.layout.my_commont_bar, this, true);
		setOrientation(LinearLayout.HORIZONTAL);
		leftImg1 = findViewById(R.id.my_commont_left_img1);
		leftImg2 = (ImageView) findViewById(R.id.my_commont_left_img2);

		rightImg1 = (ImageView) findViewById(R.id.my_commont_right_img1);
		rightImg2 = (ImageView) findViewById(R.id.my_commont_right_img2);

		circleTv1 = (TextView) findViewById(R.id.circleTv1);
		circleTv2 = (TextView) findViewById(R.id.circleTv2);
		circleTv3 = (TextView) findViewById(R.id.circleTv3);
		circleTv4 = (TextView) findViewById(R.id.circleTv4);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyCommentBar);
		if (array != null) {
			// With no background attribute the bar is white.
			int bg = array.getResourceId(R.styleable.MyCommentBar_comment_bar_bg, -1);
			setBackgroundResource(bg != -1 ? bg : R.color.white);

			// The left view keeps whatever the layout gives it; only its visibility and touch
			// listener are set here.
			boolean leftImg1Visble = array.getBoolean(R.styleable.MyCommentBar_comment_left_img1_visible, true);
			leftImg1.setVisibility(leftImg1Visble ? View.VISIBLE : View.GONE);
			leftImg1.setOnTouchListener(this);

			int likeImgSrc = array.getResourceId(R.styleable.MyCommentBar_comment_like_img, R.drawable.my_commont_bar_dianzan_n_2x);
			boolean likeImgVisble = array.getBoolean(R.styleable.MyCommentBar_comment_like_visible, true);
			leftImg2.setImageResource(likeImgSrc);
			leftImg2.setVisibility(likeImgVisble ? View.VISIBLE : View.GONE);
			leftImg2.setOnTouchListener(this);

			int shareImgSrc = array.getResourceId(R.styleable.MyCommentBar_comment_share_img, R.drawable.my_commont_bar_share_write_2x);
			boolean shareImgVisble = array.getBoolean(R.styleable.MyCommentBar_comment_share_visible, true);
			rightImg1.setImageResource(shareImgSrc);
			rightImg1.setVisibility(shareImgVisble ? View.VISIBLE : View.GONE);
			rightImg1.setOnTouchListener(this);

			int collectImgSrc = array.getResourceId(R.styleable.MyCommentBar_comment_collect_img, R.drawable.my_commont_bar_collect_2x);
			boolean collectImgVisble = array.getBoolean(R.styleable.MyCommentBar_comment_collect_visible, true);
			rightImg2.setImageResource(collectImgSrc);
			rightImg2.setVisibility(collectImgVisble ? View.VISIBLE : View.GONE);
			rightImg2.setOnTouchListener(this);
			// Recycling must come after the last read from the array; the listeners above are set
			// only when the array was obtained.
			array.recycle();
		}
	}

	/**
	 * Numbers above 10000 become a fixed label: 10001 shows "1万+", while 10000 still shows
	 * "10000".
	 */
	public void setCircle1Num(int num) {
		circleTv1.setText(num > 10000 ? "1万+" : num + "");
	}

	/**
	 * Uses the same cap as setCircle1Num, but zero shows a fixed text label instead of the digit
	 * 0.
	 */
	public void setCircle2Num(int num) {
		if (num != 0) {
			circleTv2.setText(num > 10000 ? "1万+" : num + "");
		} else {
			circleTv2.setText("赞");
		}
	}

	public View getLeftImg1() {
		return leftImg1;
	}

	public ImageView getLeftImg2() {
		return leftImg2;
	}

	public ImageView getRightImg1() {
		return rightImg1;
	}

	public ImageView getRightImg2() {
		return rightImg2;
	}

	public TextView getCircleTv1() {
		return circleTv1;
	}

	public TextView getCircleTv2() {
		return circleTv2;
	}

	public TextView getCircleTv3() {
		return circleTv3;
	}

	public TextView getCircleTv4() {
		return circleTv4;
	}

	/**
	 * 是否已移动
	 */
	boolean isMove = false;

	/**
	 * 用于记录移动之前的坐标
	 */
	float startX = 0;
	/**
	 * Start coordinates from the last ACTION_DOWN; every button shares them, and each new press
	 * overwrites them.
	 */
	float startY = 0;

	/**
	 * Routes touches by view id to ev with that button's normal and pressed drawables; leftImg1
	 * has this listener but no case, so its touches return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.my_commont_left_img2:
			return ev(leftImg2, R.drawable.my_commont_bar_dianzan_n_2x, R.drawable.my_commont_bar_dianzan_s_2x, event);
		case R.id.my_commont_right_img2:
			return ev(rightImg2, R.drawable.my_commont_bar_collect_2x, R.drawable.my_commont_bar_collect_s_2x, event);
		case R.id.my_commont_right_img1:
			// The share image gets the same drawable for both states, so pressing it leaves its
			// image unchanged.
			return ev(rightImg1, R.drawable.my_commont_bar_share_write_2x, R.drawable.my_commont_bar_share_write_2x, event);
		}
		return false;
	}

	/**
	 * False from an animation's start until its end; hide and show do nothing while it is false,
	 * so a call made mid-animation is dropped.
	 */
	boolean animaCompleteFlag = true;

	/**
	 * Loads a fresh animation and listener on each call; the listener with flag 1 sets the bar
	 * GONE once the slide-out finishes.
	 */
	public void hide() {
		if (animaCompleteFlag) {
			outAnima = AnimationUtils.loadAnimation(context, R.anim.coment_bar_out);
			outAnima.setAnimationListener(new MyAnimation(1));
			handler.sendEmptyMessage(1);
		}
	}

	public void show() {
		if (animaCompleteFlag) {
			inAnima = AnimationUtils.loadAnimation(context, R.anim.coment_bar_in);
			inAnima.setAnimationListener(new MyAnimation(2));
			setVisibility(View.VISIBLE);
			startAnimation(inAnima);
		}
	}

	/**
	 * Flag 1 marks the out animation and any other value the in animation; the end callback sets
	 * the matching visibility.
	 */
	class MyAnimation implements Animation.AnimationListener {
		int flag = 0;

		public MyAnimation(int flag) {
			this.flag = flag;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animaCompleteFlag = true;
			if (flag == 1) {
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			animaCompleteFlag = false;
		}
	}

	/**
	 * Returns false outside the inner move branch, so this listener does not consume the touch and
	 * the view's own handling still runs.
	 */
	private boolean ev(ImageView img, int src1, int src2, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			img.setImageResource(src2);
			break;
		case MotionEvent.ACTION_MOVE:
			float movedX = event.getX();
			float movedY = event.getY();
			// Any move event restores the normal drawable, even a move smaller than the 50 px
			// threshold below.
			img.setImageResource(src1);
			// 左右或上下移动超过50
			if (Math.abs(movedX - startX) > 50
					|| Math.abs(movedY - startY) > 50) {
				if (isMove) {
					isMove = true;
					return true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// Lifting the finger resets the move flag and restores the normal image before the
			// next press.
			isMove = false;
			img.setImageResource(src1);
			break;
		}

		return false;
	}

}
