/*
 * Splits a string on ";" into an ordered list; "a;b;" gives [a, b], since trailing empties are
 * dropped.
 */
package com.quaralia.taicang.utils;

import java.util.ArrayList;

public class StringSplit {
	public static ArrayList<String> StringSplit(String string) {
		String[] Names = string.split(";");
		ArrayList<String> list = new ArrayList<String>();
		for (String temp : Names) {
			list.add(temp);
		}
		return list;
	}

}
