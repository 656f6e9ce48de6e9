/*
 * An empty BaseActivity subclass that adds no members or behavior.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.activity.BaseActivity;

public class ScrachActivity extends BaseActivity
{
}
