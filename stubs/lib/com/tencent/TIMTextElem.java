/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMTextElem (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). The text of a message.
 */
package com.tencent;

public class TIMTextElem {
	private String text = "";

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
