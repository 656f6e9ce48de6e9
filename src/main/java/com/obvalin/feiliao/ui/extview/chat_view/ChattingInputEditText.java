package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The Class ChattingInputEditText.
 */
public class ChattingInputEditText extends EditText {
    
    /**
     * Instantiates a new chatting input edit text.
     *
     * @param context
     *        the context
     */
    public ChattingInputEditText(Context context) {
        super(context);
    }
    
    /**
     * Instantiates a new chatting input edit text.
     *
     * @param context
     *        the context
     * @param attrSet
     *        the attr set
     */
    public ChattingInputEditText(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }
    
    /**
     * Instantiates a new chatting input edit text.
     *
     * @param context
     *        the context
     * @param attrSet
     *        the attr set
     * @param defStyle
     *        the def style
     */
    public ChattingInputEditText(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
    }
    
    /**
     * Sets if text user input is allowed.
     *
     * @param allowInput true: allowed, false: deny
     */
    public final void setSecureInput(boolean allowInput) {
        if (allowInput) {
            // Allowed input gets plain text entry with EmptyInputFilter.
            this.setInputType(InputType.TYPE_CLASS_TEXT);

            InputFilter[] filters = new InputFilter[1];
            filters[0] = new EmptyInputFilter(this);
            // setFilters replaces every earlier filter, including a length limit set in XML.
            this.setFilters(filters);
        }
        else {
            // TYPE_NULL keeps the soft keyboard from editing the field, and ChattingInputFilter
            // replaces the text filter.
            this.setInputType(InputType.TYPE_NULL);

            InputFilter[] filters = new InputFilter[1];
            filters[0] = new ChattingInputFilter(this);
            this.setFilters(filters);
        }
    }
}
