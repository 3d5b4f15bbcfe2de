/*
 * Binds a four-button RadioGroup to the saved "fontSize" preference. The constructor finds the
 * buttons and installs the change listener, then checks the button that matches the stored value.
 * Each later check saves the new size code and passes it to the ChangeSure listener.
 */
package com.bs.encc.util;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bs.encc.R;
import com.bs.encc.view.BottomMenuBarChangeFontSizeView;

/**
 *@类的功能、说明等:改变字体大小
 */
public class ChangeFontSizeUtil {

	private Context context;
	private RadioGroup radioGroup;
	private RadioButton moreBig,big,midlle,small;
	private BottomMenuBarChangeFontSizeView.ChangeSure listener;
	
	public ChangeFontSizeUtil(Context context,RadioGroup radioGroup,BottomMenuBarChangeFontSizeView.ChangeSure listener){
		this.context = context;
		this.radioGroup = radioGroup;
		this.listener = listener;
		// init must run before initData because setImg checks buttons that init looks up. Checking
		// a button here also fires the group listener, which saves the same value again and
		// notifies the listener.
		init();
		initData();
	}
	
	private void init(){
		moreBig = (RadioButton) radioGroup.findViewById(R.id.font_more_big);
		big = (RadioButton) radioGroup.findViewById(R.id.font_big);
		midlle = (RadioButton) radioGroup.findViewById(R.id.font_midlle);
		small = (RadioButton) radioGroup.findViewById(R.id.font_small);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unknown ids fall back to "1", the medium size.
				String size = "1";
				switch (checkedId) {
				case R.id.font_more_big:
					size = "3";
					break;
				case R.id.font_big:
					size ="2";
					break;
				case R.id.font_midlle:
					size ="1";
					break;
				case R.id.font_small:
					size = "0";
					break;
				default:
					break;
				}
				setFontSize(size);
				if(listener != null){
					listener.setFontSize(size); //去改变页面
				}
			}
		});
	}
	
	private void initData(){
		String size = SharedPreferenceUtil.getString(context, "fontSize", CommonUtil.preName);
		// An empty stored value is treated as unset: medium "1" is saved as the default and its
		// button is checked.
		if(size.equals("")){
			SharedPreferenceUtil.saveString(context, "fontSize", "1", CommonUtil.preName);
			midlle.setChecked(true);
		}else{
			setImg(size);
		}
	}
	
	private void setImg(String size){
		RadioButton bt;
		if(size.equals("0")){
			bt = small;
		}else if(size.equals("1")){
			bt = midlle;
		}else if(size.equals("2")){
			bt = big;
		}else{
			bt = moreBig;
		}
		bt.setChecked(true);
	}
	
	private void setFontSize(String flag){
		SharedPreferenceUtil.saveString(context, "fontSize", flag+"", CommonUtil.preName);
	}
}
