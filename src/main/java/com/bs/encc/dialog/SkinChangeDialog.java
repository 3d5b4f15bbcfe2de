/*
 * Lets the user pick one of five skins, each shown as a MyTabBar row tied to a skin file name. If
 * no context was given, onActivityCreated closes the dialog at once. Otherwise it styles the
 * window, finds and sizes the rows, wires clicks and ticks the row of the skin stored under the
 * "skin" preference key. A tap passes the chosen name to SkinChangeListener and closes the dialog.
 * The dialog writes the preference only when no skin is stored yet.
 */
package com.bs.encc.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bs.encc.R;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.SharedPreferenceUtil;
import com.bs.encc.view.MyTabBar;

public class SkinChangeDialog extends DialogFragment implements OnClickListener {
    private Context context;
    private View view;
    private MyTabBar tabBar0;
    private MyTabBar tabBar1;
    private MyTabBar tabBar2;
    private MyTabBar tabBar3;
    private MyTabBar tabBar4;
    /**
     * Set through setListener; onClick calls it on every row tap, so it must be set before the
     * dialog is shown.
     */
    private SkinChangeListener listener;

    /**
     * Each name is both the value stored under the "skin" key and the value handed to the
     * listener. setImg and onClick map row ids 0 to 4 onto these names in the same order.
     */
    public static String skinName0 = "默认_skin0.skin";
    public static String skinName1 = "暗红色_skin1.skin";
    public static String skinName2 = "天蓝色_skin2.skin";
    public static String skinName3 = "蒂芙尼蓝_skin3.skin";
    public static String skinName4 = "深蓝色_skin4.skin";

    public SkinChangeDialog(Context context) {
        this.context = context;
    }

    // The system makes a dialog anew with this constructor when it restores the screen; without
    // its caller's context it closes (see onActivityCreated).
    public SkinChangeDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the content is set, which is why this
        // happens during view creation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_theme_color_choice, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Returning before binding matters because initData reads preferences through context.
        if (context == null) {
            dismiss();
            return;
        }
        setStyle();
        bindData();
        bindEvent();
    }

    private void setStyle() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.smallDialogStyle);
    }

    private void bindData() {
        tabBar0 = (MyTabBar) view.findViewById(R.id.defaultMethod);
        tabBar1 = (MyTabBar) view.findViewById(R.id.method1);
        tabBar2 = (MyTabBar) view.findViewById(R.id.method2);
        tabBar3 = (MyTabBar) view.findViewById(R.id.method3);
        tabBar4 = (MyTabBar) view.findViewById(R.id.method4);

        // Sizing happens before initData, so every row gets the same image sizes whether or not it
        // ends up ticked.
        setRightImgSize(tabBar0.getLeftImg(), tabBar0.getRightImg());
        setRightImgSize(tabBar1.getLeftImg(), tabBar1.getRightImg());
        setRightImgSize(tabBar2.getLeftImg(), tabBar2.getRightImg());
        setRightImgSize(tabBar3.getLeftImg(), tabBar3.getRightImg());
        setRightImgSize(tabBar4.getLeftImg(), tabBar4.getRightImg());
    }

    private void bindEvent() {
        tabBar0.setOnClickListener(this);
        tabBar1.setOnClickListener(this);
        tabBar2.setOnClickListener(this);
        tabBar3.setOnClickListener(this);
        tabBar4.setOnClickListener(this);
        initData();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isVisible()) {
            super.show(manager, tag);
        }
    }


    private void initData() {
        String skinName = SharedPreferenceUtil.getString(context, "skin", CommonUtil.preName);
        // With nothing stored, the default name is saved and row 0 is ticked. Every later opening
        // goes through setImg instead.
        if (skinName.equals("")) {
            SharedPreferenceUtil.saveString(context, "skin", skinName0, CommonUtil.preName);
            tabBar0.getLeftImg().setImageResource(R.drawable.setting_checked_2x);
        } else {
            setImg(skinName);
        }
    }

    private void setImg(String skinName) {
        // Every branch assigns an id. A stored name that matches none of the five falls back to
        // ticking the default row.
        int resId = 0;
        if (skinName.equals(skinName0)) {
            resId = R.id.defaultMethod;
        } else if (skinName.equals(skinName1)) {
            resId = R.id.method1;
        } else if (skinName.equals(skinName2)) {
            resId = R.id.method2;
        } else if (skinName.equals(skinName3)) {
            resId = R.id.method3;
        } else if (skinName.equals(skinName4)) {
            resId = R.id.method4;
        } else {
            resId = R.id.defaultMethod;
        }
        // The row is found by id instead of through the tabBar fields. The local name hides the
        // view field, hence this.view.
        MyTabBar view = (MyTabBar) this.view.findViewById(resId);
        view.getLeftImg().setImageResource(R.drawable.setting_checked_2x);
    }

    private void setRightImgSize(ImageView leftImg, ImageView rightImg) {
        RelativeLayout.LayoutParams leftImgLp = (RelativeLayout.LayoutParams) leftImg.getLayoutParams();
        // The left check image becomes 50 px square. The right image becomes 100 px square and is
        // moved 150 px in from the right edge.
        leftImgLp.width = 50;
        leftImgLp.height = 50;
        leftImg.setLayoutParams(leftImgLp);

        RelativeLayout.LayoutParams rightImgLp = (RelativeLayout.LayoutParams) rightImg.getLayoutParams();
        rightImgLp.width = 100;
        rightImgLp.height = 100;
        rightImgLp.rightMargin = 150;
        rightImg.setLayoutParams(rightImgLp);
    }

    @Override
    public void onClick(View v) {
        // Only the five rows carry this listener, so one case always overwrites this starting
        // value.
        String skinName = skinName0;
        switch (v.getId()) {
            case R.id.defaultMethod:
                skinName = skinName0;
                break;
            case R.id.method1:
                skinName = skinName1;
                break;
            case R.id.method2:
                skinName = skinName2;
                break;
            case R.id.method3:
                skinName = skinName3;
                break;
            case R.id.method4:
                skinName = skinName4;
                break;
        }
        // The listener gets the file name; for example, tapping method2 passes skinName2. The
        // preference is not updated here.
        listener.skinChangeCom(skinName);

        dismiss();
    }

    public void setListener(SkinChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Callback receiving the skin file name of the tapped row.
     */
    public interface SkinChangeListener {
        public void skinChangeCom(String skinName);
    }
}
