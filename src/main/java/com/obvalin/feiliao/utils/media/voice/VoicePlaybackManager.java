package com.obvalin.feiliao.utils.media.voice;

/**
 * 语音播放管理类
 */
public class VoicePlaybackManager {
    /**
     * 播放时的上下文参数
     */
    private PlaybackParams playParams = null;
    /**
     * 播放时的异步任务
     */
    volatile PlayTask task;
    /** 调试用Tag */
    static final String TAG = VoicePlaybackManager.class.getSimpleName();
    /**
     * 语音监听器接口
     */
    VoicePlaybackListener listener;
    /**
     * 获取监听器
     *
     * @return 语音播放监听器
     */
    public final VoicePlaybackListener getListener() {
        return listener;
    }

    /**
     * 播放语音
     *
     * @param startPosition 起始播放位置
     * @param route         音频播放设备
     */
    public final void prepare(int startPosition, AudioOutputRoute route) {
        // Only stores the parameters; nothing plays until startPlayback launches a task with
        // them.
        playParams = new PlaybackParams(this);
        playParams.startPosition = startPosition;
        playParams.route = route;
    }

    /**
     * 设置语音监听器
     *
     * @param listener 语音监听器
     */
    public final void setListener(VoicePlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * 发送控制命令
     *
     * @param command 控制命令
     */
    public final void sendMessage(String command) {
        // Reads the volatile field once, so a concurrent finish(true) cannot clear it between the
        // check and the call.
        PlayTask t = task;
        if (t != null) {
            t.sendMessage(command);
        }
    }

    /**
     * 结束播放
     *
     * @param cancelled 是否需要取消播放
     */
    public final void finish(boolean cancelled) {
        PlayTask t = task;
        if (cancelled) {
            if (t != null) {
                t.abort();
            }
            // Only cancellation drops the task; finish(false) keeps it reachable for later
            // commands and data.
            task = null;
        } else {
            if (t != null) {
                t.finish();
            }
        }
    }

    // 写入音频数据
    public final void writeData(byte[] data) {
        PlayTask t = task;
        if (t != null) {
            t.writeData(data);
        }
    }

    // 执行播放
    public final void startPlayback() {
        // prepare must be called first; otherwise playParams is null.
        task = (PlayTask) new PlayTask(this, playParams).execute(playParams);
    }

}
