/*
 * Orders SubstituteLogonImage objects by level, highest first; a null on either side returns 1.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.SubstituteLogonImage;

import java.util.Comparator;

public final class ImagePriorityComparator
  implements Comparator
{
  @Override
  public final int compare(Object obj1, Object obj2)
  {
    SubstituteLogonImage image1 = (SubstituteLogonImage)obj1;
    SubstituteLogonImage image2 = (SubstituteLogonImage)obj2;
    if ((image1 != null) && (image2 != null))
    {
      int i = image1.getLevel();
      // Example: levels 3 and 5 give j = 2, returning 1, so the level-5 image sorts first.
      int j = image2.getLevel() - i;
      if (j > 0)
        return 1;
      if (j == 0)
        return 0;
      return -1;
    }
    return 1;
  }
}
