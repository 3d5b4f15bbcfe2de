/*
 * Ties a WallPicsInfo record to the PicWallView and the View that display it, so a pager page can
 * carry all three together; it has plain getters and setters.
 */
package com.bs.encc.enty;

import android.view.View;

import com.bs.encc.view.PicWallView;

import java.io.Serializable;

public class WallPicsInfoViewPager implements Serializable {
    private static final long serialVersionUID = 1L;
    private WallPicsInfo wallPicsInfo;
    private PicWallView picWallView;
    /**
     * Set through setView; nothing here fills or checks it, so it stays null until a caller
     * assigns it.
     */
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public WallPicsInfo getWallPicsInfo() {
        return wallPicsInfo;
    }

    public void setWallPicsInfo(WallPicsInfo wallPicsInfo) {
        this.wallPicsInfo = wallPicsInfo;
    }

    public PicWallView getPicWallView() {
        return picWallView;
    }

    public void setPicWallView(PicWallView picWallView) {
        this.picWallView = picWallView;
    }
}
