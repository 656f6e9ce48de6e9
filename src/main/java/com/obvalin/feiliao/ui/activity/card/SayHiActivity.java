/*
 * Lets the user type a short greeting and send it to the contact whose id arrives in the "buddy"
 * intent extra. onCreate resolves that id against several managers reached through AppCore, in a
 * fixed order, then falls back to the social manager's current contact, and closes the screen if
 * every lookup fails. A tap on send shows a wait dialog and passes the typed text to the contact's
 * requestFromSearch, with a callback bound to this activity. onDestroy clears the contact
 * reference.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

public class SayHiActivity extends Activity implements android.view.View.OnClickListener
{

    public static final String TAG = SayHiActivity.class.getSimpleName();

    private Button sendButton = null;

    private EditText contentEdit = null;

    /**
     * Read from the "sayhi_type" extra in onCreate; 0 when the extra is absent.
     */
    private int sayHiType = 0;

    /**
     * Null until onCreate resolves it and again after onDestroy; onClick checks it before sending.
     */
    public Contact contact = null;
    /**
     * Created on the first send and reused afterwards, so repeated taps show the same dialog
     * instead of stacking new ones.
     */
    Dialog waitDialog=null;
    @Override
    public void onClick(View view)
    {
        // Both conditions must hold; a click that arrives while no contact is set does nothing and
        // shows no dialog.
        if (view.equals(sendButton) && contact != null)
        {
            if (waitDialog == null)
            {
                waitDialog = DialogFactory.createProgressDialog(this, null, getString(R.string.assistant_card_wait), false);
            }
            waitDialog.show();
            // The text is sent as typed, possibly empty, and is at most 16 characters because of
            // the input filter.
            contact.requestFromSearch(contentEdit.getText().toString(), new SayHiCallback(this));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayhi);
        sendButton = (Button) findViewById(R.id.layout_send_sayhi);
        contentEdit = (EditText) findViewById(R.id.layout_content);

        sayHiType = getIntent().getIntExtra("sayhi_type", 0);

        sendButton.setOnClickListener(this);

        // LengthFilter drops anything past 16 characters, so pasting a 20-character text keeps
        // only its first 16.
        contentEdit.setFilters(new InputFilter.LengthFilter[]
        { new InputFilter.LengthFilter(16) });

        // Defaults to 0 when the extra is missing, and every lookup below then runs with id 0.
        long tmpuserid = getIntent().getLongExtra("buddy", 0);

        // Look the contact up in each store in turn
        contact = AppCore.getInstance().getSyncManager().findContactById(tmpuserid);
        if (contact == null)
        {
            contact = AppCore.getInstance().getContactSocialManager().findContact(tmpuserid);
        }
        if (contact == null)
        {
            contact = AppCore.getInstance().getMessageManager().findSocialContact(tmpuserid);
        }
        if (contact == null)
        {
            contact = AppCore.getInstance().getShakeManager().findContact(tmpuserid);
        }
        if (contact == null)
        {
            contact = AppCore.getInstance().getSocialManager().findContact(tmpuserid);
        }

        if (contact == null)
        {
            // This last step ignores the id and uses whatever social contact the social manager
            // currently holds.
            contact = AppCore.getInstance().getSocialManager().getSocialContact();
        }

        if (contact == null)
        {
            // finish only schedules closing; the send listener is already attached, but the null
            // check in onClick blocks sending.
            finish();
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        contact = null;

    }

}
