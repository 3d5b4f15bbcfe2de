/*
 * Checks ChangeSkinUtil.changeSkin end to end. A skin whose file is absent ends with the file
 * written to the app's external files folder, reported to the listener by its display name, saved
 * under the skin preference and toasted. A skin file that fails to load reports null and leaves
 * the saved skin alone.
 */
package com.bs.encc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.bs.encc.dialog.SkinChangeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ChangeSkinUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * "none" means the listener has not fired, since a failed change reports null.
	 */
	private String changedTo = "none";

	private void changeAndWait(String skinName) throws Exception {
		ChangeSkinUtil util = new ChangeSkinUtil(app);
		util.setListener(new ChangeSkinUtil.ChangeSuc() {
			@Override
			public void suc(String name) {
				changedTo = name;
			}
		});
		util.changeSkin(skinName);
		// Waits up to 200 rounds of 20 ms, about four seconds, idling the main looper between
		// them.
		for (int i = 0; i < 200 && "none".equals(changedTo); i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private File skinFile(String name) {
		return new File(CommonUtil.getDirStr() + "/Android/data/" + app.getPackageName() + "/files/" + name);
	}

	@Test
	public void aSkinFromTheAssetsIsCopiedLoadedAndRemembered() throws Exception {
		assertTrue(!skinFile("skin2.skin").exists());
		changeAndWait(SkinChangeDialog.skinName2);

		assertEquals("天蓝色", changedTo);
		assertTrue(skinFile("skin2.skin").exists());
		assertEquals(SkinChangeDialog.skinName2, SharedPreferenceUtil.getString(app, "skin", CommonUtil.preName));
		assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnreadableSkinFileFailsAndKeepsTheOldSkin() throws Exception {
		SharedPreferenceUtil.saveString(app, "skin", SkinChangeDialog.skinName1, CommonUtil.preName);
		// Written before the change, so the change meets this file already in place.
		File broken = skinFile("skin3.skin");
		broken.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(broken);
		writer.write("title=not a colour\n");
		writer.close();

		changeAndWait(SkinChangeDialog.skinName3);

		assertEquals(null, changedTo);
		assertEquals("切换失败", ShadowToast.getTextOfLatestToast());
		assertEquals(SkinChangeDialog.skinName1, SharedPreferenceUtil.getString(app, "skin", CommonUtil.preName));
	}
}
