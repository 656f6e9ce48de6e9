/*
 * Static helpers that build explicit intents for chat, card and recommendation screens and start
 * them from the given context. Each helper names its target activity class. It passes its
 * arguments as string-keyed extras, which the target must read back with the same keys and types.
 */
package com.obvalin.feiliao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvalin.feiliao.datastruct.EmoticonMessage;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.activity.chat.GifPlayActivity;
import com.obvalin.feiliao.ui.activity.chat.KissAnimationActivity;
import com.obvalin.feiliao.ui.activity.chat.ViewImageActivity;
import com.obvalin.feiliao.ui.activity.recommend.BuddyRecommendActivity;
import com.obvalin.feiliao.ui.activity.recommend.BuddyRecommendCardActivity;

public final class ActivityLauncher
{
    /** 显示香吻动画 */
    public static void startKissAnimation(Activity context, boolean isSend)
    {
        Intent itent = new Intent();
        itent.setClass(context, KissAnimationActivity.class);
        itent.putExtra("isAuto", isSend);
        itent.putExtra("animation_type", 1);
        // isSend is also passed as the isAuto extra. When it is true the animation is simply
        // started. When it is false it is started for a result with request code 20, which the
        // calling activity's onActivityResult will receive; that is why this helper needs an
        // Activity rather than a Context.
        if (isSend)
        {
            context.startActivity(itent);
        }
        else
        {
            context.startActivityForResult(itent, 20);
        }
    }

    /** 展示好友推荐页面 */
    public static void startBuddyRecommend(Context context)
    {
        Intent itent = new Intent();
        itent.setClass(context, BuddyRecommendActivity.class);
        context.startActivity(itent);
    }

    /** 飞聊卡片 */
    public static void startFeiliaoCard(Context context, long contactId)
    {
        Intent itent = new Intent();
        itent.setClass(context, FeiliaoCardActivity.class);
        // With CLEAR_TOP, if a card screen is already in the task, the activities above it are
        // closed instead of stacking another copy.
        itent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        itent.putExtra("chat_contact_id", contactId);
        itent.putExtra("feiliao_card_type", 61441);
        context.startActivity(itent);
    }

    /** 查看gif */
    public static void startGifPlay(Context context, EmoticonMessage msg)
    {
        Intent itent = new Intent();
        itent.setClass(context, GifPlayActivity.class);
        // The message id, emoticon id and size let the player find and lay out the gif; msg must
        // not be null.
        itent.putExtra("msg_index", msg.getId());
        itent.putExtra("msg_token", msg.emoticonId);
        itent.putExtra("msg_width", msg.getWidth());
        itent.putExtra("msg_height", msg.getHeight());
        context.startActivity(itent);
    }

    /** 查看大图片全局路径 */
    public static void startViewImage(Context context, String path)
    {
        Intent itent = new Intent();
        itent.setClass(context, ViewImageActivity.class);
        // The path is passed as a full local path, with the download flag set to false.
        itent.putExtra("isDwonload", false);
        itent.putExtra("entirePath", path);
        context.startActivity(itent);
    }

    public static void startBuddyRecommendCard(Context context, boolean isFromSessionVal)
    {
        Intent itent = new Intent();
        itent.setClass(context, BuddyRecommendCardActivity.class);
        itent.putExtra("fromSession", isFromSessionVal);
        context.startActivity(itent);
    }
}
