/*
 * Comparator used by ContactListModel's sort; a null item, a null name or two empty names give 0,
 * and two non-empty names are left to ConversationItem.compare.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.ConversationItem;

import java.util.Comparator;

public final class ItemNameComparator implements Comparator
{
    final ContactListModel owner;
    
    public ItemNameComparator(ContactListModel owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public final int compare(Object a, Object b)
    {
    	int result = 0;
        ConversationItem left = ((ConversationItem) a);
        ConversationItem right = ((ConversationItem) b);
        // items with an empty name sort before named ones
        if (left != null && right != null && left.getName() != null && right.getName() != null && (left.getName().length() > 0 || right.getName().length() > 0))
        {
            // With left "" and right "Bo" this gives -1; reversed, it gives 1.
            result = left.getName().length() > 0  ? (right.getName().length() > 0 ? ConversationItem.compare(left, right) : 1) : -1;
        }

        return result;
    }
}
