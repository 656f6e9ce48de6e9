package com.obvalin.feiliao.ui.activity.chat;

import android.app.Activity;

/*
 * Description : 图片精修界面
 */
public class ImageModifyActivity extends Activity
{
}
