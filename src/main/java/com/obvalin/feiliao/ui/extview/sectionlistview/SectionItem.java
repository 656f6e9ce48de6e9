/*
 * Pairs a list value with its section title. toString shows the value, so data must not be null
 * when the item is printed.
 */
package com.obvalin.feiliao.ui.extview.sectionlistview;

public final class SectionItem {
    public SectionItem() {
    }

    public SectionItem(Object value, String section) {
        data = value;
        this.section = section;
    }

    @Override
    public final String toString() {
        return data.toString();
    }

    public Object data;
    public String section;
}
