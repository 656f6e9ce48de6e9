package com.obvalin.feiliao.ui.activity.discover;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the discover app lists, looked up once when the row is inflated.
 */
final class DiscoverOptionsHolder
{
    View container;
    ImageView icon;
    TextView name;
    TextView introduce;
    TextView onOff;
    TextView type;
    Button offButton;
}
