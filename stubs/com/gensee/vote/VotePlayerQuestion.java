// Stand-in for the Gensee SDK vote question (com.gensee.vote.VotePlayerQuestion). Its type is
// "single" or "multi".
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VotePlayerQuestion {
    private String m_strText;
    private String m_strType;
    private List<VotePlayerAnswer> m_answers;

    public VotePlayerQuestion(String text, String type, List<VotePlayerAnswer> answers) {
        m_strText = text;
        m_strType = type;
        m_answers = answers == null ? new ArrayList<VotePlayerAnswer>() : answers;
    }

    public String getM_strText() {
        return m_strText;
    }

    public String getM_strType() {
        return m_strType;
    }

    public List<VotePlayerAnswer> getM_answers() {
        return m_answers;
    }
}
