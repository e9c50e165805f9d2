/*
 * Orders SignInCountResultBean objects by allTotal parsed as an int, largest first, so a "9" bean
 * comes before a "5" bean. A total that isn't an integer string makes Integer.parseInt throw
 * NumberFormatException.
 */
package com.caldanor.wxhs.utils;

import com.caldanor.wxhs.bean.signIn.SignInCountResultBean;

import java.util.Comparator;

public class SortComparator implements Comparator<Object> {

	@Override
	public int compare(Object obj1, Object obj2) {
		SignInCountResultBean o1 = (SignInCountResultBean) obj1;
		SignInCountResultBean o2 = (SignInCountResultBean) obj2;
		int val2 = Integer.parseInt(o2.getAllTotal());
		int val1 = Integer.parseInt(o1.getAllTotal());
		return val2 - val1;
	}

}
