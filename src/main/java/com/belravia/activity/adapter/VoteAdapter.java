/*
 * Renders the answer options of one question in a vote group as radio rows and keeps a single
 * selection. A click clears the choose flag on every answer in the group, marks the clicked one,
 * records its checked state in a map keyed by position, reports the position through CallBack and
 * enables the commit button. After disableAllItemChoser runs, rows are redrawn with disabled radio
 * buttons. When its second argument is 0, the redraw also marks the correct and chosen answers.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gensee.vote.VotePlayerAnswer;
import com.gensee.vote.VotePlayerGroup;
import com.gensee.vote.VotePlayerQuestion;
import com.belravia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoteAdapter extends BaseAdapter {

    private Context mContext;
    private Button mBt_commit;
    private int questionIndex;
    private CallBack mCallback;
    private VotePlayerGroup playergroup;
    /**
     * Checked state per row, keyed by the row position as a string. getView reads it to restore
     * recycled radio buttons, and a missing key counts as unchecked.
     */
    private final HashMap<String, Boolean> states;
    private boolean isAllItemEnable = true;
    private List<Integer> list;
    /**
     * With flag 0, true marks correct answers with the correct icon. False instead shows the state
     * icon on correct answers and the error icon on chosen ones.
     */
    private boolean revealAnswer;
    /**
     * Only 0 turns on answer marking in getView; any other value leaves the icons untouched.
     */
    private int flag;
    private List<Integer> mChooseList;


    public VoteAdapter(Context context, VotePlayerGroup playergroup, Button bt_commit, int questionIndex, CallBack callBack) {
        this.mContext = context;
        this.playergroup = playergroup;
        this.mBt_commit = bt_commit;
        this.questionIndex = questionIndex;
        this.mCallback = callBack;
        states = new HashMap<String, Boolean>();
        list = new ArrayList<>();
        mChooseList = new ArrayList<>();
    }

    /**
     * Scans the current question's answers, storing the index of each correct answer in list and
     * of each chosen one in mChooseList, then disables all rows and redraws. E.g. answers [wrong,
     * right, wrong] with index 2 chosen give list [1] and mChooseList [2]. With falg1 false and
     * flag2 0, row 1 then shows the state icon and row 2 the error icon.
     */
    public void disableAllItemChoser(boolean falg1, int flag2) {
        List<VotePlayerAnswer> m_answers = playergroup.getM_questions().get(questionIndex).getM_answers();
        for (int i = 0; i < m_answers.size(); i++) {
            if (m_answers.get(i).isM_bCorrect()) {
                list.add(i);
            }
            if (m_answers.get(i).isM_bChoose()) {
                mChooseList.add(i);
            }
        }
        revealAnswer = falg1;
        flag = flag2;
        isAllItemEnable = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null group yields an empty list, but getItem and getView read the group without that
        // check.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.question_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String m_strText = playergroup.getM_questions().get(questionIndex).getM_answers().get(position).getM_strText();
        holder.tv_choice.setText(m_strText);
        // This only ever disables the button; no branch in getView re-enables it.
        if (!isAllItemEnable) {
            holder.rdBtn.setEnabled(false);
        }
        if (flag == 0) {
            if (revealAnswer) {
                for (int i = 0; i < list.size(); i++) {
                    if (position == list.get(i)) {
                        holder.iv_vote_right.setBackground(mContext.getResources().getDrawable(R.mipmap.correct_icon));
                        holder.iv_vote_right.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (position == list.get(i)) {
                        holder.iv_vote_state.setVisibility(View.VISIBLE);
                    }
                }
                for (int i = 0; i < mChooseList.size(); i++) {
                    if (position == mChooseList.get(i)) {
                        holder.iv_vote_right.setBackground(mContext.getResources().getDrawable(R.mipmap.error_icon));
                        holder.iv_vote_right.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        final ViewHolder finalHolder = holder;
        holder.rdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every answer's choose flag first leaves at most one answer chosen in
                // the group.
                for (int i = 0; i < playergroup.getM_questions().get(questionIndex).getM_answers().size(); i++) {
                    playergroup.getM_questions().get(questionIndex).getM_answers().get(i).setM_bChoose(false);
                }
                // Every key is reset to false before the clicked row is stored, so the map holds
                // at most one true entry. On the redraw, the other rows read false and uncheck.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf(position), finalHolder.rdBtn.isChecked());
                notifyDataSetChanged();

                playergroup.getM_questions().get(questionIndex).getM_answers().get(position).setM_bChoose(true);
                mCallback.getPosition(position, questionIndex);
                mBt_commit.setEnabled(true);
            }
        });
        boolean res = false;
        // A row drawn for the first time gets a false entry, so the map grows to cover every row
        // that has been shown.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            res = false;
            states.put(String.valueOf(position), false);
        } else
            res = true;
        holder.rdBtn.setChecked(res);

        return convertView;
    }

    public static class ViewHolder {

        TextView tv_choice;
        RadioButton rdBtn;
        ImageView iv_vote_state;
        ImageView iv_vote_right;

        public ViewHolder(View view) {
            tv_choice = (TextView) view.findViewById(R.id.tv_vote_answer);
            rdBtn = (RadioButton) view.findViewById(R.id.rb_vote_select);
            iv_vote_state = (ImageView) view.findViewById(R.id.iv_vote_state);
            iv_vote_right = (ImageView) view.findViewById(R.id.iv_vote_right);
        }
    }

    /**
     * Receives the clicked answer's position together with the index of the question it belongs
     * to.
     */
    public interface CallBack {
        public void getPosition(int i, int questionIndex);
    }

}
