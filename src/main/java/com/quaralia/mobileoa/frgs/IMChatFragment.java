/*
 * Lists the stored users that have a non-empty SequenceId, leaving out the logged-in user, and
 * opens IMChattingActivity for the tapped row. The same data list backs the adapter and is read
 * again in onItemClick, so a row's position indexes it directly.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.adapter.MOAContactOuAdapter;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The chat tab of chat mode 1: the people who have a sequence id; a tap opens the chat with them.
 */
public class IMChatFragment extends MOABaseFragment implements AdapterView.OnItemClickListener {
    ListView lv;
    /**
     * Shared by the adapter and onItemClick; rows are only ever added, in onActivityCreated.
     */
    ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reuses the contacts layout, then hides the back button and the letter side bar, which
        // this flat list does not use.
        setLayout(R.layout.frm_contacts_layout);
        getNbBar().setNBTitle("消息");
        getNbBar().nbBack.setVisibility(View.GONE);
        findViewById(R.id.sidrbar).setVisibility(View.GONE);
        MOAContactAction action = new MOAContactAction((MOABaseActivity) getActivity());
        for (Object user : action.getAllUser()) {
            HashMap<String, Object> map = (HashMap<String, Object>) user;
            // A row is kept only when its SequenceId is neither null nor empty and its UserGuid
            // differs from the logged-in user's guid.
            if (map.get("SequenceId") != null && !"".equals(map.get("SequenceId"))
                    && !MOABaseInfo.getUserGuid().equals(map.get("UserGuid"))) {
                data.add(map);
            }
        }
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(new MOAContactOuAdapter(data, getActivity()));
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), IMChattingActivity.class);
        // These three extras are the same ones OwnImTest's chatWith builds: the partner's sequence
        // id, the partner's display name and type "0".
        intent.putExtra("fromSequenceId", data.get(position).get("SequenceId").toString());
        intent.putExtra("fromName", data.get(position).get("DisplayName").toString());
        intent.putExtra("type", "0");
        startActivity(intent);
    }
}
