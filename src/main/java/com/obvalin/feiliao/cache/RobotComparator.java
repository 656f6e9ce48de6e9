/*
 * Orders RobotInfo items by RobotInfo.compareBySortOrder; RobotManager uses it to sort robotList
 * before rebuilding its indexes.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.RobotInfo;

import java.util.Comparator;

public final class RobotComparator implements Comparator {

	public RobotComparator(RobotManager mgr) {
		manager = mgr;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return RobotInfo.compareBySortOrder((RobotInfo) o1, (RobotInfo) o2);
	}

	final RobotManager manager;

}
