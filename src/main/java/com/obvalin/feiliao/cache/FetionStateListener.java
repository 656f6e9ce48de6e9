package com.obvalin.feiliao.cache;

/**
 * Hears from ConnectionManager how a commit of the account switches ended: receiving Fetion
 * messages, syncing Fetion buddies, showing as online, and the no-disturb period.
 */
public interface FetionStateListener
{
    void onReceiveCommitSucceeded();
    void onReceiveCommitFailed();
    void onSyncCommitSucceeded();
    void onSyncCommitFailed();
    void onStatusChanged();
    void onStatusChangeFailed();
    void onQuerySucceeded();
    void onQueryFailed();
}
