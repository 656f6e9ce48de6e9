/*
 * Copies the selected flag from each row of the syscontactpriority table in the user database onto
 * the matching phone number of a contact held in the given cache. The row's phoneid picks the
 * cached contact through findContactEntry. The row's phonenum picks the number by comparing it
 * with each of that contact's numbers after they are normalized and parsed to a long. Rows whose
 * contact or number is not found change nothing.
 */
package com.obvalin.feiliao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.cache.ContactGroupCache;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.ContactEntry;
import com.obvalin.feiliao.datastruct.PhoneNumber;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;

import java.util.Iterator;

public final class ContactPriorityLoader
{
    public static void applyContactPriorities(ContactGroupCache cache)
    {
        SQLiteDatabase db = DatabaseManager.getInstance().getUserDb()
                .getReadableDatabase();
        Cursor cursor = db.query("syscontactpriority", null, null, null,
                null, null, null);
        try
        {
            while (cursor.moveToNext())
            {
                // The flag is true only when the stored value is exactly 1, so 0 and any other
                // value both count as unselected.
                boolean selected = cursor.getInt(cursor.getColumnIndex("isselected")) == 1;
                long phoneId = cursor.getInt(cursor
                        .getColumnIndex("phoneid"));
                long phoneNum = cursor.getLong(cursor
                        .getColumnIndex("phonenum"));
                ContactEntry contact = cache
                        .findContactEntry(phoneId);
                if (contact != null)
                {
                    PhoneNumber matched = null;
                    // The search stops at the first number equal to phonenum, so if two numbers of
                    // one contact normalize to the same value, only the earlier one is updated.
                    Iterator iterator = contact.getNumbers().iterator();
                    while (iterator.hasNext())
                    {
                        PhoneNumber phoneNumber = (PhoneNumber) iterator.next();
                        /*通讯录和数据库对比*/
                        long number = Long
                                .parseLong(PhoneNumbers
                                        .normalizeMobileNumber(phoneNumber
                                                .getNumber()));
                        if (number == phoneNum)
                        {
                            matched = phoneNumber;
                            break;
                        }
                    }
                    if (matched != null)
                    {
                        matched.setSelected(selected);
                    }
                }
            }
        }
        finally
        {
            // Closing in finally also covers a NumberFormatException from Long.parseLong, which
            // leaves the method after the cursor is closed.
            cursor.close();
        }
    }
}
