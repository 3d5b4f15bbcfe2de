/*
 * Wraps a TIMUserProfile with a sort letter and a selection flag, so a contact list can be grouped
 * by letter and can track ticked entries. It implements Serializable with a fixed version id.
 */
package com.bs.encc.adapter;

import com.tencent.TIMUserProfile;

import java.io.Serializable;

public class SortModel implements Serializable{  
    private static final long serialVersionUID = 1L;
    private TIMUserProfile userProfile;
	private String sortLetters;  //显示数据拼音的首字母
    /**
     * Starts false, so each new model is unselected until setSelect(true) is called.
     */
    private boolean isSelect = false;//是否已经选中
  
  
    public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public TIMUserProfile getUserProfile() {
		return userProfile;
	}
	public void setUserProfile(TIMUserProfile userProfile) {
		this.userProfile = userProfile;
	}
	public String getSortLetters() {  
        return sortLetters;  
    }  
    
    public void setSortLetters(String sortLetters) {  
        this.sortLetters = sortLetters;  
    }  
    

  
}
