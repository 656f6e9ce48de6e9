package com.obvalin.feiliao.cache;

/**
 * Hears from ConnectionManager how a commit of the message options ended: the switch is the
 * voice remind, the flag the shake remind, the query the friend recommendation.
 */
public interface MsgOptionsStateListener
{
    void onSwitchCommitSucceeded();
    void onSwitchCommitFailed();
    void onFlagCommitSucceeded();
    void onFlagCommitFailed();
    void onQuerySucceeded();
    void onQueryFailed();
}
