package com.baidu.appsearch.lib.ui;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Maps list positions to sections by counts, which are read in order: counts {3,2,4} give section
 * starts {0,3,5} and a total of 9.
 */
public class ArraySectionIndexer implements SectionIndexer {
    private final int[] positions;
    private final int totalCount;
    private final String[] sections;

    /**
     * The sections array is kept and trimmed in place, so the caller's array changes. A null entry
     * becomes an empty string.
     */
    public ArraySectionIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }

        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }

        this.sections = sections;
        positions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            if (sections[i] == null) {
                sections[i] = "";
            } else {
                sections[i] = sections[i].trim();
            }

            positions[i] = position;
            position += counts[i];
        }
        // Counts are not checked; a negative count would make positions unsorted and break the
        // binary search.
        totalCount = position;
    }

    public Object[] getSections() {
        return sections;
    }

    public int getPositionForSection(int section) {
        if (section < 0 || section > sections.length - 1) { // 避免抛indexoutofbound
            return -1;
        }
        return positions[section];
    }

    public int getSectionForPosition(int position) {
        // Positions outside [0, total) belong to no section and give -1.
        if (position < 0 || position >= totalCount) {
            return -1;
        }

        int index = Arrays.binarySearch(positions, position);

        /*
         * Consider this example: section positions are 0, 3, 5; the supplied position is 4. The
         * section corresponding to position 4 starts at position 3, so the expected return value is
         * 1. Binary search will not find 4 in the array and thus will return -insertPosition-1,
         * i.e. -3. To get from that number to the expected value of 1 we need to negate and
         * subtract 2.
         */
        return index >= 0 ? index : -index - 2;
    }
}
