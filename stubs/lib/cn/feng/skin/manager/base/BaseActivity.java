/*
 * Stand-in for Android-Skin-Loader's cn.feng.skin.manager.base.BaseActivity: an Activity that
 * applies the current skin to its views whenever it resumes.
 */
package cn.feng.skin.manager.base;

import android.app.Activity;

import cn.feng.skin.manager.loader.SkinManager;

public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		SkinManager.getInstance().apply(getWindow().getDecorView());
	}
}
