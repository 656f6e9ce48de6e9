package com.obvalin.feiliao.ui.activity.contact_list.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Section titles of the sectioned contact lists: the sections above the letters, one section per
 * letter A-Z, and "#" for entries whose sort key starts with no letter. The letter bar shows the
 * letters and "#", which are their own section titles.
 */
public final class ContactListAdapter
{
    private static final String GROUP_SECTION = "\u7fa4\u7ec4";
    private static final String CONTACT_SECTION = "\u8054\u7cfb\u4eba";
    private static final String VISIBLE_SECTION = "\u2605";
    private static final String PORTRAIT_SECTION = "\u901a\u8baf\u5f55";
    private static final String OTHER_SECTION = "#";

    /** A-Z, then "#". */
    private static final List<String> LETTERS;
    /** Every section title in list order. */
    private static final List<String> SECTION_TITLES;

    static
    {
        List<String> letters = new ArrayList<String>();
        for (char c = 'A'; c <= 'Z'; c++)
        {
            letters.add(String.valueOf(c));
        }
        letters.add(OTHER_SECTION);
        LETTERS = Collections.unmodifiableList(letters);

        List<String> titles = new ArrayList<String>();
        titles.add(GROUP_SECTION);
        titles.add(VISIBLE_SECTION);
        titles.add(CONTACT_SECTION);
        titles.add(PORTRAIT_SECTION);
        titles.addAll(letters);
        SECTION_TITLES = Collections.unmodifiableList(titles);
    }

    final Context context;

    public ContactListAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * The letters of the letter bar.
     */
    public static List<String> getLetters()
    {
        return LETTERS;
    }

    /**
     * All section titles in the order the lists show them, for finding where a section goes.
     */
    public static List<String> getSectionTitles()
    {
        return SECTION_TITLES;
    }

    /**
     * The section a letter of the letter bar jumps to.
     */
    public static String getSectionTitle(String letter)
    {
        return letter;
    }

    public static String getOtherSection()
    {
        return OTHER_SECTION;
    }

    public static String groupSectionLabel()
    {
        return GROUP_SECTION;
    }

    public static String contactSectionLabel()
    {
        return CONTACT_SECTION;
    }

    public static String getVisibleSection()
    {
        return VISIBLE_SECTION;
    }

    public static String getPortraitSection()
    {
        return PORTRAIT_SECTION;
    }
}
