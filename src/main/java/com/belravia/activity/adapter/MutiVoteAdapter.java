/*
 * Shows the answers of one multiple-choice vote question as checkbox rows and writes each tick
 * back into the vote model. Selection state lives in static maps keyed by answer index. Ticking an
 * answer enables the commit button and reports the map of clicked indices to a callback. After
 * disableAllItemChoser runs, every checkbox is disabled and getView marks the correct and chosen
 * answers with icons.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.vote.VotePlayerAnswer;
import com.gensee.vote.VotePlayerGroup;
import com.gensee.vote.VotePlayerQuestion;
import com.belravia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MutiVoteAdapter extends BaseAdapter {
    private Context mContext;
    private VotePlayerGroup playergroup;
    private int questionIndex;
    private Button mBt_commit;
    /**
     * The field is static, so every instance shares it, and each new adapter replaces it in
     * initData. It maps an answer index to whether that answer is ticked.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private List<Integer> list;
    private boolean showAnswer;
    private List<Integer> mChooseList;

    private MutiCallBack mutiCallBack;
    /**
     * This static map also starts fresh in initData. It gets an entry only when an answer is
     * ticked and is never cleared when the answer is unticked.
     */
    private static HashMap<Integer, Boolean> userClick;
    /**
     * The field becomes false once disableAllItemChoser runs, and nothing in this class sets it
     * back.
     */
    private boolean isAllItemEnable = true;

    public MutiVoteAdapter(Context context, VotePlayerGroup playergroup, int questionIndex, Button button, MutiCallBack callBack) {
        this.mContext = context;
        this.playergroup = playergroup;
        this.questionIndex = questionIndex;
        this.mBt_commit = button;
        this.mutiCallBack = callBack;
        list = new ArrayList<>();
        mChooseList = new ArrayList<>();
        initData();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MutiVoteAdapter.isSelected = isSelected;
    }

    /**
     * Collects the indices of correct answers into list and of chosen answers into mChooseList,
     * then redraws. isRight decides whether getView shows only correct marks or state and error
     * marks. A second call appends the same indices again, which only repeats the same icon
     * settings.
     */
    public void disableAllItemChoser(boolean isRight) {
        List<VotePlayerAnswer> m_answers = playergroup.getM_questions().get(questionIndex).getM_answers();
        for (int i = 0; i < m_answers.size(); i++) {
            if (m_answers.get(i).isM_bCorrect()) {
                list.add(i);
            }
            if (m_answers.get(i).isM_bChoose()) {
                mChooseList.add(i);
            }
        }
        showAnswer = isRight;
        isAllItemEnable = false;
        notifyDataSetChanged();
    }

    /**
     * Every answer index starts unticked. This must run before the first getView, because the
     * click handler and setChecked unbox get(position) and would throw on a missing key.
     */
    private void initData() {
        isSelected = new HashMap<>();
        userClick = new HashMap<>();
        for (int i = 0; i < playergroup.getM_questions().get(questionIndex).getM_answers().size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return playergroup == null ? 0 : playergroup.getM_questions().get(questionIndex).getM_answers().size();
    }

    @Override
    public Object getItem(int position) {
        return playergroup.getM_questions().get(questionIndex).getM_answers().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mutichoice_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String m_strText = playergroup.getM_questions().get(this.questionIndex).getM_answers().get(position).getM_strText();
        holder.tv_choice.setText(m_strText);

        // The checkbox is disabled here but never re-enabled. This matches the one-way
        // isAllItemEnable flag.
        if (!isAllItemEnable){
            holder.cb_Box.setEnabled(false);
        }
        // With showAnswer set, only correct answers get the correct icon. With it clear, correct
        // answers show iv_vote_state, and every chosen answer gets the error icon, even one that
        // is also correct.
        if (showAnswer){
            for (int i = 0; i < list.size(); i++) {
                if (position == list.get(i)) {
                    holder.iv_vote_right.setBackground(mContext.getResources().getDrawable(R.mipmap.correct_icon));
                    holder.iv_vote_right.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // The loops test each row position against the stored indices. For 2 correct answers,
            // row 1 shows the state mark only if 1 is among them.
            for (int i = 0; i < list.size(); i++) {
                if (position == list.get(i)) {
                    holder.iv_vote_state.setVisibility(View.VISIBLE);
                }
            }
            for (int i = 0; i < mChooseList.size(); i++) {
                if (position == mChooseList.get(i)){
                    holder.iv_vote_right.setBackground(mContext.getResources().getDrawable(R.mipmap.error_icon));
                    holder.iv_vote_right.setVisibility(View.VISIBLE);
                }
            }
        }



        // The listener is set again on each bind with the current position, so a recycled checkbox
        // acts on its new row. Each click flips the shared map and the answer's choose flag.
        holder.cb_Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIsSelected().get(position)) {
                    getIsSelected().put(position, false);
                    setIsSelected(isSelected);
                    playergroup.getM_questions().get(questionIndex).getM_answers().get(position).setM_bChoose(false);
                } else {
                    getIsSelected().put(position, true);
                    setIsSelected(isSelected);
                    playergroup.getM_questions().get(questionIndex).getM_answers().get(position).setM_bChoose(true);

                    // Only ticking enables commit, records the index in userClick and calls back
                    // with that map and the question index. Unticking changes only the selection
                    // and the model.
                    mBt_commit.setEnabled(true);
                    userClick.put(position, true);
                    mutiCallBack.getHashData(userClick,questionIndex);
                }
            }
        });
        // setChecked runs after the listener is attached, but it does not fire an OnClickListener,
        // so restoring a recycled row's state does not toggle the selection.
        holder.cb_Box.setChecked(getIsSelected().get(position));


        return convertView;
    }

    public static class ViewHolder {
        TextView tv_choice;
        CheckBox cb_Box;
        ImageView iv_vote_state;
        ImageView iv_vote_right;

        public ViewHolder(View convertView) {
            tv_choice = (TextView) convertView.findViewById(R.id.tv_vote_mutianswer);
            cb_Box = (CheckBox) convertView.findViewById(R.id.cb_vote_muti);
            iv_vote_state = (ImageView) convertView.findViewById(R.id.iv_vote_state);
            iv_vote_right = (ImageView) convertView.findViewById(R.id.iv_vote_right);
        }
    }

    public interface MutiCallBack {
        void getHashData(HashMap<Integer, Boolean> answerMap, int index);
    }
}
