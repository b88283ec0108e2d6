/*
 * Shows playback chapters as a plain list and seeks the VODPlayer to a chapter's start time when
 * the chapter is tapped. Chapter data comes only by broadcast while the view exists: a receiver
 * registered in onCreateView and unregistered in onDestroyView replaces the name and time lists in
 * place and refreshes the adapter. The two lists must stay aligned by index, because the list
 * shows mNames while a tap reads mTimes.
 */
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belravia.R;
import com.belravia.activity.model.MyDocInfo;
import com.gensee.media.VODPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：回放的章节列表。章节（文档名和开始时间）由回放页以广播"chapterfragment"发来，
 * 点击章节跳到它的开始时间。
 */
public class ChapterFragment extends Fragment {

    /**
     * Null when the no-argument constructor is used, as when the system recreates the fragment;
     * taps then do nothing.
     */
    private VODPlayer mVodPlayer;
    private ListView mListView;
    /**
     * Backing list of the ArrayAdapter. It is changed in place, never replaced, so the adapter
     * sees the new data after notifyDataSetChanged. mTimes holds the start time for the same
     * index.
     */
    private List<String> mNames = new ArrayList<>();
    private List<Integer> mTimes = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ChapterReceiver mReceiver;

    public ChapterFragment() {
    }

    public ChapterFragment(VODPlayer vodPlayer) {
        this.mVodPlayer = vodPlayer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_chapter_content);
        // Wraps mNames itself, not a copy, which is why the receiver clears and refills it.
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mNames);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mVodPlayer != null) {
                    mVodPlayer.seekTo(mTimes.get(position));
                }
            }
        });
        mReceiver = new ChapterReceiver();
        // Registration follows the view's lifetime, so chapter broadcasts sent while the view is
        // gone are missed.
        getActivity().registerReceiver(mReceiver, new IntentFilter("chapterfragment"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registerReceiver call in onCreateView; each view creation registers a new
        // receiver.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * "time"与"docinfo"下标一一对应
     */
    class ChapterReceiver extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            List<Integer> times = (List<Integer>) intent.getSerializableExtra("time");
            ArrayList<MyDocInfo> docInfos = intent.getParcelableArrayListExtra("docinfo");
            // A broadcast missing either extra leaves the current chapters untouched.
            if (times == null || docInfos == null) return;
            mNames.clear();
            mTimes.clear();
            // The loop is sized by docinfo, so extra times are ignored. A shorter time list throws
            // IndexOutOfBoundsException partway through, after both lists were already cleared.
            for (int i = 0; i < docInfos.size(); i++) {
                mNames.add(docInfos.get(i).getDocName());
                mTimes.add(times.get(i));
            }
            // A receiver registered this way runs on the main thread by default, so the adapter
            // can be updated directly.
            mAdapter.notifyDataSetChanged();
        }
    }
}
