/*
 * Turns each Long id in a received list into a GroupSession linked to a new Group of that id, adds
 * member 0, syncs its last sequence and adds it to the data cache.
 */
package com.obvalin.feiliao.cache;

import com.b.a.request.ListFetcher;
import com.b.a.transfer.Group;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.GroupSession;

import java.util.List;

public final class ContactBatchSaver extends ListFetcher
{
	@Override
	public final void onListReceived(List list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			GroupSession groupSession = new GroupSession();
			Group group = new Group((Long)list.get(i), groupSession);
			groupSession.setSession(group);
			groupSession.setGroupId(group.id);
			groupSession.addMember(0);
			groupSession.syncLastSeq();
			AppCore.getInstance().getDataCache().addItem(groupSession);
		}
	}
}
