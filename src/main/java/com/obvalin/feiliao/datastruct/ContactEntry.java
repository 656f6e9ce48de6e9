/*
 * Models one grouped contact as a name plus an ordered list of PhoneNumber items, and works out
 * which number and which synced Contact stand for it. Numbers are matched to contacts by parsing
 * them to long ids through PhoneNumbers and looking them up in the sync manager. selectNumber
 * marks one number, stores that choice in the syscontactpriority table keyed by the phoneId field,
 * and refreshes the matching conversation item. Display name and sort key fall back to the first
 * number when the name or pinyin is blank, so those calls need at least one number in the list.
 */
package com.obvalin.feiliao.datastruct;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.utils.pinyin.PinyinConverter;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分组联系人实体
 * 
 */
public final class ContactEntry extends SortableItem {

    /*** 联系人姓名 */
    private String name;

    /*** 电话号码List */
    private List numbers = new ArrayList();

    /*** 该号码选中的联系人 */
    private Contact contact = null;

    /*** 分组中联系人的优先级,默认为0 */
    private int priority = 0;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Key of this entry: it keys the stored priority row, the conversation item lookups and the
     * avatar lookup, while getContactId stays 0.
     */
    public long phoneId; // 设为public

    public ContactEntry() {
    }

    /**
     * 选中当前PhoneId号码.
     */
    public void selectNumber(long phoneId) {
        // Every number whose parsed value equals the phoneId argument is marked selected and all
        // others are cleared; with several matches, the last one is the one stored below.
        PhoneNumber selectedNumber = null;
        for (Iterator iterator = numbers.iterator(); iterator
                .hasNext();) {
            PhoneNumber number = (PhoneNumber) iterator.next();
            // A normalized number that is not a plain decimal long counts as 0 and is not selected.
            if (PhoneNumbers.parseMobileNumberOrZero(number
                    .getNumber()) == phoneId) {
                number.setSelected(true);
                selectedNumber = number;
            } else {
                number.setSelected(false);
            }
        }
        // The row is keyed by the phoneId field, not the argument. Deleting first keeps one row
        // per entry, and isselected is written as 1 because the stored number was just selected.
        if (this != null && selectedNumber != null) {
            long contactId = this.phoneId;
            SQLiteDatabase db = DatabaseManager.getInstance().getUserDb()
                    .getWritableDatabase();
            db.delete("syscontactpriority", "phoneid=?",
                    new String[] { String.valueOf(contactId) });
            ContentValues contentValues = new ContentValues();
            contentValues.put("phoneid", Long.valueOf(this.phoneId));
            contentValues.put("phonenum", selectedNumber.getNumber());
            contentValues.put("isselected",
                    Integer.valueOf(selectedNumber.isSelected() ? 1 : 0));
            DatabaseManager.getInstance().getUserDb().getWritableDatabase()
                    .insert("syscontactpriority", null, contentValues);
        }

        // The contact is looked up by the argument, while the conversation item is found by the
        // field; with no synced contact, the list model item is updated with an empty name
        // instead.
        Contact contact = AppCore.getInstance().getSyncManager()
                .findContactById(phoneId);
        if (contact != null) {
            // 同时更新通联薄
            this.contact = contact;
            ConversationItem conversationItem = AppCore.getInstance()
                    .getContactListModel().findContactById(this.phoneId);
            if (conversationItem != null) {
                conversationItem.setName(contact.getDisplayName());
                conversationItem.setSummary(contact.getGender());
                conversationItem.setPeerId(contact.getContactId());
            }
            AppCore.getInstance().getContactListModel()
                    .clearSignature(contact, this.phoneId);
        } else {
            AppCore.getInstance().getContactListModel().updateItem("", phoneId, this.phoneId);
        }
    }

    /**
     * priority 1 marks the number selected and puts it at index 0, so getPrimaryNumber returns it;
     * the priority field is left untouched. Duplicates are judged by PhoneNumber.equals, which
     * compares the selected flag passed here as primary, so adding 123 with priority 1 and then
     * with priority 0 keeps both.
     */
    public void addNumber(String id, int flags, int priority) {
        boolean isSelected = false;
        if (priority == 1) {
            isSelected = true;
        }
        PhoneNumber currentNumber = new PhoneNumber(this, id, flags, isSelected);
        if (!numbers.contains(currentNumber)) {
            if (isSelected) {
                // 选中的号码插入到首位
                numbers.add(
                        0,
                        new PhoneNumber(this, id, flags, true));
            } else {
                numbers.add(
                        new PhoneNumber(this, id, flags, false));
            }
        }
    }

    public List getNumbers() {
        return numbers;
    }

