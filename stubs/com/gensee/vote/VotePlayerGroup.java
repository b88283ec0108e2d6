// Stand-in for the Gensee SDK vote (com.gensee.vote.VotePlayerGroup): a set of questions with its
// state flags.
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VotePlayerGroup {
    private String m_strText;
    private List<VotePlayerQuestion> m_questions;
    private boolean m_bForce;
    private boolean m_bPublishResult;
    private boolean m_bDeadline;
    private boolean m_bSubmited;

    public VotePlayerGroup(String text, List<VotePlayerQuestion> questions, boolean force,
                           boolean publishResult, boolean deadline) {
        m_strText = text;
        m_questions = questions == null ? new ArrayList<VotePlayerQuestion>() : questions;
        m_bForce = force;
        m_bPublishResult = publishResult;
        m_bDeadline = deadline;
    }

    public String getM_strText() {
        return m_strText;
    }

    public List<VotePlayerQuestion> getM_questions() {
        return m_questions;
    }

    public boolean isM_bForce() {
        return m_bForce;
    }

    public boolean isM_bPublishResult() {
        return m_bPublishResult;
    }

    public boolean isM_bDeadline() {
        return m_bDeadline;
    }

    public void setM_bSubmited(boolean submited) {
        m_bSubmited = submited;
    }
}
