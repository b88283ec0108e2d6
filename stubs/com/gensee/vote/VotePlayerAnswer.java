// Stand-in for the Gensee SDK vote answer (com.gensee.vote.VotePlayerAnswer).
package com.gensee.vote;

public class VotePlayerAnswer {
    private String m_strText;
    private boolean m_bCorrect;
    private boolean m_bChoose;

    public VotePlayerAnswer(String text, boolean correct) {
        m_strText = text;
        m_bCorrect = correct;
    }

    public String getM_strText() {
        return m_strText;
    }

    public boolean isM_bCorrect() {
        return m_bCorrect;
    }

    public boolean isM_bChoose() {
        return m_bChoose;
    }

    public void setM_bChoose(boolean choose) {
        m_bChoose = choose;
    }
}
