/*
 * Orders SortModel items by their sort-letter strings with String.compareTo, so "A" precedes "B",
 * while "#" entries go after all others and compare equal to each other.
 */
package com.bs.encc.util;

import com.bs.encc.adapter.SortModel;

import java.util.Comparator;

/**
 * 在listview中根据汉字显示的拼音进行排序
 * 
 * 
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o2.getSortLetters().equals("#")) { // 字母#排在最后
			return o1.getSortLetters().equals("#") ? 0 : -1;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
