/*
 * Holds a static maximum size of 64 * 1024 = 65536 bytes, read through getMaxSize.
 */
package com.obdavio.transaction.codec;

final class ProtocolLimits
{
    private static boolean enabled = true;
    private static int maxSize = 64 * 1024;


    public static void configure()
    {
        
    }

    public static int getMaxSize()
    {
        return maxSize;
    }
}
