/*
 * The two display modes of the contact list: the full sectioned list, and filtered search results.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

public enum ContactListMode
{
    Normal,
    Search
}
