/*
 * Builds SortModel rows the way the contact list assigns their letters, then sorts them with
 * PinyinComparator.
 */
package com.bs.encc.util;

import static org.junit.Assert.assertEquals;

import com.bs.encc.adapter.SortModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The contact list's order: the first letter of the pinyin, "#" last, in the order they came. */
public class PinyinSortTest {

	private final java.util.Map<SortModel, String> names = new java.util.HashMap<SortModel, String>();

	private SortModel model(String name) {
		SortModel model = new SortModel();
		// The row's letter is the first pinyin letter upper-cased, or "#" when that is not A to Z.
		// For example, "张三" gives "zhangsan", so "Z".
		String letter = CharacterParser.getSelling(name).substring(0, 1).toUpperCase();
		model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
		names.put(model, name);
		return model;
	}

	@Test
	public void chineseNamesSortByTheirPinyinAndOthersGoLast() {
		assertEquals("zhangsan", CharacterParser.getSelling("张三"));
		List<SortModel> list = new ArrayList<SortModel>();
		for (String name : new String[] { "张三", "8号", "李四", "Anna", "9号" }) {
			list.add(model(name));
		}
		Collections.sort(list, new PinyinComparator());
		List<String> sorted = new ArrayList<String>();
		for (SortModel m : list) {
			sorted.add(names.get(m));
		}
		// Anna (A), 李四 (L) and 张三 (Z) come first, then the two "#" rows in input order, which
		// Collections.sort keeps because it is stable.
		assertEquals(java.util.Arrays.asList("Anna", "李四", "张三", "8号", "9号"), sorted);
	}
}
