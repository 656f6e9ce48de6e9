package com.obvalin.feiliao.cache;

/**
 * Callback that BuddyRecommendManager invokes after addRecord saves a new record.
 */
public interface BuddyRecommendListener
{
    public void onChanged();
}
