/*
 * Flattens sections into one list in which each section takes its item count plus one header row.
 * Every lookup walks the sections from the start, so each call costs time linear in the section
 * count, and getView makes several such walks. Subclasses answer the per-section questions and
 * build both kinds of row; this class does the position arithmetic.
 */
package com.apple.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list of sections, each shown as one header row followed by its items. Flat list positions
 * map to (section, position in section); a header row has position in section -1.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * View types must lie in 0..getViewTypeCount()-1, hence 0 and 1 with a count of 2.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public SectionedBaseAdapter() {
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            // The +1 is the header row, which an empty section still gets: sections of 2, 0 and 3
            // items give 3+1+4 = 8 rows.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * The section the flat position falls in, or -1 past the end.
     */
    public int getSectionForPosition(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            // Section i covers [start, end). With sections of 2 and 3 items, section 0 spans 0..2
            // and section 1 spans 3..6.
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /**
     * The item's index within its section; -1 for a header row or past the end.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                // Subtracting the header row gives the item index: position 5 with start 3 gives
                // 1, and the header itself at 3 gives -1.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public boolean isSectionHeader(int position) {
        int start = 0;
        int sections = getSectionCount();
        // Stops once start passes position, since no later header can match.
        for (int i = 0; i < sections && start <= position; i++) {
            if (position == start) {
                return true;
            }
            start += getCountForSection(i) + 1;
        }
        return false;
    }

    /**
     * The item at a flat position; null for a header row.
     */
    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return section < 0 || inSection < 0 ? null : getItem(section, inSection);
    }

    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        // Header rows and positions past the end use the flat position as their id.
        return section < 0 || inSection < 0 ? position : getItemId(section, inSection);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        // The header check comes first because getPositionInSectionForPosition returns -1 for
        // headers.
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }
}
