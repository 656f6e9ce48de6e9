/*
 * Orders boxed Integers by subtraction. For example, compare(3, 7) returns -4. Arguments that are
 * not Integers throw ClassCastException.
 */
package com.obvalin.feiliao.ui.activity.chat;

import java.util.Comparator;

 final class IntegerComparator implements Comparator<Object> {
	

		IntegerComparator(GroupChatSelectFeiliaoBuddyActivity activity){
			this.activity = activity;
		}
		
		public int compare(Object o1, Object o2) {
			Integer int1 = (Integer) o1;
			Integer int2 = (Integer) o2;
			return int1 - int2;
		}
		
		final GroupChatSelectFeiliaoBuddyActivity activity;
	}
