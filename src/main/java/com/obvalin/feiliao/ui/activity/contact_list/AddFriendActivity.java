/*
 * Shows the add-friend layout without a title bar and hooks its top-left image to a
 * CancelClickListener built with this activity. onResume adds nothing beyond the platform call.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.obvalin.felio.R;

public class AddFriendActivity extends Activity
{
    ImageView backButton;

    View.OnClickListener backClickListener = new CancelClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requesting a window feature has to happen before any content is set, so it comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contactlist_add_friend);

        backButton = (ImageView) findViewById(R.id.addfriend_top_left_controller);
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
