package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.ui.activity.chat.support.ChatSessionManager;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;

/**
 * The Class CommonMsgView.
 */
public class CommonMsgView extends LinearLayout {
    
    /** The message. */
    BaseMessage message;
    
    /** The holder. */
    MsgActionListener holder;
    
    /** The chat session. */
    ChatSessionManager chatSession;
    
    /** The context. */
    Context context;
    
    /** The inflater. */
    LayoutInflater inflater;
    
    /**
     * Instantiates a new common msg view.
     *
     * @param context
     *        the context
     */
    public CommonMsgView(Context context) {
        // Only the XML constructor fetches chatSession; views built with this one leave it null.
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }
    
    /**
     * Instantiates a new common msg view.
     *
     * @param context
     *        the context
     * @param attrs
     *        the attrs
     */
    public CommonMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        chatSession = ChatSessionManager.getInstance();
    }
    
    /** The click listener. */
    View.OnClickListener clickListener = new CommonMsgClickListener(this);
    
    /** The long click listener. */
    View.OnLongClickListener longClickListener = new CommonMsgLongClickListener(this);
    /**
     * Static, so one loader is created when the class is first initialized and shared by every
     * message view.
     */
    private static PortraitLoader imageLoader = PortraitLoader.getInstance();
}
