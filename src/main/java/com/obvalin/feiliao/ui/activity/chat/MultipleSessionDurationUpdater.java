package com.obvalin.feiliao.ui.activity.chat;

final class MultipleSessionDurationUpdater
    implements Runnable
{
    final MultipleSessionActivity activity;
    private final int seconds;

    MultipleSessionDurationUpdater(MultipleSessionActivity multipleSessionActivity, int i)
    {
        activity = multipleSessionActivity;
        seconds = i;
    }

    @Override
    public final void run()
    {
        android.widget.TextView textview = activity.voiceTimeText;
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(String.valueOf(seconds)));
        String s = "\u2033";
        textview.setText(stringbuilder.append(s).toString());
    }
}
