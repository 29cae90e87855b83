/*
 * Lists the server's public groups by name and joins the one the user taps. The list is fetched
 * once in onCreate. The groups field and the adapter are filled in the same order, so a row
 * position indexes straight into groups. A successful join shows the group name in a toast and
 * ends the screen with RESULT_OK; a failed fetch or join shows the error text.
 */
package com.quaralia.easeim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开群列表：点击加入该群
 */
public class PublicGroupsActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Starts as an empty list, so when the fetch throws and the assignment never happens, the loop
     * below still has a list and the screen shows no rows.
     */
    List<EMGroup> groups = new ArrayList<EMGroup>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("公开群");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        try {
            groups = EMClient.getInstance().groupManager().getPublicGroupsFromServer();
        } catch (HyphenateException e) {
            EpointToast.showShort(this, e.getMessage());
        }
        for (EMGroup group : groups) {
            adapter.add(group.getGroupName());
        }
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setLayout(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position matches the index in groups because the adapter was filled from that
            // list in order and is not changed afterwards.
            EMClient.getInstance().groupManager().joinGroup(groups.get(position).getGroupId());
            EpointToast.showShort(this, "已加入" + groups.get(position).getGroupName());
            setResult(RESULT_OK);
            finish();
        } catch (HyphenateException e) {
            EpointToast.showShort(this, e.getMessage());
        }
    }
}
