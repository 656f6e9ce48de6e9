package com.obvalin.feiliao.utils.media.voice;

/**
 * AMR编解码器
 *
 */
public class OpenCoreAmr {

    static {
        // Static initializers run in textual order, so the library loads before frameSizes is
        // assigned. A missing library fails the first use of the class.
        System.loadLibrary("felio-sound");
    }

    /**
     * 获取编码模式对应的帧大小
     *
     * @param mode 编码模式
     * @return 帧大小
     */
    public static int getFrameSize(int mode) {
        // mode indexes frameSizes, so only 0 to 8 are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        return frameSizes[mode];
    }

    /**
     * Mode 8 maps to 0, so pcmToAmrSize and fileToAmrSize throw ArithmeticException for it and
     * amrToPcmSize returns 0.
     */
    private static int[] frameSizes = {13, 14, 16, 18, 20, 21, 27, 32, 0};

    /**
     * 计算PCM数据转换为AMR数据后的大小
     *
     * @param mode     编码模式
     * @param pcmBytes PCM数据大小
     * @return AMR数据大小
     */
    public static int pcmToAmrSize(int mode, int pcmBytes) {
        // Assumes 20 output bytes per frame and adds 1000 when the frame count is not a multiple
        // of 50. For mode 0, 1313 bytes give 101 frames and 2020 + 1000 = 3020; 1300 bytes give
        // exactly 2000.
        int frames = pcmBytes / frameSizes[mode];
        int bytes = frames * 20;
        if (frames % 50 > 0) {
            bytes += 1000; // 加上没有写完的部分
        }
        return bytes;
    }

    /**
     * 计算PCM文件转换为AMR数据后的大小
     *
     * @param mode     编码模式
     * @param fileName PCM文件名
     * @return AMR数据大小
     */
    public static int fileToAmrSize(int mode, String fileName) {
        // Same estimate as pcmToAmrSize, using the length AmrWriter.pcmLength reports for the
        // file.
        int frames = AmrWriter.pcmLength(fileName) / frameSizes[mode];
        int bytes = frames * 20;
        if (frames % 50 > 0) {
            bytes += 1000; // 加上没有写完的部分
        }
        return bytes;
    }

    /**
     * 计算AMR数据转换为PCM数据后的大小
     *
     * @param mode     编码模式
     * @param amrBytes AMR数据大小
     * @return PCM数据大小
     */
    public static int amrToPcmSize(int mode, int amrBytes) {
        // Reverses the per-frame estimate without the extra 1000. For mode 7, 200 bytes give 10
        // frames and 320 bytes.
        int frames = amrBytes / 20;
        int bytes = frames * frameSizes[mode];
        return bytes;
    }

    /**
     * 开始语音编码会话
     *
     * @return 返回编码器的句柄
     */
    public static native long openEncodeSession();

    /**
     * 结束语音编码会话
     *
     * @param session 使用openEncodeSession()对应的句柄
     */
    public static native void closeEncodeSession(long session);

    /**
     * 设置编码模式
     *
     * @param session      使用openEncodeSession()对应的句柄
     * @param mode         编码模式
     * @param targetDtx    回流编码支持
     */
    public static native void encodeSessionSetAmrMode(long session, int mode, float targetDtx);

    /**
     * 开启声音调整效果
     *
     * @param session    使用openEncodeSession()对应的句柄
     * @param sampleRate 采样率
     * @param tempo      变调参数
     */
    public static native void encodeSessionEnableSoundTouch(long session, int sampleRate, float tempo);

    /**
     * 进行一次语音编码，编码结果在返回值中
     *
     * @param session    使用openEncodeSession()对应的句柄
     * @param inputPcm   输入PCM数组
     * @param startIndex PCM数组起始编码序号
     * @param pcmLength  PCM数组需要处理的长度
     * @return 编码后的AMR数据
     */
    public static native byte[] encodeSessionEncode(long session, short[] inputPcm, int startIndex, int pcmLength);

    /**
     * 计算编码后的AMR数据大小
     *
     * @param session  使用openEncodeSession()对应的句柄
     * @param pcmBytes PCM数据大小
     * @return AMR数据大小
     */
    static native int encodeSessionComputeAmrSizeInByte(long session, int pcmBytes);

    /**
     * 关闭声音调整效果
     *
     * @param session 使用openEncodeSession()对应的句柄
     */
    static native void encodeSessionDisableSoundTouch(long session);

    /**
     * 开始语音解码会话
     *
     * @return 返回解码器的句柄
     */
    public static native long openDecodeSession();

    /**
     * 结束语音解码会话
     *
     * @param session 使用openDecodeSession()对应的句柄
     */
    public static native void closeDecodeSession(long session);

    /**
     * 设置解码模式
     *
     * @param session 使用openDecodeSession()对应的句柄
     * @param mode    解码模式
     */
    public static native void decodeSessionSetAmrMode(long session, int mode);

    /**
     * 进行一次语音解码，解码结果在返回值中
     *
     * @param session     使用openDecodeSession()对应的句柄
     * @param inputAmr    输入AMR数组
     * @param startIndex  AMR数组起始编码序号
     * @param amrByteSize AMR数组需要处理的长度
     * @return 解码后的PCM数据
     */
    public static native short[] decodeSessionDecode(long session, byte[] inputAmr, int startIndex, int amrByteSize);

    /**
     * 计算解码后的PCM数据大小
     *
     * @param session  使用openDecodeSession()对应的句柄
     * @param amrBytes AMR数据大小
     * @return PCM数据大小
     */
    static native int decodeSessionComputePcmSizeInShort(long session, int amrBytes);
}
