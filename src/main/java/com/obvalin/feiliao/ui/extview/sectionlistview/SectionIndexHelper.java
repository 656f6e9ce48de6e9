package com.obvalin.feiliao.ui.extview.sectionlistview;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Maps flat list positions to sections, using the number of items in each section.
 */
public final class SectionIndexHelper implements SectionIndexer {

    public SectionIndexHelper(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }
        
        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }

        // The caller's array is kept and changed in place: null titles become "" and the others
        // are trimmed.
        this.sections = sections;
        positions = new int[counts.length];

        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            if (this.sections[i] == null) {
                this.sections[i] = "";
            } else {
                this.sections[i] = this.sections[i].trim();
            }

            // Each start position is the running total before that section. Counts 3, 2, 4 give
            // positions 0, 3, 5 and totalCount 9.
            positions[i] = position;
            position += counts[i];
        }

        totalCount = position;
    }

    @Override
    public final int getPositionForSection(int sectionIndex) {
        // An index out of range returns -1 instead of throwing.
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return -1;
        }

        return positions[sectionIndex];
    }

    @Override
    public final int getSectionForPosition(int position) {
        if (position < 0 || position >= totalCount) {
            return -1;
        }

        int index = Arrays.binarySearch(positions, position);

        /*
         * Consider this example: section positions are 0, 3, 5; the supplied
         * position is 4. The section corresponding to position 4 starts at
         * position 3, so the expected return value is 1. Binary search will not
         * find 4 in the array and thus will return -insertPosition-1, i.e. -3.
         * To get from that number to the expected value of 1 we need to negate
         * and subtract 2.
         */
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public final Object[] getSections() {
        return sections;
    }

    private final String[] sections;
    private final int totalCount;
    private final int[] positions;
}
