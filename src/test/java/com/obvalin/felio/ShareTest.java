/*
 * Drives a text share from outside the app through to the peer. An ACTION_SEND intent is resolved
 * by the package manager and the resolved activity is launched. The test follows it into the
 * contact picker, selects bob's row and confirms. It then checks that the chat's input is
 * prefilled and that sending reaches bob's queue as "text:" plus the content.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.SharePicAndMoney;
import com.obvalin.feiliao.ui.activity.chat.ChatContactListActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app shares a text: it lands in the chat with the buddy the user picks. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
    @After
    public void tearDown() throws Exception
    {
        // Clears AppHost's shared state after each test, so the next test's registrations and
        // logon start fresh.
        AppHost.reset();
    }

    @Test
    public void aSharedTextGoesToThePickedBuddy() throws Exception
    {
        Credentials bob = AppHost.register(13800000082L, "bob");
        Credentials alice = AppHost.register(13800000081L, "alice");
        BlockingQueue<String> peer = new LinkedBlockingQueue<String>();
        // Alice logs on in the app and bob logs on as a separate client whose received messages
        // land in peer; the send at the end depends on both.
        AppHost.launchLoggedOn(alice, bob);
        AppHost.peerLoggedOn(bob, alice.getAccountId(), peer);

        // The other app's share menu finds the app's share target.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
        // Flag 0 asks for a plain lookup; null here would mean no activity in the app handles a
        // plain-text send.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        assertNotNull("share target", target);
        assertEquals(SharePicAndMoney.class.getName(), target.activityInfo.name);
        // Making the intent explicit pins it to the resolved activity before that activity is
        // built with it.
        share.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        // The share activity forwards to another screen; launchNext returns that next activity,
        // which must be the contact picker.
        Activity picker = AppHost.launchNext(Robolectric.buildActivity(SharePicAndMoney.class, share).setup().get());
        assertTrue(picker.getClass().getName(), picker instanceof ChatContactListActivity);

        // The user picks bob and confirms.
        ListView rows = (ListView) picker.findViewById(R.id.contact_section_list_view);
        // Stays -1 if no row holds bob's contact, which the assert below then reports.
        int bobRow = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
        {
            // Rows can be headers or other items, so each is checked for a SectionItem wrapping a
            // Contact before its id is compared; a later match overwrites an earlier one.
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof SectionItem && ((SectionItem) row).data instanceof Contact
                    && ((Contact) ((SectionItem) row).data).getContactId() == bob.getAccountId()) bobRow = i;
        }
        assertTrue("bob listed", bobRow >= 0);
        // Selects bob's row as a tap would, passing a freshly built row view so item-click
        // listeners get a real view.
        rows.performItemClick(rows.getAdapter().getView(bobRow, null, rows), bobRow, bobRow);
        // Confirms the pick with the top-right control; the activity returned must be the
        // one-to-one chat.
        Activity chat = AppHost.clickAndFollow(picker, R.id.card_top_rignt_controller, 5);
        assertTrue(chat.getClass().getName(), chat instanceof SingleChatActivity);
        // Lets queued main-thread work finish, so the shared text is in the input before it is
        // read.
        AppHost.idle();
        EditText input = (EditText) chat.findViewById(R.id.chat_footer_input_edittext);
        assertEquals("look at this", input.getText().toString());
        chat.findViewById(R.id.chat_footer_send_btn).performClick();
        // Waits up to ten seconds for bob's client to report the text; poll returns null on
        // timeout, which fails the equality.
        assertEquals("text:look at this", peer.poll(10, TimeUnit.SECONDS));
    }
}
