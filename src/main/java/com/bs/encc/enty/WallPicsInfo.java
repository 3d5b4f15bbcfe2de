package com.bs.encc.enty;

import java.io.Serializable;

/**
 * 照片墙的一张照片
 */
public class WallPicsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String url;
	/**
	 * sort and gmtCreate are kept as strings and never parsed here.
	 */
	private String sort;
	private String gmtCreate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
}
