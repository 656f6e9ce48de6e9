package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.obvalin.feiliao.ui.extview.chat_view.DrawableImageSpan;
import com.obvalin.felio.R;

/**
 * The smileys of the chat input and of message texts: the Feiliao set and the Fetion set, each a
 * list of codes and icons from the resources. A smiley travels as its code; on screen the code is
 * covered by its icon.
 */
public final class ChatSessionManager {

    private static ChatSessionManager instance = null;

    private String[] feiliaoNames = new String[0];

    private int[] feiliaoIcons = new int[0];

    private String[] fetionNames = new String[0];

    /** Codes of the Fetion smileys when sent in a Feiliao chat. */
    private String[] fetionNamesForFeiliao = new String[0];

    private int[] fetionIcons = new int[0];

    private Resources resources;

    private ChatSessionManager() {
    }

    /** Loads the smiley sets; until then there are none and texts show as they are. */
    public final void init(Context context) {
        this.resources = context.getResources();
        this.feiliaoNames = this.resources.getStringArray(R.array.smiley_feiliao_names);
        this.feiliaoIcons = loadIcons(this.resources, R.array.smiley_feiliao_icons);
        this.fetionNames = this.resources.getStringArray(R.array.smiley_fetion_names);
        this.fetionNamesForFeiliao = this.resources.getStringArray(R.array.smiley_fetion_names_feiliao);
        this.fetionIcons = loadIcons(this.resources, R.array.smiley_fetion_icons);
    }

    private static int[] loadIcons(Resources resources, int arrayId) {
        TypedArray array = resources.obtainTypedArray(arrayId);
        int[] icons = new int[array.length()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return icons;
    }

    public static synchronized ChatSessionManager getInstance() {
        if (instance == null) {
            instance = new ChatSessionManager();
        }
        return instance;
    }

    public final int getFeiliaoSmileyCount() {
        return this.feiliaoNames.length;
    }

    public final int getFeiliaoSmileyId(int index) {
        return this.feiliaoIcons[index];
    }

    public final String getFeiliaoSmileyName(int index) {
        return this.feiliaoNames[index];
    }

    public final int getFetionSmileyCount() {
        return this.fetionNames.length;
    }

    public final int getFetionSmileyId(int index) {
        return this.fetionIcons[index];
    }

    public final String getFetionSmileyName(int index) {
        return this.fetionNames[index];
    }

    public final String getFetionSmileyNameForFeiliao(int index) {
        return this.fetionNamesForFeiliao[index];
    }

    /**
     * Icon of the smiley whose code starts at offset, with the code length in length[0]; 0 when
     * no code starts there. The longest matching code wins.
     */
    private int findSmiley(CharSequence text, int offset, int[] length) {
        int icon = 0;
        length[0] = 0;
        icon = match(text, offset, this.feiliaoNames, this.feiliaoIcons, length, icon);
        icon = match(text, offset, this.fetionNamesForFeiliao, this.fetionIcons, length, icon);
        icon = match(text, offset, this.fetionNames, this.fetionIcons, length, icon);
        return icon;
    }

    private static int match(CharSequence text, int offset, String[] names, int[] icons, int[] length, int icon) {
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            int end = offset + name.length();
            if (name.length() > length[0] && end <= text.length()
                    && name.contentEquals(text.subSequence(offset, end))) {
                length[0] = name.length();
                icon = icons[i];
            }
        }
        return icon;
    }

    /**
     * The text with every smiley code covered by its icon, size pixels square.
     */
    public final CharSequence buildDisplayText(CharSequence text, int size) {
        if (text == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int[] length = new int[1];
        int i = 0;
        while (i < text.length()) {
            int icon = findSmiley(text, i, length);
            if (icon != 0) {
                Drawable drawable = this.resources.getDrawable(icon);
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new DrawableImageSpan(drawable), i, i + length[0], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += length[0];
            } else {
                i++;
            }
        }
        return builder;
    }

    /**
     * Length of the smiley code the text ends with, 0 when it does not end with one; the delete
     * key removes such a code as a whole.
     */
    public final int getTrailingEmoticonLength(CharSequence text) {
        int longest = 0;
        longest = trailing(text, this.feiliaoNames, longest);
        longest = trailing(text, this.fetionNamesForFeiliao, longest);
        longest = trailing(text, this.fetionNames, longest);
        return longest;
    }

    private static int trailing(CharSequence text, String[] names, int longest) {
        for (String name : names) {
            int start = text.length() - name.length();
            if (name.length() > longest && start >= 0 && name.contentEquals(text.subSequence(start, text.length()))) {
                longest = name.length();
            }
        }
        return longest;
    }
}
