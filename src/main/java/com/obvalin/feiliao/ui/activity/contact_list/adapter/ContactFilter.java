/*
 * Three static predicates that decide whether one list entry matches the search text. Each accepts
 * any blank filter, and then accepts a case-sensitive substring of the shown name. After that the
 * filter is lowercased. A numeric filter is then checked against number fields, and any other
 * filter must appear as an in-order subsequence of the entry's sort key. The subsequence test is a
 * regex in which any text may come between filter characters, so "zs" matches the key "zhangsan".
 */
package com.obvalin.feiliao.ui.activity.contact_list.adapter;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.utils.misc.CommonUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;

import java.util.Iterator;

/**
 * <p>Title: ContactFilter</p>
 * 
 * 好友列表搜索，支持等联系人昵称、用户名、手机号码的模糊搜索。
 */
public final class ContactFilter
{
    /**
     * 搜索好友
     */
    public static boolean matchesContact(String filter, Contact contact)
    {
        // Because this starts true, only the numeric branch can produce false; the sort-key branch
        // returns its own result directly.
        boolean filtered = true;
        
        if (StringUtils.isBlank(filter))
        {
            filtered = true;
        }
        // 按照昵称查找
        else if (contact.getDisplayName().indexOf(filter) >= 0)
        {
            filtered = true;
        }
        else
        {
            // The filter is lowercased only after the name test, so matching on the name stays
            // case-sensitive while the number and sort-key tests use the lowered text.
            filter = filter.toLowerCase();
            // 按照联系方式查找
            if (CommonUtils.isNumeric(filter))
            {
                // The number is converted to its decimal text, so the filter "138" matches
                // 13800000000.
                if (String.valueOf(contact.getPhoneNumber()).contains(filter))
                {
                    filtered = true;
                }
                else
                {
                    filtered = false;
                }
            }
            else
            {
                // Example: the filter "a.b" builds the pattern .*[a].*[\.].*[b].*, because the dot
                // is not a letter or digit and gets a backslash before it.
                String regex = ".*";
                for (int i = 0; i < filter.length(); i++)
                {
                    char ch = filter.charAt(i);
                    // 非字母数字的字符需转义，避免正则语法错误
                    regex += "[" + (Character.isLetterOrDigit(ch) ? "" : "\\") + ch + "].*";
                }
                // Only the regex is lowercased, not the key, so each filter letter has to appear
                // in lowercase in the sort key and in the same order as in the filter.
                return contact.getSortKey().matches(regex.toLowerCase());
            }
        }
        
        return filtered;
    }
    
    /**
     * 搜索飞聊列表好友
     */
    public static boolean matchesContactInfo(String filter, ConversationItem contactInfo)
    {
        // Starts false, unlike the other two methods. A null item or null name matches only a blank
        // filter. The name is the one the sort key (pinyin) is made of.
        boolean filtered = false;
        
        if (StringUtils.isBlank(filter))
        {
            filtered = true;
        }
        else if (contactInfo != null && contactInfo.getName() != null)
        {
            // 按照昵称查找
            if (contactInfo.getName().contains(filter))
            {
                filtered = true;
            }
            else
            {
                filter = filter.toLowerCase();
                // 按照联系方式查找
                if (CommonUtils.isNumeric(filter))
                {
                    // Stops at the first id whose decimal text contains the filter. An empty id
                    // set leaves the result false. Each element is cast to Long.
                    Iterator iterator = contactInfo.getNumberIds().iterator();
                    while (iterator.hasNext())
                    {
                        if (((Long) iterator.next()).toString().contains(filter))
                        {
                            filtered = true;
                            break;
                        }
                    }
                }
                else
                {
                    String regex = ".*";
                    for (int i = 0; i < filter.length(); i++)
                    {
                        char ch = filter.charAt(i);
                        // 非字母数字的字符需转义，避免正则语法错误
                        regex += "[" + (Character.isLetterOrDigit(ch) ? "" : "\\") + ch + "].*";
                    }
                    // The same subsequence test as in matchesContact, run against this item's sort
                    // key.
                    return contactInfo.getSortKey().matches(regex.toLowerCase());
                }
            }
        }
        
        return filtered;
    }
    
    /**
     * Follows the same steps as matchesContact, but the name tested is the nickname, and a numeric
     * filter may also match the contact id. For example, "1001" matches id 10012 even when the
     * phone number does not contain it.
     */
    public static boolean matchesFetionContact(String filter, PortraitItem contact)
    {
        boolean filtered = true;
        
        if (StringUtils.isBlank(filter))
        {
            filtered = true;
        }
        // 按照昵称查找
        else if (contact.getFetionNickName().contains(filter))
        {
            filtered = true;
        }
        else
        {
            filter = filter.toLowerCase();
            // 按照联系方式查找
            if (CommonUtils.isNumeric(filter))
            {
                if (String.valueOf(contact.getPhoneNumber()).contains(filter)
                        || String.valueOf(contact.getContactId()).contains(filter))
                {
                    filtered = true;
                }
                else
                {
                    filtered = false;
                }
            }
            else
            {
                String regex = ".*";
                for (int i = 0; i < filter.length(); i++)
                {
                    char ch = filter.charAt(i);
                    // 非字母数字的字符需转义，避免正则语法错误
                    regex += "[" + (Character.isLetterOrDigit(ch) ? "" : "\\") + ch + "].*";
                }
                return contact.getSortKey().matches(regex.toLowerCase());
            }
        }
        
        return filtered;
    }
}
