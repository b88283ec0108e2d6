// Stand-in for the Gensee SDK vote callback (com.gensee.vote.OnVoteListener).
package com.gensee.vote;

public interface OnVoteListener {
    void onVotePostUrl(String url, long userId);

    void onVotePublish(VotePlayerGroup group);

    void onVotePublishResult(VotePlayerGroup group);

    void onVoteSubmitRet(int result);
}
