/*
 * Conversation list tab. It builds a list view in code inside the base fragment's content area and
 * refills it from the IM client's conversations each time the fragment resumes or is shown again.
 * Each row shows a display name plus the last message body. A tap opens EMChatActivity for that
 * conversation, passing its id and chat type. The conversations field and the adapter are filled
 * in the same order, so a row position indexes straight into conversations.
 */
package com.quaralia.easeim.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.quaralia.easeim.activity.EMChatActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：点击打开该会话的聊天界面
 */
public class Ease_ChatHistoryFragment extends MOABaseFragment implements AdapterView.OnItemClickListener {
    List<EMConversation> conversations = new ArrayList<EMConversation>();
    ArrayAdapter<String> adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNbBar().setNBTitle("消息");
        // The screen is used as a tab, so its back button is hidden.
        getNbBar().nbBack.setVisibility(View.GONE);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        ((android.view.ViewGroup) findViewById(com.quaralia.frame.R.id.baseContent)).addView(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        showConversations();
    }

    /** A hidden tab is not resumed when it is shown again: the list is built anew then too. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showConversations();
        }
    }

    void showConversations() {
        // Conversations are loaded into memory first so that the map read next includes those
        // stored on the device.
        EMClient.getInstance().chatManager().loadAllConversations();
        // Copied into a list because the map's values have no index; this same list drives both
        // the rows and the taps.
        conversations = new ArrayList<EMConversation>(EMClient.getInstance().chatManager().getAllConversations().values());
        adapter.clear();
        for (EMConversation conversation : conversations) {
            EMMessage last = conversation.getLastMessage();
            // A group chat shows its group name when the group manager knows the group. Any other
            // conversation, including a group the manager does not know, shows the nickname from
            // EaseUserUtils.
            String name = conversation.getType() == EMConversation.EMConversationType.GroupChat
                    && EMClient.getInstance().groupManager().getGroup(conversation.conversationId()) != null
                    ? EMClient.getInstance().groupManager().getGroup(conversation.conversationId()).getGroupName()
                    : EaseUserUtils.getUserInfo(conversation.conversationId()).getNick();
            // A conversation without messages shows just the name. Otherwise the row reads "name:
            // " followed by the text form of the last message body.
            adapter.add(name + (last == null ? "" : ": " + last.getBody()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMConversation conversation = conversations.get(position);
        Intent intent = new Intent(getActivity(), EMChatActivity.class);
        intent.putExtra("userId", conversation.conversationId());
        // The chat screen reads chatType to choose between a group chat and a one-to-one chat.
        intent.putExtra("chatType", conversation.getType() == EMConversation.EMConversationType.GroupChat
                ? EaseConstant.CHATTYPE_GROUP : EaseConstant.CHATTYPE_SINGLE);
        startActivity(intent);
    }
}
