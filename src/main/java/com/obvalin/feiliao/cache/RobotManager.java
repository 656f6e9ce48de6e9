/*
 * Holds the robot list loaded from RobotDao, seeds built-in entries on first use and derives three
 * views from it: subscribed positions, normal positions and special items. Server item lists
 * arrive in updateFromServer and are merged by id. refreshRobots then sorts, adjusts the star
 * entry, rebuilds the views and writes everything back to the store. Subscribed ids are queued on
 * RobotQueue, and when that queue drains onQueueEmpty calls the refresh callback, while
 * itemController calls back onRefresh to send the subscribed items. initialize must run before
 * anything else, because robotList is only created there.
 */
package com.obvalin.feiliao.cache;

import com.app.client.request.items.ItemDetail;
import com.app.client.request.items.ItemListController;
import com.app.client.request.items.RefreshListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.RobotDao;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.engine.RobotQueue;
import com.obvalin.feiliao.engine.QueueListener;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class RobotManager implements RefreshListener, QueueListener {

	/**
	 * These names are read from app resources when the class is initialised, so AppCore must
	 * already hold its resources by then.
	 */
	public static final String ROBOT_SHAKE_NAME = AppCore.getInstance().getResources().getString(R.string.robot_shake_name);
	public static final String ROBOT_NEARBY_NAME = AppCore.getInstance().getResources().getString(R.string.robot_nearby_name);
	public static final String ROBOT_CONDITION_SEARCH = AppCore.getInstance().getResources().getString(R.string.robot_conditionsearch);
	public static final String ROBOT_PRECISE_SEARCH = AppCore.getInstance().getResources().getString(R.string.robot_precisesearch);
	public static final String ROBOT_NOTE = AppCore.getInstance().getResources().getString(R.string.robot_note);
	public static final String ROBOT_SAYHI = AppCore.getInstance().getResources().getString(R.string.robot_sayhi) ;
	public static final String ROBOT_STAR_NAME = AppCore.getInstance().getResources().getString(R.string.robot_star_robot) ;

	// 机器人列表
	private List robotList;
	private ItemListController itemController;
	private RobotQueue robotQueue;

	/**
	 * checkedIndexes and normalIndexes hold positions into robotList, not items, so they stay
	 * valid only until robotList changes and rebuildIndexes runs again.
	 */
	private List checkedIndexes; // 已订阅航班
	private List normalIndexes; // 普通航班
	/**
	 * Holds the items themselves, kept in name order by sortSpecialItems.
	 */
	private List specialItems; // 特殊航班
	private RobotDao robotStore;
	private RobotRefreshListener refreshCallback; // 刷新回调
	private QueueListener listener;
	RobotComparator robotComparator;
	RobotNameComparator nameComparator;

	/**
	 * robotList stays null here; initialize fills it.
	 */
	public RobotManager() {

		itemController = new ItemListController();
		robotQueue = new RobotQueue();
		checkedIndexes = new ArrayList();
		normalIndexes = new ArrayList();
		specialItems = new ArrayList();
		robotStore = new RobotDao();
		refreshCallback = null;
		listener = null;

		robotComparator = new RobotComparator(this);
		nameComparator = new RobotNameComparator(this);
	}

	/**
	 * Built-in entries use fixed negative ids, each with its own status type and resource name,
	 * and only -160 gets a non-zero sort order (10000); any other id gets just the id and sort
	 * order 0.
	 */
	private static RobotInfo createRobotItem(long robotId) {
		RobotInfo item  = new RobotInfo();
		item.setRobotId(robotId);
		item.setSortOrder(0);

		if (robotId == -110L) {
			item.setStatusType(6);
			item.setName(ROBOT_NEARBY_NAME);
		} else if (robotId == -100L) {
			item.setStatusType(5);
			item.setName(ROBOT_SHAKE_NAME);
		} else if (robotId == -120L) {
			item.setStatusType(7);
			item.setName(ROBOT_NOTE);
		} else if (robotId == -130L) {
			item.setStatusType(8);
			item.setName(ROBOT_CONDITION_SEARCH);
		} else if (robotId == -140L) {
			item.setStatusType(9);
			item.setName(ROBOT_PRECISE_SEARCH);
		} else if (robotId == -150L) {
			item.setStatusType(10);
			item.setName(ROBOT_SAYHI);
		}
		else if (robotId == -160L) {
			item.setStatusType(11);
			item.setName(ROBOT_STAR_NAME);
			item.setSortOrder(10000);
		}
		return item;
	}

	/**
	 * Keeps the -160 entry in step with state-4 items: with none, every state-11 item is removed,
	 * and with one, a -160 entry is appended if no state-11 item exists.
	 */
	private void syncStarRobot()
	{
		//判断列表中是否有类型为4的机器人
		boolean hasOwnStar=false;
		int len = robotList.size();
		for (int i=0;i<len;i++)
		{
			if (((RobotInfo) robotList.get(i)).getState() == 4) {
				hasOwnStar=true;
				break;
			}
		}
		if (!hasOwnStar)
		{
			// Walks backwards so a removal does not shift the items still to be checked.
			for (int i=len-1;i>=0;i--)
			{
				if (((RobotInfo) robotList.get(i)).getState() == 11) {
					robotList.remove(i);
				}
			}
			return;
		}
		boolean hasStarRobot=false;
		len = robotList.size();
		for (int i=0;i<len;i++)
		{
			if (((RobotInfo) robotList.get(i)).getState() == 11) {
				hasStarRobot=true;
				break;
			}
		}
		if (!hasStarRobot)
			robotList.add(createRobotItem(-160L));
	}
	
	private void sortSpecialItems() {
			Collections.sort(specialItems, nameComparator);
	}

	/**
	 * 更新本地缓存库
	 */
	private void saveRobots() {
		// Each item persists itself first, then the store's whole content is replaced by the list.
		for (int i = 0; i < robotList.size(); ++i) {
			RobotInfo info = (RobotInfo) robotList.get(i);

			if (info != null) {
				info.persist();
			}
		}

		robotStore.replaceAll(robotList);
	}

	/**
	 *刷新航班（主要是排序）
	 */
	private void refreshRobots() {
		// Order matters: rebuildIndexes must follow the sort and the star fix, because its indexes
		// are positions in the final list.
		Collections.sort(robotList, robotComparator);
		syncStarRobot();
		
		rebuildIndexes(); //渠道分类
		sortSpecialItems(); //特殊渠道排序
		saveRobots();
	}

	// 位置索引
	public final RobotInfo getNormalItem(int position) {
		// position counts normal entries only; e.g. with normalIndexes [0, 3], position 1 returns
		// robotList item 3.
		int index = (Integer) normalIndexes.get(position); // 找到其对应的位置
		return (RobotInfo) robotList.get(index);
	}

	// RefreshListener.onRefresh 已订阅的渠道刷新
	@Override
	public final synchronized void onRefresh() {
		// Builds one request item per subscribed entry, with its contact id and level, and sends
		// them as one batch.
		List items = new ArrayList(); //渠道列表
		for (int i = 0; i < checkedIndexes.size(); ++i) { //待刷新个数
			ItemDetail item = null;

			int index = (Integer) checkedIndexes.get(i);
			RobotInfo info = (RobotInfo) robotList.get(index); //需要刷新的渠道

			item = new ItemDetail();
			item.setId(info.getContactId());
			item.setCategory(info.getLevel());

			items.add(item);
		}

		itemController.setItems(items);
		itemController.sendItems();
	}

	// QueueListener.onItemCompleted
	@Override
	public final void onItemCompleted(long robotId) {
		if (listener != null) {
			listener.onItemCompleted(robotId);
		}
	}

	/**
	 * Unknown ids are ignored.
	 */
	public final void setItemName(long itemId, String name) {
		RobotInfo item = findItemById(itemId);

		if (item != null) {
			item.notifyText(name);
		}
	}

	public final void updateItems(long time, List tasks, boolean forward,
			String napPath) {
		// tasks must not be null; null elements and unknown ids are skipped, and each match gets
		// the same time, direction and path.
		Iterator i = tasks.iterator();

		while (i.hasNext()) {
			ItemDetail item = null;
			RobotInfo info = null;

			item = (ItemDetail) i.next();

			if (item == null) {
				continue;
			}

			info = findItemById(item.getId());

			if (info != null) {
				info.notifyVoiceEvent(time, forward, napPath);
			}
		}
	}

	public final void addItem(RobotInfo info) {
		// Only the store and the item are written; robotList and the indexes stay as they are.
		robotStore.update(info); //持久化存储
		info.persist();
	}

	/**
	 * 设置航班刷新回调（全部已订阅的渠道刷新）
	 */
	public final void setRefreshCallback(RobotRefreshListener listener) {
		this.refreshCallback = listener;
	}

	public final void setListener(QueueListener listener) {
		this.listener = listener;
	}

	// 订阅(服务器刷新)
	private void subscribeIds(List list) {
		// Every id is queued with type 1 before the queue is started, and it is started only when
		// not already running.
		Iterator i = list.iterator();

		while (i.hasNext()) {
			Long id = (Long) i.next();
			robotQueue.enqueue(id.longValue(), 1); //渠道刷新
		}

		if (!robotQueue.isRunning())
			robotQueue.start();
	}

	// 来自航班通道
	public final synchronized void updateFromServer(List serverList) {
		// A null list does nothing; unknown ids are appended as new RobotInfo objects before their
		// server data is applied.
		if (serverList != null) {
			Iterator i = serverList.iterator();
			boolean requireRefresh = false;

			while (i.hasNext()) {
				ItemDetail detail = null;
				RobotInfo info = null;

				detail = (ItemDetail) i.next();
				if (detail == null) {
					continue;
				}

				info = findItemById(detail.getId());

				if (info == null) //未订阅的渠道链接到来
				{
					//加至航班列表
					info = new RobotInfo();
					info.setRobotId(detail.getId());
					robotList.add(info);
				}

				//更新渠道数据
				info.applyServerData(detail);

				// Set for any non-null detail, whether new or known.
				requireRefresh = true; //刷新已订阅的渠道
			}

			if (requireRefresh) {
				refreshRobots();
				List list = new ArrayList(); //刷新列表

				// Runs after refreshRobots, so checkedIndexes already match the re-sorted list.
				for (int j = 0; j < checkedIndexes.size(); ++j) {
					int index = (Integer) checkedIndexes.get(j);
					RobotInfo info = (RobotInfo) robotList
							.get(index);

					list.add(Long.valueOf(info.getContactId()));
				}

				subscribeIds(list); //待刷新的渠道
			}
		}
	}

	public final int getNormalCount() {
		return normalIndexes.size();
	}

	public final int getSpecialCount() {
		return specialItems.size();
	}

	public final RobotInfo getSpecialItem(int position) {
		return (RobotInfo) specialItems.get(position);
	}

	/**
	 * 根据渠道ID查找某个渠道
	 */
	public final synchronized RobotInfo findItemById(long itemId) {
		// Returns the first item whose contact id matches, or null; synchronized with the other
		// list-changing methods of this manager.
		RobotInfo item = null;
		Iterator i = robotList.iterator();

		while (i.hasNext()) {
			item = (RobotInfo) i.next();

			if (item.getContactId() == itemId) {
				return item;
			}
		}

		return null;
	}

	public final void initialize() {
		// Creates the account's portrait and voice folders under .robot before loading.
		FileUtils.createDirs(AppPaths.accountDir + ".robot/mulportrait/");
		FileUtils.createDirs(AppPaths.accountDir + ".robot/voice/");

		robotList = robotStore.queryAll(); // 所有缓存渠道

		// The six built-in entries are seeded only when the store is empty; the -160 entry is left
		// to syncStarRobot.
		if (robotList.size() == 0) {
			// 创建特殊航班
			robotList.add(createRobotItem(-110L));
			robotList.add(createRobotItem(-100L));
			robotList.add(createRobotItem(-120L));
			robotList.add(createRobotItem(-130L));
			robotList.add(createRobotItem(-140L));
			robotList.add(createRobotItem(-150L));
		}

		syncStarRobot();
		rebuildIndexes(); //重建各类特殊航班列表
		sortSpecialItems(); //特殊航班排序
		// Listeners are attached last, once the list and views exist, so callbacks find a loaded
		// list.
		itemController.setListener(this); //监听
		robotQueue.setListener(this); //监听
	}

	/**
	 * A known id is ignored; a new one is added, re-sorted into the views and queued with type 2.
	 */
	public final synchronized void addRobotItem(long robotId) {
		RobotInfo item = null;

		item = findItemById(robotId);

		if (item == null) {
			item = new RobotInfo();
			item.setRobotId(robotId);

			robotList.add(item); //加到机器人列表

			// 手动订阅
			refreshRobots(); //添加后需要重新刷新排序，因为需要加入已订阅列表

			robotQueue.enqueue(robotId, 2);

			if (!robotQueue.isRunning()) {
				robotQueue.start();
			}
		}
	}

	public final synchronized void removeItems(List robotIds) {
		// Each non-null id removes at most its first match and drops its chat from the data cache;
		// views are rebuilt and saved once after all removals.
		for (int i = 0; i < robotIds.size(); ++i) {
			Long id = (Long) robotIds.get(i);

			if (id != null) {
				long itemId = id.longValue();
				// 根据ID查找渠道
				for (int j = 0; j < robotList.size(); ++j) {
					if (((RobotInfo) robotList.get(j)).getContactId() == itemId) {
						// 清除内存缓存
						AppCore.getInstance().getDataCache().removeChat(itemId);
						// 清除渠道列表
						synchronized (robotList) {
							// The break leaves the inner search, so the next id starts a fresh
							// scan.
							robotList.remove(j);
							break;
						}
					}
				}
			}
		}

		syncStarRobot();
		rebuildIndexes();
		saveRobots();
	}

	public final synchronized void removeItemById(long robotId) {
		// Removes only the first match and leaves the data cache alone, then rebuilds and saves as
		// removeItems does.
		for (int i = 0; i < robotList.size(); ++i) {
			if (((RobotInfo) robotList.get(i)).getContactId() == robotId) {
				robotList.remove(i);
				break;
			}
		}

		syncStarRobot();
		rebuildIndexes();
		saveRobots();
	}

	public final void requestSync() {
		// The stored userRobotVersion becomes the session id of the request.
		final long sessionId = AppCore.getInstance().getStorageManager().userSettings.userRobotVersion;
		itemController.setSessionId(sessionId);
		itemController.sendRequest();
	}

	// 内存消息队列通知（服务请求队列空闲）
	@Override
	public final void onQueueEmpty() {
		// The refresh callback is read from the manager held by AppCore, not necessarily this
		// instance; this instance's queue listener is told afterwards.
		RobotManager mgr = AppCore.getInstance().getRobotManager();

		if (mgr.refreshCallback != null) {
			mgr.refreshCallback.onRefresh();//全部已订阅的渠道刷新
		}

		if (listener != null)
			listener.onQueueEmpty();
	}

	// 重建各类特殊航班列表
	public final void rebuildIndexes() {
		// All three views are rebuilt from scratch in robotList order.
		checkedIndexes.clear(); // 已订阅索引
		specialItems.clear(); // 特殊
		normalIndexes.clear(); // 普通

		// 已订阅航班，所有排序过的
		for (int i = 0; i < robotList.size(); ++i) {
			RobotInfo item = (RobotInfo) robotList.get(i);
			long currentTime = System.currentTimeMillis();

			// Valid items are always subscribed, but they are shown only inside their window: with
			// createTime 100 and updateTime 200, now 150 shows the item, while now 250 keeps it
			// subscribed but hidden; invalid items are always shown.
			if (item.isValidState()) { //添加到已订阅索引
				checkedIndexes.add(Integer.valueOf(i));
			}

			if ((!item.isValidState() || (item.getCreateTime() <= currentTime && item
					.getUpdateTime() >= currentTime))) {
				// Shown state-4 items go to specialItems as objects; the others go to
				// normalIndexes as positions.
				if (item.getState() == 4) //明星机器人
					specialItems.add(item);
				else
					normalIndexes.add(Integer.valueOf(i)); //添加到普通航班列表
			}
		}
	}
}
