/*
 * An empty Activity subclass that adds no members or behavior.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.app.Activity;

public class PainttingActivity extends Activity
{
}
