package com.obvalin.felio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.contact_list.ContactListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contacts tab from the start: the phone book's contacts, matched to users through the server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest
{
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    /** The phone's address book: rows of contact id, name and number; each query gets the columns it asks for. */
    static final class PhoneBook extends AppHost.Provider
    {
        private final Object[][] rows;
        PhoneBook(Object[][] rows) { this.rows = rows; }
        public Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o)
        {
            String[] all = { "contact_id", "display_name", "data1", "data2", "is_primary", "photo_id" };
            String[] columns = p == null ? all : p;
            MatrixCursor c = new MatrixCursor(columns);
            for (Object[] row : rows)
            {
                Object[] out = new Object[columns.length];
                for (int i = 0; i < columns.length; i++)
                    out[i] = java.util.Arrays.asList(all).indexOf(columns[i]) >= 0
                            ? new Object[] { row[0], row[1], row[2], 2, 1, 0 }[java.util.Arrays.asList(all).indexOf(columns[i])] : null;
                c.addRow(out);
            }
            return c;
        }
    }

    private static List<String> rows(ListView list)
    {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(String.join("|", AppHost.texts(list.getAdapter().getView(i, null, list))));
        return out;
    }

    private final java.util.concurrent.BlockingQueue<String> peer = new java.util.concurrent.LinkedBlockingQueue<String>();
    private java.util.function.Consumer<String> carolClient;
    private Credentials carol;
    private ContactListActivity tab;

    /** Carol (a user) and Dave in alice's phone book; carol logged on; alice's app started, its contacts tab shown. */
    private ListView contactsTab(long alice0) throws Exception
    {
        carol = AppHost.register(alice0 + 2, "carol");
        Credentials alice = AppHost.register(alice0, "alice");
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneBook(new Object[][] {
                { 1L, "Carol", String.valueOf(alice0 + 2) }, { 2L, "Dave", String.valueOf(alice0 + 3) } }));
        carolClient = AppHost.peerLoggedOn(carol, alice.getAccountId(), peer);
        Activity frame = AppHost.launchLoggedOn(alice);
        tab = AppHost.tab(frame, ContactListActivity.class);
        assertTrue("matched", AppHost.waitFor(() -> AppCore.getInstance().getSyncManager().findContactById(carol.getAccountId()) != null, 20));
        return (ListView) tab.findViewById(R.id.contact_section_list_view);
    }

    @Test
    public void phoneBookContactsAreListedAndMatchedAndOpenAChat() throws Exception
    {
        ListView list = contactsTab(13800000041L);
        // The partner folder, then both phone-book contacts under their letters; Carol is matched to her account.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("\u7fa4\u7ec4|" + tab.getString(R.string.display_item_fetion)));
        assertEquals(java.util.Arrays.asList("C|Carol", "D|Dave"), rows(list).subList(1, 3));
        // As the tab lays her row out, her name is drawn whole beside the portrait.
        assertTrue("laid out", AppHost.waitForTimed(() -> list.getChildCount() > 1, 10));
        ArrayList<android.view.View> name = new ArrayList<android.view.View>();
        list.getChildAt(1).findViewsWithText(name, "Carol", android.view.View.FIND_VIEWS_WITH_TEXT);
        android.graphics.Rect drawn = new android.graphics.Rect();
        assertTrue("name shown", name.get(0).getGlobalVisibleRect(drawn) && drawn.width() == name.get(0).getWidth());

        // She writes first; her row opens her card, and the card the chat with her, which shows her text.
        carolClient.accept("text:hi alice");
        assertTrue("received", AppHost.waitFor(() -> AppCore.getInstance().getDataCache().findChat(carol.getAccountId()) != null, 10));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Activity card = AppHost.launchNext(tab);
        card.findViewById(R.id.layout_card_send_message_btn).performClick();
        Activity chat = AppHost.launchNext(card);
        ListView texts = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        assertEquals(1, texts.getAdapter().getCount());
        assertEquals("hi alice", ((com.obvalin.feiliao.datastruct.BaseMessage) texts.getAdapter().getItem(0)).getContent());
        send(chat, "hi carol");
    }

    /** Types the text in the chat and sends it; the peer gets it. */
    private void send(Activity chat, String text) throws Exception
    {
        AppHost.type(chat, R.id.chat_footer_input_edittext, text);
        chat.findViewById(R.id.chat_footer_send_btn).performClick();
        assertEquals("text:" + text, peer.poll(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void theChatFromTheCardKeepsAllItsTextsInOrderAfterARestart() throws Exception
    {
        ListView list = contactsTab(13800003131L);
        carolClient.accept("text:one");
        assertTrue("received", AppHost.waitFor(() -> AppCore.getInstance().getDataCache().findChat(carol.getAccountId()) != null, 10));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Activity chat = AppHost.click(AppHost.launchNext(tab), R.id.layout_card_send_message_btn);
        send(chat, "two");
        carolClient.accept("text:three");
        ListView texts = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        assertTrue("three", AppHost.waitFor(() -> texts.getAdapter().getCount() == 3, 10));
        send(chat, "four");
        // (the chat is still on the screen: its last row's status settles before the app ends)
        assertTrue("delivered", AppHost.waitFor(() -> ((com.obvalin.feiliao.datastruct.BaseMessage) texts.getAdapter().getItem(3)).getStatus() == 3, 10));

        // The app starts again; the chat tab's row opens the chat with all four texts.
        AppHost.restart();
        Activity frame = AppHost.launch(new android.content.Intent(android.content.Intent.ACTION_MAIN));
        ListView chats = (ListView) AppHost.tab(frame, com.obvalin.feiliao.ui.activity.chat.ChatNavigateActivity.class)
                .findViewById(R.id.activity_chat_navigate_recent_list);
        assertTrue("listed", AppHost.waitFor(() -> chats.getAdapter().getCount() == 1, 10));
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        ListView again = (ListView) AppHost.launchNext(frame).findViewById(R.id.activity_chat_message_list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < again.getAdapter().getCount(); i++)
            shown.add(((com.obvalin.feiliao.datastruct.BaseMessage) again.getAdapter().getItem(i)).getContent());
        assertEquals(java.util.Arrays.asList("one", "two", "three", "four"), shown);
    }

    @Test
    public void searchFindsTheMatchedUser() throws Exception
    {
        final ListView list = contactsTab(13800000051L);
        AppHost.type(tab, R.id.contact_list_search_text, "car");
        assertTrue(rows(list).toString(), AppHost.waitForTimed(() -> rows(list).equals(java.util.Arrays.asList("C|Carol")), 10));
    }

    @Test
    public void aPartnerBuddyIsAddedFromTheCardsMenu() throws Exception
    {
        // Carol's row, the chat from her card, her user card from the chat and its menu: "add as partner buddy".
        ListView list = contactsTab(13800000071L);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Activity chat = AppHost.click(AppHost.launchNext(tab), R.id.layout_card_send_message_btn);
        chat.findViewById(R.id.main_top_center_controller).performClick();
        Activity card = AppHost.launchNext(chat);
        AppHost.idleAsTimePasses(1000); // the card scrolls past its header
        card.findViewById(R.id.card_top_rignt_controller).performClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) items.add(menu.getListView().getAdapter().getItem(i).toString());
        assertTrue(items.toString(), items.contains(card.getString(R.string.add_fetion)));
        org.robolectric.Shadows.shadowOf(menu).clickOnItem(items.indexOf(card.getString(R.string.add_fetion)));
        assertEquals(card.getString(R.string.layoutcard_sendsuccess), AppHost.toast(10));

        // Carol accepts: she is on alice's partner list.
        assertEquals("buddy request:13800000071", peer.poll(10, java.util.concurrent.TimeUnit.SECONDS));
        carolClient.accept("accept buddy");
        assertEquals("accepted", peer.poll(10, java.util.concurrent.TimeUnit.SECONDS));
        final com.obvalin.feiliao.cache.ChatListManager partners = AppCore.getInstance().getProfileManager();
        assertTrue("partner", AppHost.waitFor(() -> partners.getSingleCount() == 1, 10));
        assertEquals(carol.getAccountId(), partners.getSingleItem(0).getContactId());

        // The contacts tab's partner folder opens the partner list, which shows her.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        final ListView buddies = (ListView) AppHost.launchNext(tab).findViewById(R.id.contact_section_list_view);
        assertTrue(rows(buddies).toString(), AppHost.waitFor(() -> rows(buddies).equals(java.util.Arrays.asList("C|carol")), 10));
    }

    @Test
    public void aMatchedUsersRowShowsHerPortrait() throws Exception
    {
        // Carol, in her own app, takes a picture from the gallery as her portrait, through the image processor.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        carol = AppHost.register(13800003182L, "carol");
        Activity own = AppHost.tabAsTimePasses(AppHost.launchLoggedOn(carol), com.obvalin.feiliao.ui.activity.card.MyCardActivity.class);
        own.findViewById(R.id.layout_feiliaocard_portrait).performClick();
        java.io.File picked = new java.io.File(own.getCacheDir(), "carol.png");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(40, 160, 80));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) { picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        android.app.AlertDialog source = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int i = 0; i < source.getListView().getAdapter().getCount(); i++)
            if (own.getString(R.string.chat_change_bg_photo_album).equals(source.getListView().getAdapter().getItem(i).toString()))
                org.robolectric.Shadows.shadowOf(source).clickOnItem(i);
        AppHost.answerForResult(own, asked -> new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        Activity processor = AppHost.followForResult(own);
        processor.findViewById(R.id.layout_imagepro_send).performClick();
        AppHost.returnResult(processor);
        assertTrue("uploaded", AppHost.waitFor(() -> AppCore.getInstance().getSyncManager().getSelfContact().getPortraitCount() == 1, 20));
        org.robolectric.Shadows.shadowOf(own).clearNextStartedActivities(); // the gallery and the processor were answered
        AppCore.getInstance().logout(); // she signs out, as the main frame's log-out does

        // Alice's app, with carol added to her phone book since it last ran: carol's row on the contacts tab.
        AppHost.store(AppHost.register(13800003180L, "alice"));
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts",
                new PhoneBook(new Object[][] { { 1L, "Carol", "13800003182" } }));
        tab = AppHost.tab(AppHost.launchOnline(), ContactListActivity.class);
        ListView list = (ListView) tab.findViewById(R.id.contact_section_list_view);
        assertTrue("matched", AppHost.waitFor(() -> AppCore.getInstance().getSyncManager().findContactById(carol.getAccountId()) != null, 20));
        // Her row, the chat from her card, and her user card from the chat, which learns her portraits.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Activity chat = AppHost.click(AppHost.launchNext(tab), R.id.layout_card_send_message_btn);
        chat.findViewById(R.id.main_top_center_controller).performClick();
        AppHost.asTimePasses(() -> AppHost.launchNext(chat));
        assertTrue("portraits", AppHost.waitFor(() -> AppCore.getInstance().getSyncManager().findContactById(carol.getAccountId()).getPortraitCount() == 1, 20));
        // Back on the tab, her row shows her portrait (each channel within a few levels, as a JPEG keeps it).
        android.widget.ImageView shown = (android.widget.ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.contact_list_item_portrait);
        assertTrue("her portrait", AppHost.waitFor(() -> {
            android.graphics.drawable.Drawable d = shown.getDrawable();
            if (!(d instanceof android.graphics.drawable.BitmapDrawable)) return false;
            android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
            int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            return Math.abs(android.graphics.Color.red(c) - 40) + Math.abs(android.graphics.Color.green(c) - 160) + Math.abs(android.graphics.Color.blue(c) - 80) < 12;
        }, 20));
    }

    @Test
    public void theEmptyPartnerFolderFirstShowsItIsLoading() throws Exception
    {
        // Alice has no partner buddy yet: the partner folder, opened the first time, says it is loading them.
        ListView list = contactsTab(13800003151L);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity partners = AppHost.launchNext(tab);
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("loading", loading != null && loading.isShowing() && AppHost.texts(loading.getWindow().getDecorView())
                .contains(partners.getString(R.string.fetion_contact_list_loading_msg)));
    }
}
