/*
 * Holds one robot's profile, its button and form items, its portrait loaders and its voice file
 * state, and fills them from a TradeQuery whose listener is this object. Setting a Lifecycle
 * callback immediately queries with the current level. The reply comes back through onDetail or
 * onDetailMissing, which apply the data, resume any portrait, voice and large-portrait loads, and
 * then start or stop the callback. Items live in one list, sorted by server time, plus two index
 * lists that map primary and secondary positions onto it, so rebuildIndexes has to follow any
 * change to that list. persist and reload save and read the items through RobotButtonDao, keyed by
 * robotId.
 */
package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.RobotButtonDao;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.app.client.request.items.DetailListener;
import com.app.client.request.items.ItemDetail;
import com.app.client.request.items.ItemInfo;
import com.app.client.request.items.TradeQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 机器人信息
 * */
public final class RobotInfo extends SortableItem implements DetailListener, PortraitStorage,
        VoiceHost {

    /**
     * Used only by applyServerData to sort items by server time before the indexes are rebuilt.
     */
    private ItemOrderComparator comparator = new ItemOrderComparator(this);

    /**
     * Written only through setStatusType; isValidState accepts values 1 to 4.
     */
    private int state;

    /**
     * Sent as the status argument of queryTrade whenever a callback is set, and overwritten from
     * the detail category.
     */
    private int level;
    private long robotId; // 机器人id
    private String name; // 机器人名称
    private String description; // 机器人功能描述
    /**
     * Holds the raw semicolon-separated id string last given to setLocalPath or setPortraitIds,
     * and starts empty rather than null.
     */
    private String portraitIdList = ""; // 记录服务器原始头像id
    private long createTime; // 机器人创建时间
    private long updateTime; // 机器人更新时间
    private int sortOrder; // 排序规则
    private String imageUrl; // 机器人图标url
    private int enabled; // 机器人能否使用标志 1为可用;0为不可用

    /**
     * Stays at -1 until set; onDetail resumes the voice upload only when this is above 0.
     */
    private long voiceVersion = -1;

    protected VoiceSender voicePlayer;

    private int voiceStart = 0;
    private int voiceEnd = 0;
    private long extra = 0; // 扩展使用

    private RobotButtonDao Robotdatabase = null;

    /**
     * The single backing list; the two index lists below hold positions into it and go stale after
     * any change until rebuildIndexes runs.
     */
    private List<ChatMessage> items = new ArrayList<ChatMessage>();
    private List<Integer> primaryIndexes = new ArrayList<Integer>();
    private List<Integer> secondaryIndexes = new ArrayList<Integer>();
    /**
     * Not cleared during a rebuild, so it keeps its previous item when the new list has none with
     * server time 0.
     */
    private ChatMessage rootItem = null;

    private RobotListener listener = null;
    private Lifecycle callback;

    private TradeQuery netTask = new TradeQuery();

    /**
     * Kept in the same order as the ids in portraitIdList; the entry at position 0 supplies
     * getThumbnail, isPortraitReady and hasPortraitId.
     */
    protected List<PortraitImageLoader> portraits = new ArrayList<PortraitImageLoader>();

    /**
     * A separate loader for the single large portrait, whose id comes from the first id of the
     * detail's brand string.
     */
    protected ThumbPortraitLoader portraitLoader;

    public RobotInfo() {
        super();
        // The listener is wired before any query can be sent, so every reply reaches onDetail or
        // onDetailMissing.
        netTask.setListener(this);
        voicePlayer = new VoiceSender(this);
        portraitLoader = new ThumbPortraitLoader(this);
        Robotdatabase = new RobotButtonDao();
    }

    /** 重建按钮或表单的索引(自动调用) */
    private void rebuildIndexes() {
        // Each item lands in exactly one place: server time 0 makes it the root, pending items go
        // to primary, and the rest go to secondary. Example: times [0, 5, 9] with only the item at
        // 5 pending give root = items[0], primary = [1], secondary = [2].
        primaryIndexes.clear();
        secondaryIndexes.clear();
        for (int i = 0; i < items.size(); i++) {
            ChatMessage item = items.get(i);
            if (item.getServerTime() == 0) {
                rootItem = item;
            } else if (item.isPending()) {
                primaryIndexes.add(i);
            } else {
                secondaryIndexes.add(i);
            }
        }
    }

    public static int compareBySortOrder(RobotInfo a, RobotInfo b) {
        // Negative when a sorts before b, computed by plain int subtraction of the two sort
        // orders.
        return a.sortOrder - b.sortOrder;
    }

    /** 向服务器拉取机器人数据 */
    private void queryTrade(int status) {
        // The result comes back through the DetailListener methods this class implements.
        netTask.queryTrade(robotId, status);
    }

    // 取分号分隔串中的第一个id
    private static long parseId(String s) {
        // Only the first semicolon-separated part is read: "12;34" gives 12, and "abc;7" gives 0
        // because the parse failure is swallowed.
        long id = 0;
        String[] arrays = s.split(";");
        if (arrays.length > 0) {
            try {
                id = Long.valueOf(arrays[0]);
            } catch (Exception e) {
            }
        }

        return id;
    }

    public final Bitmap getThumbnail() {
        // Returns null when there are no portraits.
        return portraits.size() > 0 ? portraits.get(0).getThumbnail() : null;
    }

    public final String getDescription() {
        return description;
    }

    public final int getState() {
        return state;
    }

    public final void persist() {
        // Runs only for a positive robotId; it deletes the stored rows first so the saved set
        // matches items exactly, with no leftover rows.
        if (robotId > 0) {
            Robotdatabase.deleteRobotButtons(robotId);
            Robotdatabase.saveRobotButtons(items);
        }
    }

    @Override
    public final long getPhoneId() {
        return 0;
    }

    @Override
    public final String getDisplayName() {
        String name = this.name;
        // A blank name falls back to the robot id as text, for example 42 gives "42".
        if (StringUtils.isBlank(name)) {
            try {
                name = String.valueOf(robotId);
            } catch (Exception ignored) {
            }
        }
        return name;
    }

    @Override
    public final boolean isBlocked() {
        return false;
    }

    @Override
    public final long getContactId() {
        return robotId;
    }

    public final void setRobotId(long robotId) {
        this.robotId = robotId;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final int getType() {
        return 3;
    }

    public final void setLoadCallback(Lifecycle callback) {
        this.callback = callback;
        // The query is sent right after the callback is stored, so the reply finds the callback in
        // place.
        queryTrade(this.level);
    }

    @Override
    public final long getPhoneNumber() {
        return 0;
    }

    public final ChatMessage getPrimaryItem(int index) {
        // Turns a position in the primary view into a position in items; an out-of-range index
        // throws from List.get.
        index = primaryIndexes.get(index); // 按钮列表和缓存列表的映射
        return items.get(index);
    }

    public final int getPrimaryCount() {
        return primaryIndexes.size();
    }

    public final ChatMessage getSecondaryItem(int index) {
        index = secondaryIndexes.get(index); // 表单列表和缓存列表的映射
        return items.get(index);
    }

    public final int getSecondaryCount() {
        return secondaryIndexes.size();
    }

    // -----------------------------------------------------------------------------------------

    @Override
    public final void onDetail(ItemDetail detail) {
        // A null detail skips the copy, but the loads below still resume and the callback still
        // starts.
        if (detail != null) {
            applyServerData(detail);
        }

        for (int i = 0; i < portraits.size(); i++) {
            PortraitImageLoader loader = portraits.get(i);
            // Only loaders that still lack a thumbnail are resumed, so cached ones aren't fetched
            // again.
            if (!loader.hasThumbnail()) {
                loader.resumeFetch();
            }
        }
        // Voice is resumed only when a version is known and the record file is missing.
        if (voiceVersion > 0) {
            if (!this.hasVoiceFile()) {
                this.voicePlayer.resumeUpload();
            }
        }
        // beginLoad returns false when the large portrait file is missing; a fetch happens only if
        // an id has been set.
        if (!portraitLoader.beginLoad()) {
            if (portraitLoader.portraitId > 0) {
                portraitLoader.resumeOrFetch();
            }
        }
        if (callback != null) {
            // Started last, after every load has been kicked off.
            callback.start();
        }
    }

    public final void setListener(RobotListener listener) {
        this.listener = listener;
    }

    /**
     * The success flag chooses between the start/result listener calls and the stop/stopResult
     * calls. Codes 3 and 16 have their own calls, and any other code passes code == 1 as the
     * succeeded flag. Example: code 1 with success false calls onStopResult(true, path).
     */
    public final void notifyVoiceEvent(long code, boolean success, String path) {
        if (listener != null) {
            if (success) {
                if (code == 3) {
                    listener.onStart();
                } else if (code == 16) {
                    listener.onError();
                } else {
                    listener.onResult(code == 1, path);
                }
            } else {
                if (code == 3) {
                    listener.onStop();
                } else if (code == 16) {
                    listener.onError();
                } else {
                    listener.onStopResult(code == 1, path);
                }
            }
        }
    }

    public final void notifyText(String text) {
        if (listener != null) {
            listener.onText(text);
        }
    }

    public final void setCallback(Lifecycle callback) {
        this.callback = callback;
        // Stores the callback and immediately queries with the current level, the same as
        // setLoadCallback.
        queryTrade(this.level);
    }

    @Override
    public final void setLocalPath(String path) {
        try {
            this.portraitIdList = path; // 本地头像的数据库缓存形式
            // A null or empty id string clears every loader together with its cached image; the
            // string itself is still stored as given.
            if (path == null || path.length() == 0) {
                for (int i = portraits.size() - 1; i >= 0; i--) { // 头像列表清空，清除内存中的缓存头像
                    portraits.get(i).clearCache();
                    portraits.remove(i);
                }
                return;
            }

            String[] portraitIds = path.split(";");
            long[] portraits2 = new long[portraitIds.length];

            for (int i = 0; i < portraitIds.length; i++) {
                // An id that is not a number throws here and the outer catch ends the method,
                // leaving portraits unchanged even though portraitIdList was already updated.
                portraits2[i] = Long.valueOf(portraitIds[i]);
            }

            // First pass, walking backwards so that removals don't shift positions not yet
            // visited: loaders whose id is no longer listed are cleared and removed.
            for (int i = portraits.size() - 1; i >= 0; i--) {
                long portraitId = portraits.get(i).portraitId;
                boolean found = false;
                for (int j = 0; j < portraits2.length; j++) {
                    if (portraitId == portraits2[j]) {
                        found = true;
                    }
                }
                if (!found) {
                    portraits.get(i).clearCache();
                    portraits.remove(i);
                }
            }

            // Second pass: each listed id is placed at position i, either as a new loader or by
            // moving an existing loader up from later in the list. Example: loaders [7, 3] with
            // ids "3;7;9" give [3, 7] after the move and [3, 7, 9] after the append. A repeated id
            // such as "7;7" keeps one loader, because the second match is not found past i.
            for (int i = 0; i < portraits2.length; i++) {
                long portraitId = portraits2[i];
                int index = -1;

                for (int j = 0; j < portraits.size(); j++) {
                    if (portraitId == portraits.get(j).portraitId) {
                        index = j;
                        break;
                    }
                }

                if (index < 0) {
                    PortraitImageLoader loader = new PortraitImageLoader(this, portraits2[i]);
                    if (i > portraits.size()) {
                        portraits.add(loader);
                    } else {
                        portraits.add(i, loader);
                    }
                } else if (index > i) {
                    PortraitImageLoader loader = portraits.get(index);
                    portraits.remove(index);
                    portraits.add(i, loader);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final String getDirectory() {
        // Relative folder that portrait loaders append to AppPaths.accountDir when building file
        // paths.
        return ".robot/";
    }

    @Override
    public final void onLoadFinished() {
        // Registers this robot with the robot manager each time a load or record cancel finishes.
        AppCore.getInstance().getRobotManager().addItem(this);
    }

    public final boolean hasVoiceFile() {
        return new File(this.getRecordPath()).exists();
    }

    @Override
    public final void cancelRecord() {
        // Deletes the voice file and then registers the robot again through onLoadFinished.
        new File(this.getRecordPath()).delete();
        this.onLoadFinished();
    }

    public final PortraitImageLoader getPortrait(int index) {
        // Returns null past the end; a negative index throws.
        return index < portraits.size() ? portraits.get(index) : null;
    }

    @Override
    public final void stopLoading() {
        // Sets the large-portrait id to 0, which makes setId drop the cached file whenever the id
        // was different.
        setPortraitId(0);
    }

    @Override
    public final int getStart() {
        return voiceStart;
    }

    @Override
    public final void setStart(int i) {
        this.voiceStart = i;
    }

    @Override
    public final int getEnd() {
        return voiceEnd;
    }

    @Override
    public final void setEnd(int j) {
        this.voiceEnd = j;
    }

    @Override
    public final long getAccountId() {
        return robotId;
    }

    @Override
    public final String getRecordPath() {
        // Example: robotId 42 gives accountDir + ".robot/voice/42.amr".
        return AppPaths.accountDir + ".robot/voice/" + robotId + ".amr";
    }

    public final int getPortraitCount() {
        return portraits.size();
    }

    // ---------------------- //
    public final Bitmap getBdPortrait() {
        // Returns null unless the full-size image exists.
        return portraitLoader.getBitmap();
    }

    public final ChatMessage getRootItem() {
        return rootItem;
    }

    public final long getVoiceVersion() {
        return voiceVersion;
    }

    public final void setVoiceVersion(long voiceVersion) {
        this.voiceVersion = voiceVersion;
    }

    public final void setPortraitId(long portraitId) {
        // Changing the id deletes the old large-portrait file and resets the loader's status and
        // version.
        this.portraitLoader.setId(portraitId);
    }

    public final int getLevel() {
        return level;
    }

    public final boolean isEnabled() {
        return enabled == 1;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final long getPortraitId() {
        return portraitLoader.portraitId;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getPortraitIds() {
        return portraitIdList;
    }

    public final void setPortraitIds(String portraitIds) {
        this.portraitIdList = portraitIds;
    }

    public final void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setStatusType(int statusType) {
        this.state = statusType;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final boolean isValidState() {
        switch (this.state) {
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
        }
        return false;
    }

    public final void reload() {
        // Takes the rows in the order the DAO returns them, without sorting, and rebuilds the
        // indexes so the getters map onto the new list.
        this.items = Robotdatabase.queryRobotButtons(robotId);
        rebuildIndexes();
    }

    public final void applyServerData(ItemDetail detail) {
        robotId = detail.getId();
        level = detail.getCategory();
        createTime = detail.getCreatedTime();
        updateTime = detail.getUpdatedTime();
        sortOrder = detail.getCount();
        imageUrl = detail.getOwner();
        enabled = detail.getAvailable() ? 1 : 0;
        name = detail.getName();
        description = detail.getImageUrl(); // 机器人功能描述
        // Brings the portrait loaders in line with the detail's region id string.
        setLocalPath(detail.getRegion());
        String headTmp = detail.getBrand();
        if (headTmp != null) {
            setPortraitId(parseId(headTmp));
        }
        if (detail.getDescription() != null && headTmp != null) {
            setPortraitId(parseId(headTmp));
        }
        // Items are cleared first, so the duplicate check below only merges sub-items with the
        // same id inside this one detail; a later duplicate fills the earlier entry again.
        List<ItemInfo> items = detail.getSubItems();

        this.items.clear();

        for (ItemInfo it : items) {

            // Null sub-items are skipped.
            if (it == null) {
                continue;
            }

            ChatMessage target = null;
            for (ChatMessage item : this.items) { // 查重
                if (item.getTimestamp() == it.getId()) {
                    target = item;
                }
            }
            if (target == null) {
                target = new ChatMessage();
                target.setTimestamp(it.getId());
                // Each new item records this robot's id.
                target.setMsgId(this.robotId);
                this.items.add(target);
            }

            target.fillFrom(it);
        }
        // Sorting has to come before the rebuild, because the indexes are positions in the sorted
        // list.
        Collections.sort(this.items, comparator);
        rebuildIndexes();
        // Status codes 1 to 4 are copied; any other code leaves state as it was.
        switch (detail.getStatusCode()) {
            case 1:
                this.setStatusType(1);
                break;
            case 2:
                this.setStatusType(2);
                break;
            case 3:
                this.setStatusType(3);
                break;
            case 4:
                this.setStatusType(4);
                break;
        }
    }

    @Override
    public final void onDetailMissing() {
        if (callback != null) {
            // Lets the lifecycle owner stop when the server has no detail for this robot.
            callback.stop();
        }
    }

    public final boolean isPortraitReady() {
        // False when there are no portraits; otherwise it reflects only the first portrait.
        return portraits.size() > 0 ? portraits.get(0).hasThumbnail() : false;
    }

    public final boolean hasPortraitId() {
        return portraits.size() > 0 ? portraits.get(0).portraitId > 0 : false;
    }

}
