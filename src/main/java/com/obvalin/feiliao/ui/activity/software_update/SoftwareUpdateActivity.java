package com.obvalin.feiliao.ui.activity.software_update;

import com.obvalin.feiliao.ui.activity.BaseActivity;

/**
 * 软件更新
 */
public class SoftwareUpdateActivity extends BaseActivity {

}
