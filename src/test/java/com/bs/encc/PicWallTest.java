package com.bs.encc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J28: my picture wall (in a JVM of its own: after other screens Robolectric's layout of the picture pager never settles). */
public class PicWallTest extends PhoneTest {

	@Test
	public void aWallPictureIsUploadedShownAndDeleted() throws Exception {
		String name = startLoggedIn("123456");
		run("click my_info", "wait 1", "click upload", "click galleryBt", "pick " + MyInfoTest.picture().getAbsolutePath(), "wait 2");
		assertEquals("上传成功", toast());
		assertEquals(1, server().user(name).wall.size());
		run("wait 1", "click picNum", "wait 2");
		assertEquals(PicScanActivity.class, top().getClass());
		run("longclick img", "click delete", "wait 2");
		assertTrue(server().user(name).wall.isEmpty());
	}

}
