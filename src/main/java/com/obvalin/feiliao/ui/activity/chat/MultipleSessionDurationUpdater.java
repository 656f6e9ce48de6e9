/*
 * Writes a duration, fixed in the constructor, into voiceTimeText as the number followed by a mark
 * character; for example, 7 shows as 7 plus the mark. Because it changes a TextView, it must run
 * on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class MultipleSessionDurationUpdater
    implements Runnable
{
    final MultipleSessionActivity activity;
    private final int seconds;

    MultipleSessionDurationUpdater(MultipleSessionActivity multipleSessionActivity, int duration)
    {
        activity = multipleSessionActivity;
        seconds = duration;
    }

    @Override
    public final void run()
    {
        android.widget.TextView timeText = activity.voiceTimeText;
        StringBuilder builder = new StringBuilder(String.valueOf(String.valueOf(seconds)));
        String secondsMark = "\u2033";
        timeText.setText(builder.append(secondsMark).toString());
    }
}
