/*
 * Maps byte codes to names when the class loads, by reflecting over the public fields of this
 * class. nameOf returns null for a code with no matching field.
 */
package com.obdavio.transaction.codec;

import java.lang.reflect.Field;
import java.util.HashMap;

public class TagNames
{
    private static HashMap namesByCode;

    public static String nameOf(byte code)
    {
        return (String)namesByCode.get(code);
    }

    static
    {
        try
        {
            Field[] fields = TagNames.class.forName(TagNames.class.getCanonicalName()).getFields();
            namesByCode = new HashMap();
            for (Field f : fields)
            {
                namesByCode.put(f.getByte(null), f.getName());
            }
        }
        catch (Exception ex)
        {
            // If loading fails the error is only printed; namesByCode may stay null, and nameOf
            // would then throw NullPointerException.
            ex.printStackTrace();
        }
    }
}
