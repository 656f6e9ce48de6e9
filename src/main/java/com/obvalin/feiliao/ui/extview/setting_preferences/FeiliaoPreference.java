/*
 * A plain preference that adds no behavior of its own; both constructors pass the XML attributes,
 * and optionally a default style, straight to Preference.
 */
package com.obvalin.feiliao.ui.extview.setting_preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class FeiliaoPreference extends Preference
{

	public FeiliaoPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public FeiliaoPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

}
