package com.obvalin.feiliao.cache;

/**
 * Brings the unread-message hint up to date after chats were removed: markDirty notes that the
 * counts changed, and flushChanges refreshes the hint once for what was noted.
 */
final class SyncRefresher
{
    private static boolean dirty = false;

    static void markDirty()
    {
        dirty = true;
    }

    static void flushChanges()
    {
        if (dirty)
        {
            dirty = false;
            MessageNotifier.getInstance().setPendingMessage(null);
        }
    }
}
