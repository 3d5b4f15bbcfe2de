/*
 * Stand-in for Android-Skin-Loader's cn.feng.skin.manager.listener.ILoaderListener: the
 * callbacks of SkinManager.load.
 */
package cn.feng.skin.manager.listener;

public interface ILoaderListener {
	void onStart();

	void onSuccess();

	void onFailed();
}
