/*
 * Serializable channel record whose identity is channelId alone. equals and hashCode ignore the
 * name, URL, group and collect flags, so lists and hash collections treat two items with the same
 * id as one.
 */
package com.bs.encc.enty;

import java.io.Serializable;

/**
 * 栏目，按channelId判断是否同一栏目
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String channelId;
	private String channelName;
	private String channelUrl;
	private String groupNO;
	private String groupName;
	/**
	 * Sets whether the channel's text is enabled in the channel grid.
	 */
	private boolean canCollect;
	private boolean collect;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelUrl() {
		return channelUrl;
	}

	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}

	public String getGroupNO() {
		return groupNO;
	}

	public void setGroupNO(String groupNO) {
		this.groupNO = groupNO;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isCanCollect() {
		return canCollect;
	}

	public void setCanCollect(boolean canCollect) {
		this.canCollect = canCollect;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	/**
	 * A null id equals only another null id; e.g. two items that both lack an id compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChannelItem)) {
			return false;
		}
		String id = ((ChannelItem) o).channelId;
		return channelId == null ? id == null : channelId.equals(id);
	}

	@Override
	public int hashCode() {
		// Returning 0 for a null id keeps hashCode consistent with equals.
		return channelId == null ? 0 : channelId.hashCode();
	}
}