    /**
     * 设置联系人名字.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 首选手机号码.
     */
    public PhoneNumber getPrimaryNumber() {
        // Throws IndexOutOfBoundsException when no number has been added.
        return (PhoneNumber) numbers.get(0);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public long getContactId() {
        return 0L;
    }

    @Override
    public long getPhoneId() {
        return phoneId;
    }

    /**
     * 获取联系人姓名.
     */
    @Override
    public String getDisplayName() {
        // A null or empty name falls back to the first number, which needs a non-empty list.
        if (name == null || "".equalsIgnoreCase(name)) {
            return getPrimaryNumber().getNumber();
        }
        return name;
    }

    /**
     * 选中的电话号码是否为收藏联系人.
     */
    @Override
    public boolean isBlocked() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public long getPhoneNumber() {
        return 0L;
    }

    /**
     * 获取排序关键字.
     */
    @Override
    public String getSortKey() {
        // Unlike SortableItem.getSortKey, the key is cached without checking it against the
        // current name, so a later setName keeps the old key until setSortKey(null) is called. An
        // empty pinyin result falls back to the first number as it is, not lower-cased.
        if (sortKey == null) {
            sortKey = PinyinConverter.getInstance().convert(getDisplayName());
            sortKey = sortKey.toLowerCase();
        }
        if (sortKey == null || "".equalsIgnoreCase(sortKey)) {
            sortKey = getPrimaryNumber().getNumber();
        }
        return sortKey;
    }

    /**
     * 通联号码优先选择算法；确保选中的操作在先
     */
    public PhoneNumber findPreferredNumber() {
        // Returns the first selected number and stops there; otherwise the first number whose
        // parsed id finds a synced contact; otherwise the first number, or null for an empty list.
        // Example: for [A without contact, B with contact, C selected] it gives C, and with C
        // unselected it gives B.
        PhoneNumber phoneNumber = null;
        boolean hasMobile = false;
        for (int i = 0, numbersSize = numbers.size(); i < numbersSize; ++i) {
            PhoneNumber number = (PhoneNumber) numbers.get(i);
            long mobile = PhoneNumbers.parseMobileNumberOrZero(number.getNumber());
            if (mobile > -1) {
                // 如果一个联系人被多次选中则以第一次选中的电话号码为准，其余选中的为无效
                if (number.isSelected()) {
                    phoneNumber = number;
                    break;
                } else {
                    Contact contact = AppCore.getInstance()
                            .getSyncManager().findContactById(mobile);
                    if (contact != null && !hasMobile) {
                        hasMobile = true;
                        phoneNumber = number;
                    }
                }
            }
        }

        // 找不到默认为第一个号码
        if (phoneNumber == null && numbers.size() > 0) {
            phoneNumber = (PhoneNumber) numbers.get(0);
        }
        return phoneNumber;
    }

    /**
     * 获取首选联系人.
     */
    public Contact getContact() {
        // Scans every number without stopping: a selected number with a contact always overwrites
        // the result, while an unselected one only fills it when nothing is set yet. So [A with
        // contact, B selected with contact] gives B, and two selected matches give the later one,
        // unlike findPreferredNumber. Numbers for which parseMobileNumber returns null are
        // skipped. A found contact is cached; a null result means the scan runs again on the next
        // call.
        if (contact == null) {
            boolean hasMobile = false;
            for (int i = 0; i < numbers.size(); i++) {
                PhoneNumber phoneNumber = (PhoneNumber) numbers.get(i);
                Long phoneId = PhoneNumbers
                        .parseMobileNumber(phoneNumber.getNumber());
                if (phoneId != null) {
                    Contact contact = AppCore.getInstance()
                            .getSyncManager().findContactById(phoneId.longValue());
                    if ((contact != null)
                            && (phoneNumber.isSelected() || !hasMobile)) {
                        hasMobile = true;
                        this.contact = contact;
                    }
                }
            }
        }

        return contact;
    }

    /**
     * 首选联系人.
     */
    public Contact getPreferredContact() {
        // Resolves the number chosen by findPreferredNumber and returns null when the list is
        // empty or that number has no synced contact; unlike getContact, nothing is cached.
        PhoneNumber preferredNumber = findPreferredNumber();
        if (preferredNumber != null) {
            long mobile = PhoneNumbers
                    .parseMobileNumberOrZero(preferredNumber.getNumber());
            if (mobile > -1) {
                Contact contact = AppCore.getInstance()
                        .getSyncManager().findContactById(mobile);
                if (contact != null) {
                    return contact;
                }
            }
        }
        return null;
    }

    public Bitmap getAvatar() {
        // An avatar is loaded by phoneId only when priority is non-zero; otherwise the result is
        // null.
        return priority != 0 ? ThumbnailLoader.getInstance().getBitmap(
                Long.valueOf(phoneId)) : null;
    }

}
