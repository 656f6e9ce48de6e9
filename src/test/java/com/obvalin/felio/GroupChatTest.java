/*
 * Drives group chat, leaving a group and mass send through the app's screens, while bob, carol and
 * sometimes dave run as logged-on peers, each reporting what reaches it into its own queue. start
 * registers them and alice, stores alice with them as contacts and launches the app online.
 * chooseAll ticks every buddy in the chooser and builds whatever screen Done started. makeGroup
 * uses it to create a group and open the group's chat. Assertions go through sees, which takes a
 * peer's next event and checks how it ends.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.ui.activity.chat.ImageBrowseActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Group chat and mass send from the drawer: alice (the app) with bob and carol (second clients of the protocol classes). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest
{
    /**
     * One queue per peer. dave's gets events only when start is given a fourth number.
     */
    private final BlockingQueue<String> bobSees = new LinkedBlockingQueue<String>();
    private final BlockingQueue<String> carolSees = new LinkedBlockingQueue<String>();
    private final BlockingQueue<String> daveSees = new LinkedBlockingQueue<String>();
    /**
     * bob's account id, used to build the ":removed:[id]" endings.
     */
    private long bob;
    /** Bob's commands (ChatPeer). */
    private java.util.function.Consumer<String> bobSays;

    @After
    public void tearDown() throws Exception
    {
        // The shadow audio source is cleared as well as AppHost.
        org.robolectric.shadows.ShadowAudioRecord.clearSource();
        AppHost.reset();
    }

    /** Alice's stored account with bob and carol among her contacts, both logged on, the app started. */
    private Activity start(long alice, long bob, long carol, long... dave) throws Exception
    {
        Credentials b = AppHost.register(bob, "bob");
        Credentials c = AppHost.register(carol, "carol");
        // dave is registered only when a fourth number is passed, as the first varargs element.
        Credentials d = dave.length > 0 ? AppHost.register(dave[0], "dave") : null;
        this.bob = b.getAccountId();
        Credentials a = AppHost.register(alice, "alice");
        AppHost.store(a, d == null ? new Credentials[] { b, c } : new Credentials[] { b, c, d });
        // Only bob's commands are kept. carol and dave only report.
        bobSays = AppHost.peerLoggedOn(b, a.getAccountId(), bobSees);
        AppHost.peerLoggedOn(c, a.getAccountId(), carolSees);
        if (d != null) AppHost.peerLoggedOn(d, a.getAccountId(), daveSees);
        return AppHost.launchOnline();
    }

    /** The drawer item opens the buddy chooser; every buddy is ticked and Done clicked; returns the screen it starts. */
    private static Activity chooseAll(Activity main, int drawerItem) throws Exception
    {
        // The drawer item starts the buddy chooser, which is built from the started intent.
        main.findViewById(drawerItem).performClick();
        Activity select = Robolectric.buildActivity(com.obvalin.feiliao.ui.activity.chat.GroupChatSelectFeiliaoBuddyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) select.findViewById(R.id.contact_section_list_view);
        // Every row is clicked once, ticking each buddy.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        // Done is the chooser's top-right control.
        select.findViewById(R.id.card_top_rignt_controller).performClick();
        // Idling lets Done's work run before the started intent is read.
        AppHost.idle();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertNotNull("done opens the next screen", next);
        // The class is taken from the intent, so one helper serves both group creation and mass
        // send.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** A group of alice, bob and carol made from the drawer; its chat opened. */
    private Activity makeGroup(long alice, long bob, long carol) throws Exception
    {
        Activity main = start(alice, bob, carol);
        Activity create = chooseAll(main, R.id.navigate_create_groupChat_layout);
        // The wait for the create screen to finish comes before its started intent, the group's
        // chat, is read.
        create.findViewById(R.id.card_top_rignt_controller).performClick();
        assertTrue("group created", AppHost.waitFor(() -> create.isFinishing(), 10));
        return Robolectric.buildActivity(com.obvalin.feiliao.ui.activity.chat.GroupChatActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
    }

    private static String sees(BlockingQueue<String> peer, String end) throws Exception
    {
        // With nothing within 10 seconds the event is null and fails with "null" as message.
        // endsWith skips the leading fields, such as the group id that the picture test splits
        // out.
        String event = peer.poll(10, TimeUnit.SECONDS);
        assertTrue(event, event != null && event.endsWith(end));
        return event;
    }

    /** The group's card, opened from the chat's title bar. */
    private static Activity card(Activity chat)
    {
        // The card is started for a result, and quittingTheGroupLeavesIt later hands that result
        // back to the chat.
        chat.findViewById(R.id.main_top_right_controller).performClick();
        return AppHost.followForResult(chat);
    }

    @Test
    public void aGroupMadeFromTheDrawerCarriesATextToBothMembersUntilOneIsRemoved() throws Exception
    {
        Activity chat = makeGroup(13800001701L, 13800001702L, 13800001703L);
        // The text reaches each member as its own event, both ending in ":text:hello both".
        AppHost.send(chat, "hello both");
        sees(bobSees, ":text:hello both");
        sees(carolSees, ":text:hello both");

        // On the group's card bob's row is held down and "remove" chosen.
        Activity card = card(chat);
        ListView members = (ListView) card.findViewById(R.id.layout_group_card_list);
        // bob's row is found by name, so the members' order is not assumed.
        int row = 0;
        while (!AppHost.texts(members.getAdapter().getView(row, null, members)).contains("bob")) row++;
        // The long-click listener is called directly, then item 0 of the context menu is taken as
        // remove.
        members.getOnItemLongClickListener().onItemLongClick(members, members.getAdapter().getView(row, null, members), row, row);
        card.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
        // bob is told of his own removal as well, with his id in brackets.
        sees(bobSees, ":removed:[" + bob + "]");
        sees(carolSees, ":removed:[" + bob + "]");
        AppHost.send(chat, "just us");
        sees(carolSees, ":text:just us");
        // Two seconds with nothing for bob shows he left the group.
        assertNull("bob no longer gets the group's texts", bobSees.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void aGroupMadeFromTheDrawerShowsItsPortraitInTheContactsTab() throws Exception
    {
        Activity main = start(13800001731L, 13800001732L, 13800001733L);
        Activity create = chooseAll(main, R.id.navigate_create_groupChat_layout);
        create.findViewById(R.id.card_top_rignt_controller).performClick();
        assertTrue("group created", AppHost.waitFor(() -> create.isFinishing(), 10));
        // The group's row in the contacts tab shows the built-in portrait it was made with.
        int made = com.obvalin.feiliao.datastruct.GroupSession.getPortraitResId(
                ((com.obvalin.feiliao.datastruct.GroupSession) AppCore.getInstance().getDataCache().getThreads().get(0)).getPortraitIndex());
        ListView list = (ListView) AppHost.tab(main, com.obvalin.feiliao.ui.activity.contact_list.ContactListActivity.class)
                .findViewById(R.id.contact_section_list_view);
        // The group is the first thread in the data cache, and its portrait index gives the
        // resource id made. A row matches when its portrait drawable was created from that
        // resource.
        assertTrue("shown", AppHost.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
            {
                android.view.View row = list.getAdapter().getView(i, null, list);
                android.graphics.drawable.Drawable portrait = ((android.widget.ImageView) row.findViewById(R.id.contact_list_item_portrait)).getDrawable();
                if (portrait != null && shadowOf(portrait).getCreatedFromResId() == made) return true;
            }
            return false;
        }, 10));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPictureOfSeveralChunksFromAMemberIsKeptAsSent() throws Exception
    {
        // External storage is mounted so the picture can be stored.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity chat = makeGroup(13800001721L, 13800001722L, 13800001723L);
        AppHost.send(chat, "hello both");
        // bob's event carries the group id as its second colon field, which his send command
        // needs.
        String event = sees(bobSees, ":text:hello both");
        java.io.File sent = new java.io.File(chat.getCacheDir(), "bob.png");
        // bytes is what the fetched picture must equal at the end.
        byte[] bytes = ChatPictureTest.noise(sent);
        // The command is "send group image", then the group id and the file's path.
        bobSays.accept("send group image:" + event.split(":")[1] + ":" + sent);

        // its bubble opens the browser, which fetches the picture into the message's own file
        android.view.View bubble = ChatPictureTest.last((ListView) chat.findViewById(R.id.activity_chat_message_list), ImageMessage.class);
        // The bubble's tag is its ImageMessage, kept to follow the transfer.
        ImageMessage picture = (ImageMessage) bubble.getTag();
        bubble.performClick();
        // Only setup is needed. The browser screen is never used afterwards.
        Robolectric.buildActivity(ImageBrowseActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        // The bound is 20, twice the others, for a picture of several chunks.
        assertTrue("fetched", AppHost.waitFor(() -> picture.getTransferState() == 8, 20));
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(picture.getImageBody().toPath()));
    }

    @Test
    public void quittingTheGroupLeavesIt() throws Exception
    {
        Activity chat = makeGroup(13800001711L, 13800001712L, 13800001713L);
        Activity card = card(chat);
        // The card's top-right control shows a list dialog. Item 0 leads to a confirmation,
        // answered with its positive button.
        card.findViewById(R.id.card_top_rignt_controller).performClick();
        AppHost.idle();
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(0);
        AppHost.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the card closes", AppHost.waitFor(() -> card.isFinishing(), 10));
        // alice's own contact id, which the peers' removal events carry.
        long alice = AppCore.getInstance().getSyncManager().getSelfContact().getContactId();
        sees(bobSees, ":removed:[" + alice + "]");
        sees(carolSees, ":removed:[" + alice + "]");
        // Returning the card's result to the chat is what closes the chat, which is checked at
        // once with no wait.
        AppHost.returnResult(card);
        assertTrue("the group's chat closes", chat.isFinishing());
    }

    @Test
    public void aMassSendToThreeContactsReachesEachWithEachResultShown() throws Exception
    {
        // A fourth number adds dave, so the mass send has three recipients.
        Activity main = start(13800001721L, 13800001722L, 13800001723L, 13800001724L);
        Activity mass = chooseAll(main, R.id.navigate_groupMsg_layout);
        AppHost.send(mass, "to each of you");
        // Each recipient gets the bare text, with no group id before it.
        assertEquals("text:to each of you", bobSees.poll(10, TimeUnit.SECONDS));
        assertEquals("text:to each of you", carolSees.poll(10, TimeUnit.SECONDS));
        assertEquals("text:to each of you", daveSees.poll(10, TimeUnit.SECONDS));
        // The text's one row in the mass-send chat: its sending spinner gone, no failure mark in its place.
        ListView rows = (ListView) mass.findViewById(R.id.activity_chat_message_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue("sent", AppHost.waitFor(() -> {
            android.view.View row = rows.getAdapter().getView(0, null, rows);
            return row.findViewById(R.id.session_item_right_message_status_progress_bar).getVisibility() == android.view.View.GONE
                    && row.findViewById(R.id.session_item_right_message_status).getVisibility() == android.view.View.GONE;
        }, 10));
        assertTrue(AppHost.texts(rows.getAdapter().getView(0, null, rows)).contains("to each of you"));
        // The recipients' list, from the title bar, names all three.
        mass.findViewById(R.id.main_top_right_controller).performClick();
        // The members screen is built from the intent the title bar's control started.
        Activity members = Robolectric.buildActivity(com.obvalin.feiliao.ui.activity.chat.MultipleMemberActivity.class,
                shadowOf(mass).getNextStartedActivity()).setup().get();
        AppHost.idle();
        ListView list = (ListView) members.findViewById(R.id.multiple_member_list);
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.addAll(AppHost.texts(list.getAdapter().getView(i, null, list)));
        // Names are sorted, so the list's order is not asserted.
        java.util.Collections.sort(names);
        assertEquals(java.util.Arrays.asList("bob", "carol", "dave"), names);
        // The count line is the string resource formatted with 3.
        assertTrue(AppHost.texts(members.getWindow().getDecorView()).contains(members.getString(R.string.mult_send_receive_member, 3)));
        // Two seconds held on the talk button: the voice is stored, then reaches each of the three.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The footer mode switch brings up the talk button.
        mass.findViewById(R.id.chat_footer_mode).performClick();
        VoiceTest.hold(mass.findViewById(R.id.chat_footer_voice_controller));
        String voice = bobSees.poll(10, TimeUnit.SECONDS);
        assertTrue(voice, voice != null && voice.startsWith("voice:"));
        // carol and dave must receive the very event bob got.
        assertEquals(voice, carolSees.poll(10, TimeUnit.SECONDS));
        assertEquals(voice, daveSees.poll(10, TimeUnit.SECONDS));
        // The payload after "voice:" (6 characters) is Base64. Its decoded audio must last 2.0
        // seconds, within 0.1.
        assertEquals(2.0, VoiceTest.seconds(java.util.Collections.singletonList(java.util.Base64.getDecoder().decode(voice.substring(6)))), 0.1);
    }

    @Test
    public void backOnANewGroupAsksFirstAndLeavesOnOk() throws Exception
    {
        Activity create = chooseAll(start(13800001791L, 13800001792L, 13800001793L), R.id.navigate_create_groupChat_layout);
        // A full back press, DOWN then UP.
        create.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        create.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        AppHost.idle();
        // The screen stays until the dialog is answered.
        assertFalse("asks first", create.isFinishing());
        AppHost.confirmDialog();
        assertTrue(create.isFinishing());
    }
}
