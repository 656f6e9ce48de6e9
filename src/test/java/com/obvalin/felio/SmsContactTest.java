/*
 * Tests messaging a phone-book contact who has no account. logOnWithDave registers alice, installs
 * a contacts provider holding dave and waits for the logon's sync to match him; openChat then
 * opens a single chat by number. The first test follows the free-SMS quota through the server's
 * relay across relaunches, from 10 down to 0, with a refused message past the limit. The second
 * checks that a number without free SMS gets an invite button that starts an SMS intent.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.contact_list.ContactListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A phone-book contact with no account: messages go through the server's free-SMS relay. */
@RunWith(RobolectricTestRunner.class)
public class SmsContactTest
{
    /**
     * Builds the chat from an intent rather than through the UI, with chat_type 0 and the
     * contact's phone number as chat_contact_id.
     */
    private static SingleChatActivity openChat(Activity main, long number)
    {
        Intent intent = new Intent(main, SingleChatActivity.class);
        intent.putExtra("chat_type", 0);
        intent.putExtra("chat_contact_id", number);
        return Robolectric.buildActivity(SingleChatActivity.class, intent).setup().get();
    }

    private static Activity relaunch() throws Exception
    {
        // Brings the app up again and returns its first screen online, so the quota is read from a
        // fresh logon reply.
        AppHost.restart();
        return AppHost.launchOnline();
    }

    /** Dave, who has no account, in alice's phone book; alice's app started and logged on. */
    private static Activity logOnWithDave(long aliceMobile, long daveMobile) throws Exception
    {
        Credentials alice = AppHost.register(aliceMobile, "alice");
        // Registered before logon so the logon's sync sees dave in the phone book; 9 is the
        // provider's row id for him.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts",
                new ContactsTest.PhoneBook(new Object[][] { { 9L, "dave", String.valueOf(daveMobile) } }));
        Activity main = AppHost.launchLoggedOn(alice);
        // The logon's sync matches the phone book on a thread of its own; dave is in once it has ended.
        assertTrue("dave matched", AppHost.waitFor(() -> !AppCore.getInstance().getSynchronizeManager().isRunning()
                && AppCore.getInstance().getSyncManager().findContactByAccount(daveMobile) != null, 20));
        return main;
    }

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    @Test
    public void aMessageToAPhoneContactIsRelayedBySms() throws Exception
    {
        Activity main = logOnWithDave(13800000161L, 13800000163L);
        SingleChatActivity chat = openChat(main, 13800000163L);
        // The notice shows the quota formatted into sms_quota; a fresh account starts at 10.
        assertEquals(chat.getString(R.string.sms_quota, 10), ((TextView) chat.findViewById(R.id.chat_top_cm_tip)).getText().toString());
        AppHost.send(chat, "hi dave");
        // The server records relayed texts per number, prefixed with the sender's name, e.g.
        // "alice: hi dave".
        assertTrue("relayed", AppHost.waitFor(() -> AppHost.server().getSms(13800000163L).contains("alice: hi dave"), 10));
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        BaseMessage first = (BaseMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        // Status 2 is what the assertion labels sent; a relayed message is checked for that rather
        // than 3.
        assertTrue("sent", AppHost.waitFor(() -> first.getStatus() == 2, 10));

        // The quota is what the logon reply says: one less when the app logs on again.
        Activity again = relaunch();
        chat = openChat(again, 13800000163L);
        assertEquals(chat.getString(R.string.sms_quota, 9), ((TextView) chat.findViewById(R.id.chat_top_cm_tip)).getText().toString());

        // Past the quota the relay refuses: the message fails and the notice says none are left.
        for (int i = 2; i <= 10; i++) AppHost.send(chat, "text " + i);
        assertTrue("ten relayed", AppHost.waitFor(() -> AppHost.server().getSms(13800000163L).size() == 10, 20));
        ListView rows = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        // An eleventh message goes past the quota and must be refused.
        AppHost.send(chat, "one too many");
        BaseMessage refused = (BaseMessage) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1);
        assertEquals("one too many", refused.getContent());
        assertTrue("failed", AppHost.waitFor(() -> refused.getStatus() == 4, 10));
        // The refused message adds nothing to the server's record for dave's number.
        assertEquals(10, AppHost.server().getSms(13800000163L).size());
        chat = openChat(relaunch(), 13800000163L);
        // A further relaunch reads 0 remaining from the logon reply.
        assertEquals(chat.getString(R.string.sms_quota, 0), ((TextView) chat.findViewById(R.id.chat_top_cm_tip)).getText().toString());
    }

    @Test
    public void aPhoneContactIsInvitedBySmsFromTheContactList() throws Exception
    {
        // dave's number is not China Mobile's: no free SMS, an invitation instead.
        Activity main = logOnWithDave(13800000171L, 13000000173L);
        // Switches the main screen to the contact-list tab and returns that tab's activity.
        ContactListActivity contacts = AppHost.tab(main, ContactListActivity.class);
        final ListView list = (ListView) contacts.findViewById(R.id.contact_section_list_view);
        // the phone book is matched with the server after logon; the list fills in then
        AppHost.waitForTimed(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (AppHost.texts(list.getAdapter().getView(i, null, list)).contains("dave")) return true;
            return false;
        }, 10);
        View invite = null;
        // Builds each row's view and stops at the first row naming dave; invite stays null if none
        // does.
        for (int i = 0; i < list.getAdapter().getCount() && invite == null; i++)
        {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(row).contains("dave")) invite = row.findViewById(R.id.contact_list_item_invit);
        }
        assertNotNull("dave's row", invite);
        // Both the invite button and its parent must be visible, since a hidden parent hides the
        // button too.
        assertEquals(View.VISIBLE, ((View) invite.getParent()).getVisibility());
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        // The click starts an SMS compose intent rather than sending; Robolectric records it on
        // the application.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The smsto URI carries dave's number, and sms_body carries the invite text from
        // resources.
        assertEquals("smsto:13000000173", sms.getDataString());
        assertEquals(contacts.getString(R.string.contactlist_invite_sms), sms.getStringExtra("sms_body"));
    }
}
