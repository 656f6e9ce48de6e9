/*
 * A preference that only forwards its XML attributes and style to Preference. Its onBindView
 * override just calls the base class, so the row is bound exactly as a plain Preference would be.
 */
package com.obvalin.feiliao.ui.extview.setting_preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class IntentPreference extends Preference
{

	public IntentPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public IntentPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
	}
}
