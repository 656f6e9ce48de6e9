/*
 * Public, mutable defaults for image width and height, two cache limits in bytes and a URL scheme.
 */
package com.obvalin.feiliao.datastruct.image;

public final class ImageConfig
{
    public int width = 480;
    public int height = 800;
    public int smallCacheSize = 70 * 1024;
    public int maxCacheSize = 3 * 1024 * 1024;
    public String scheme = "http";
}
