/*
 * One number of a ContactEntry, with a type flag, a primary flag fixed at construction and a
 * selection state with three values. isSelected is true only for state 1, so both the initial -1
 * and 0 read as not selected. equals compares the number (ignoring case), the type and the primary
 * flag, but not the selection or the owner, and ContactEntry.addNumber relies on it to skip
 * duplicates.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.utils.parse.PhoneNumbers;

/**
 * <br>
 * 功能简述: 联系人分组时的分组数据实体的子数据单元--电话号码 <br>
 */
public final class PhoneNumber {
    /*** 电话号码 */
    private String number;

    /*** 电话号码标志 */
    private int type;

    /*** 选中的电话标志位,选中为1,未选中为0,没有设置为-1,默认为-1 */
    private int selectState;

    /*** 是否为首选电话 */
    private boolean primary;

    /*** 联系人信息 */
    final ContactEntry owner;

    PhoneNumber(ContactEntry entry, String number, int type, boolean primary) {
        this.owner = entry;
        this.selectState = -1;
        this.number = number;
        this.type = type;
        this.primary = primary;
    }

    /**
     * 获取电话号码.
     */
    public String getNumber() {
        return number;
    }

    /**
     * 设置当前电话是否选中.
     */
    public void setSelected(boolean selected) {
        // -1 为未设置，0为没有选中，1为选中
        selectState = selected ? 1 : 0;
    }

    /**
     * 获得电话号码标志.
     */
    public int getType() {
        return type;
    }

    /**
     * 该电话是否选中.
     */
    public boolean isSelected() {
        return selectState == 1;
    }

    /**
     * 手机号码是否有效.
     */
    public boolean isValid() {
        // Normalizes the number, then parses it; a value that is not a decimal long returns false
        // before the prefix check.
        String normalizedNumber = PhoneNumbers.normalizeMobileNumber(number);
        long numberId;
        try {
            numberId = Long.parseLong(normalizedNumber);
        } catch (Exception exception) {
            return false;
        }
        return PhoneNumbers.isMobilePrefix(numberId);
    }

    @Override
    public boolean equals(Object object) {
        if ((object instanceof PhoneNumber)) {
            PhoneNumber other = (PhoneNumber) object;
            // A null number on the other side never matches, and a null number on this side
            // against a non-null one also gives false.
            return (other.number != null)
                    && (other.number.equalsIgnoreCase(number))
                    && (other.type == type)
                    && (other.primary == primary);
        }
        return false;
    }
}
