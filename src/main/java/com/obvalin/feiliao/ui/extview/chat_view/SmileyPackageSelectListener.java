/*
 * Callback run with a package once the download panel shows it as installed.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;

interface SmileyPackageSelectListener
{
    public abstract void onSelected(EmoticonPackage emoticonPackage);
}
