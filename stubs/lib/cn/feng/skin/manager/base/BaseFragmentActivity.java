/*
 * Stand-in for Android-Skin-Loader's cn.feng.skin.manager.base.BaseFragmentActivity: a support
 * FragmentActivity that applies the current skin to its views whenever it resumes.
 */
package cn.feng.skin.manager.base;

import android.support.v4.app.FragmentActivity;

import cn.feng.skin.manager.loader.SkinManager;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		SkinManager.getInstance().apply(getWindow().getDecorView());
	}
}
