/*
 * Outcome callbacks a Transaction invokes at most once in total, after which it drops its
 * listener.
 */
package com.obdavio.transaction;

public interface TransactionListener
{
    void onResponse(Transaction transaction);
    void onQueued(Transaction transaction);
    void onTimeout(Transaction transaction);
}
