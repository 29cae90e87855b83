package com.quaralia.easeim.activity;

import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * 聊天界面
 */
public class ChatFragment extends EaseChatFragment {
}
