package com.belravia.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belravia.R;
import com.belravia.activity.model.ChatMessage;
import com.gensee.player.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：直播聊天。播放页把每条聊天消息以广播"7tkt.gense.tip"（"chatMsg"）发来，逐条显示。
 */
public class ChatFragment extends Fragment {

    private Player mPlayer;
    private ListView mListView;
    private List<String> mMessages = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ChatReceiver mReceiver;

    public ChatFragment() {
    }

    public ChatFragment(Player player) {
        this.mPlayer = player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_chat_content);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mMessages);
        mListView.setAdapter(mAdapter);
        mReceiver = new ChatReceiver();
        getActivity().registerReceiver(mReceiver, new IntentFilter("7tkt.gense.tip"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mReceiver);
    }

    class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatMessage chatMsg = (ChatMessage) intent.getSerializableExtra("chatMsg");
            if (chatMsg == null) return;
            mMessages.add(chatMsg.name + "：" + chatMsg.content);
            mAdapter.notifyDataSetChanged();
        }
    }
}
