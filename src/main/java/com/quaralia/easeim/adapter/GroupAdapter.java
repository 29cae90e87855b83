/*
 * Adapter for the group list that places three fixed header rows before the groups. Row 0 is a
 * title, rows 1 and 2 are two actions, and each row n from 3 on shows group n - 3. getCount and
 * getView both apply this offset.
 */
package com.quaralia.easeim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;

import java.util.List;

/**
 * 群组列表：第0行为标题，第1、2行为"新建群组"和"公开群"，群组从第3行开始
 */
public class GroupAdapter extends ArrayAdapter<EMGroup> {
    private static final String[] HEADS = {"群组", "新建群组", "公开群"};
    private final List<EMGroup> groups;

    public GroupAdapter(Context context, int resource, List<EMGroup> groups) {
        super(context, resource, groups);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        // With 2 groups the list has 5 rows: the 3 headers, then the groups.
        return groups.size() + HEADS.length;
    }

    /** The group at this index of the group list (row index - 3). */
    @Override
    public EMGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = new TextView(getContext());
        row.setPadding(30, 30, 30, 30);
        // For example, row 4 shows groups.get(1).
        row.setText(position < HEADS.length ? HEADS[position] : groups.get(position - HEADS.length).getGroupName());
        return row;
    }
}
