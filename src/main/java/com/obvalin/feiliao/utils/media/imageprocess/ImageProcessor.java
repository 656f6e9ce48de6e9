package com.obvalin.feiliao.utils.media.imageprocess;

/**
 * 用于图片处理的工具类
 * 
 */
public class ImageProcessor {
    static {
        // Runs on first use of the class. If the library is missing, UnsatisfiedLinkError is
        // thrown there and later uses fail with NoClassDefFoundError. Methods with no out array
        // can return their result only through pixels.
        System.loadLibrary("imageprocessor-jni");
    }
    
    /**
     * 用int数组来表示的图片数据处理Lomo效果
     * 
     * @param pixels 输入图像
     * @param out 输出图像
     * @param w 图像的宽度
     * @param h 图像的高度
     */
    public static native void pixelLomo(int[] pixels, int[] out, int w,
            int h);
    
    /**
     * 用int数组来表示的图片数据处理黑白效果
     * 
     * @param pixels 输入图像
     * @param w 图像的宽度
     * @param h 图像的高度
     */
    public static native void pixelBlackwhite(int[] pixels, int w, int h);
    
    /**
     * 用int数组来表示的图片数据处理灵雷效果
     * 
     * @param pixels 输入图像
     * @param w 图像的宽度
     * @param h 图像的高度
     */
    public static native void pixelLinglei(int[] pixels, int w, int h);
    
    /**
     * 用int数组来表示的图片数据处理柔美效果
     * 
     * @param pixels 输入图像
     * @param out 输出图像
     * @param w 图像的宽度
     * @param h 图像的高度
     */
    public static native void pixelBeautiful(int[] pixels, int[] out, int w,
            int h);
    
    /**
     * 用int数组来表示的图片数据处理温馨效果
     * 
     * @param pixels 输入图像
     * @param out 输出图像
     * @param w 图像的宽度
     * @param h 图像的高度
     */
    public static native void pixelLovely(int[] pixels, int[] out, int w,
            int h);
    
    /**
     * 用int数组来表示的图片数据处理复古效果
     * 
     * @param pixels 输入图像
     * @param out 输出图像
     * @param w 图像的宽度
     * @param h 图像的高度
     */
    public static native void pixelAncient(int[] pixels, int[] out, int w,
            int h);
    
    /**
     * pixelMemory int数组来表示的图片数据处理回忆效果
     * 
     * @param pixels 输入图像
     * @param w 图像的宽度
     * @param h 图像的高度
     */
    public static native void pixelMemory(int[] pixels, int w, int h);
}
