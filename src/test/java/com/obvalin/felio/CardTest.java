package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Cards from the start: another user's card as the server holds it, and the own card edited. */
@RunWith(RobolectricTestRunner.class)
public class CardTest
{
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();
    private Consumer<String> bobClient;
    private Credentials bob;
    private Activity main;

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    /** Alice's stored account with bob among her contacts; bob logged on and his card set; alice's app started. */
    private void start(long aliceMobile, long bobMobile) throws Exception
    {
        bob = AppHost.register(bobMobile, "bob");
        Credentials alice = AppHost.register(aliceMobile, "alice");
        store(alice, bob);
        bobClient = AppHost.peerLoggedOn(bob, alice.getAccountId(), peer);
        bobClient.accept("profile:Bobby:sunny all day");
        assertEquals("profile set", peer.poll(10, TimeUnit.SECONDS));
        main = AppHost.launchOnline();
    }

    /** Stores the account as registration leaves it, with the buddy among its contacts, and starts the app again. */
    static void store(Credentials me, Credentials buddy) throws Exception
    {
        // the app's start (a thread of its own) sets up the account it finds stored first
        assertTrue("started", AppHost.waitFor(() -> AppCore.startupDone, 10));
        AppHost.store(me, buddy);
    }

    /** The own card of the account, logged on from the app's start. */
    private static MyCardActivity ownCard(Credentials c) throws Exception
    {
        assertTrue("started", AppHost.waitFor(() -> AppCore.startupDone, 10));
        return AppHost.tabAsTimePasses(AppHost.launchLoggedOn(c), MyCardActivity.class);
    }

    /** Opens the buddy's card from the title of the chat with them. */
    static Activity openCard(Activity main, long buddy) throws Exception
    {
        assertTrue("buddy", AppHost.waitFor(() -> AppCore.getInstance().getSyncManager().findContactById(buddy) != null, 10));
        Activity chat = AppHost.chatWith(main, buddy);
        chat.findViewById(R.id.main_top_center_controller).performClick();
        return AppHost.launchNext(chat);
    }

    @Test
    public void peersCardFromTheChatShowsTheProfileTheServerHolds() throws Exception
    {
        start(13800000201L, 13800000202L);
        final Activity card = openCard(main, bob.getAccountId());
        // The card shows bob's name and mood as the server holds them, not the name alice stored.
        assertTrue("mood shown", AppHost.waitFor(() -> AppHost.texts(card.getWindow().getDecorView()).contains("sunny all day"), 10));
        assertTrue(AppHost.texts(card.getWindow().getDecorView()).contains("Bobby"));
    }

    @Test
    public void aNicknameGenderBirthdayAndCityEditedOnTheOwnCardReachThePeersViewOfIt() throws Exception
    {
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's date is today (Robolectric's clock starts in 1970)
        Credentials alice = AppHost.register(13800000203L, "alice");
        bob = AppHost.register(13800000204L, "bob");
        MyCardActivity card = ownCard(alice);

        // The personal item (nickname, age, constellation) opens the basic information.
        AppHost.clickable(find(card, "alice ")).performClick();
        Activity info = AppHost.followForResult(card);
        assertEquals("alice", ((EditText) info.findViewById(R.id.nickname)).getText().toString());
        AppHost.type(info, R.id.nickname, "Ally");
        // gender, and the birthday from the date picker
        info.findViewById(R.id.sex_layout).performClick();
        choose(info.getString(R.string.beautiful_girl));
        AppHost.confirmDialog();
        info.findViewById(R.id.birthday_layout).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(1995, 5, 20);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("1995-06-20", ((TextView) info.findViewById(R.id.birthday)).getText().toString());
        info.findViewById(R.id.card_top_rignt_controller).performClick();
        AppHost.confirmDialog();
        assertTrue("saved", AppHost.waitFor(info::isFinishing, 10));
        AppHost.returnResult(info);
        // nickname, the age of the saved birthday and its constellation
        int age = java.time.Period.between(java.time.LocalDate.of(1995, 6, 20), java.time.LocalDate.now()).getYears();
        assertNotNull(find(card, "Ally  " + age + card.getString(R.string.age_title) + "  "));

        // The location item: a province, then one of its cities, from R.raw.china.
        AppHost.clickable(find(card, card.getString(R.string.please_choice))).performClick();
        choose("浙江省");
        choose("杭州市");
        AppHost.confirmDialog();
        assertTrue("city saved", AppHost.waitFor(() -> find(card, "浙江省-杭州市") != null, 10));

        bobClient = AppHost.peerLoggedOn(bob, alice.getAccountId(), peer);
        bobClient.accept("card?");
        // name, nickname given at registration, mood (none set), province, city, gender, birthday
        assertEquals("profile:Ally|alice|null|浙江省|杭州市|美女|19950620", peer.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aNicknameSavedAfterTheBasicInformationWasLeftAndResumedClosesIt() throws Exception
    {
        MyCardActivity card = ownCard(AppHost.register(13800000207L, "alice"));
        AppHost.clickable(find(card, "alice ")).performClick();
        Activity info = AppHost.followForResult(card);
        AppHost.type(info, R.id.nickname, "Ally");
        // Left (the screen locked, say) and back, then saved.
        android.app.Instrumentation system = new android.app.Instrumentation();
        system.callActivityOnPause(info);
        system.callActivityOnResume(info);
        info.findViewById(R.id.card_top_rignt_controller).performClick();
        AppHost.confirmDialog();
        assertTrue("saved", AppHost.waitFor(info::isFinishing, 10));
    }

    @Test
    public void aPortraitUploadedOnTheOwnCardShowsOnThePeersViewWhichReportsTheUser() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Credentials alice = AppHost.register(13800000205L, "alice");
        bob = AppHost.register(13800000206L, "bob");
        MyCardActivity own = ownCard(alice);

        // Alice's portrait: a picture from the gallery, through the image processor.
        own.findViewById(R.id.layout_feiliaocard_portrait).performClick();
        Bitmap first = pick(own, Color.rgb(40, 160, 80));
        assertTrue("uploaded", AppHost.waitFor(() -> AppCore.getInstance().getSyncManager().getSelfContact().getPortraitCount() == 1, 20));
        // the own card's header shows it
        assertTrue("own header", AppHost.waitFor(() -> shows(own.findViewById(R.id.layout_feiliaocard_portrait), first), 20));

        // The portrait's menu replaces it (second item) and views it on the own card (first item).
        SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();
        long firstId = self.getPortraitAt(0).portraitId;
        String[] menu = own.getResources().getStringArray(R.array.menu_portrait_add_two_item);
        own.findViewById(R.id.layout_feiliaocard_portrait).performClick();
        choose(menu[1]);
        Bitmap picture = pick(own, Color.rgb(200, 60, 40));
        assertTrue("replaced", AppHost.waitFor(() -> self.getPortraitAt(0).portraitId != firstId, 20));
        assertEquals(1, self.getPortraitCount());
        shadowOf(own).clearNextStartedActivities(); // the gallery and the processor were answered
        own.findViewById(R.id.layout_feiliaocard_portrait).performClick();
        choose(menu[0]);
        Activity ownViewer = AppHost.launchNext(own);
        assertTrue("viewed on the own card", AppHost.waitFor(() -> shows(ownViewer.findViewById(R.id.imageView0), picture), 20));

        // Bob's app: alice's card, and the viewer of her portraits shows the new picture.
        AppCore.getInstance().logout(); // alice signs out, as the main frame's log-out does
        store(bob, alice);
        Activity frame = AppHost.launchOnline();
        AppHost.asTimePasses(() -> { // the clock runs on: the card scrolls past its header with a Scroller
            Activity card = openCard(frame, alice.getAccountId());
            // the card learns her portraits from the server; its portrait opens the viewer on them
            assertTrue("portraits", AppHost.waitFor(() -> ((Contact) ((BaseCardActivity) card).getCardData()).getPortraitCount() == 1, 20));
            card.findViewById(R.id.layout_feiliaocard_portrait).performClick();
            Activity viewer = AppHost.launchNext(card);
            assertTrue("viewed", AppHost.waitFor(() -> shows(viewer.findViewById(R.id.imageView0), picture), 20));

            // The card's menu reports alice for harassment.
            card.findViewById(R.id.card_top_rignt_controller).performClick();
            choose(card.getString(R.string.accusation));
            choose(card.getString(R.string.layoutcard_harass));
            return null;
        });
        assertTrue("reported", AppHost.waitFor(() -> !AppHost.server().getReports().isEmpty(), 10));
        assertEquals(bob.getAccountId() + " reported " + alice.getAccountId() + ": 3 " + frame.getString(R.string.layoutcard_harass) + ": ",
                AppHost.server().getReports().get(0));
    }

    @Test
    public void othersCardsAskForTheNumberDialAndSaveItAndInviteBySms() throws Exception
    {
        // Bob asks alice to be partner buddies; she accepts in the system messages.
        bob = AppHost.register(13800000207L, "bob");
        Credentials alice = AppHost.register(13800000208L, "alice");
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts",
                new ContactsTest.PhoneBook(new Object[][] { { 1L, "Dave", "13000000209" } }));
        main = AppHost.launchLoggedOn(alice);
        bobClient = AppHost.peerLoggedOn(bob, alice.getAccountId(), peer);
        bobClient.accept("ask buddy:hello");
        assertTrue("request", AppHost.waitFor(() -> AppCore.getInstance().getConversationList().getOtherCount() == 1, 10));
        main.findViewById(R.id.navigate_sysMsg_layout).performClick();
        Activity messages = AppHost.launchNext(main);
        ListView untreated = AppHost.find(messages.getWindow().getDecorView(), ListView.class);
        untreated.getAdapter().getView(0, null, untreated).findViewById(R.id.sys_message_item_button_left).performClick();
        assertTrue("partners", AppHost.waitFor(() -> AppCore.getInstance().getProfileManager().getSingleCount() == 1, 10));

        // His portrait in the processed message opens his card: his number is hidden, so alice asks for it.
        ListView processed = (ListView) ((ViewGroup) untreated.getParent()).getChildAt(1);
        assertTrue("processed", AppHost.waitFor(() -> processed.getAdapter().getCount() == 1, 10));
        View portrait = processed.getAdapter().getView(0, null, processed).findViewById(R.id.sys_message_item_portrait);
        portrait.performClick();
        Activity card = AppHost.launchNext(messages);
        assertEquals(card.getString(R.string.layoutcard_applypublicphonenumber), number(card));
        // He gave no place: the card shows no location (not his name in its place).
        assertFalse(AppHost.texts(card.getWindow().getDecorView()).contains(card.getString(R.string.divider_location)));
        card.findViewById(R.id.getnum).performClick();
        assertEquals(card.getString(R.string.layoutcard_sendsuccess), AppHost.toast(10));
        assertEquals("number asked", peer.poll(10, TimeUnit.SECONDS));
        bobClient.accept("share number");
        assertEquals("shared", peer.poll(10, TimeUnit.SECONDS));
        assertTrue("number", AppHost.waitFor(() -> AppCore.getInstance().getProfileManager().findItemById(bob.getAccountId()).getPhoneNumber() == 13800000207L, 10));

        // His card again: it shows the number, which the dial icon calls and the menu saves to the phone book.
        portrait.performClick();
        Activity again = AppHost.launchNext(messages);
        assertEquals("13800000207", number(again));
        again.findViewById(R.id.dial).performClick();
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000207", dial.getDataString());
        again.findViewById(R.id.card_top_rignt_controller).performClick();
        choose(again.getString(R.string.save));
        Intent save = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, save.getAction());
        assertEquals("13800000207", save.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));

        // Dave, in her phone book with no account: his card's menu invites him by SMS.
        ListView book = (ListView) AppHost.tab(main, com.obvalin.feiliao.ui.activity.contact_list.ContactListActivity.class)
                .findViewById(R.id.contact_section_list_view);
        assertTrue("listed", AppHost.waitForTimed(() -> book.getAdapter().getCount() == 2, 10));
        book.performItemClick(book.getAdapter().getView(1, null, book), 1, 0);
        Activity dave = AppHost.launchNext((Activity) book.getContext());
        dave.findViewById(R.id.card_top_rignt_controller).performClick();
        choose(dave.getString(R.string.add_feiliao));
        Intent sms = shadowOf(dave).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13000000209", sms.getDataString());
    }

    @Test
    public void aBackgroundPickedForTheOwnCardIsUploaded() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyCardActivity own = ownCard(AppHost.register(13800000209L, "alice"));
        // The header's background: a picture from the gallery, through the image processor.
        own.findViewById(R.id.layout_feiliao_card_background).performClick();
        Bitmap picture = pick(own, Color.rgb(30, 90, 200));
        // uploaded, then shown as the card's header
        assertEquals(own.getString(R.string.layoutcard_changebgsuccess), AppHost.toast(20));
        assertTrue(shows(own.findViewById(R.id.layout_feiliao_card_background), picture));
    }

    @Test
    public void theOwnPortraitsThirdChoiceMadeOfflineClosesItsProgressAndSaysItFailed() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyCardActivity own = ownCard(AppHost.register(13800000261L, "alice"));
        // Two portraits: the header's, then one from the add slot of the portraits card.
        SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();
        own.findViewById(R.id.layout_feiliaocard_portrait).performClick();
        pick(own, Color.rgb(40, 160, 80));
        assertTrue("first", AppHost.waitFor(() -> self.getPortraitCount() == 1, 20));
        android.widget.GridView grid = (android.widget.GridView) AppHost.find(own.getWindow().getDecorView(), v -> v instanceof android.widget.GridView
                && ((android.widget.GridView) v).getAdapter() instanceof com.obvalin.feiliao.ui.activity.card.childview.OtherPortraitsAdapter);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.layout_recent_image).performClick();
        pick(own, Color.rgb(200, 60, 40));
        assertEquals(own.getString(R.string.layoutcard_uploadheadiconsuccess), AppHost.toast(20));
        assertEquals(2, self.getPortraitCount());

        // The network goes; the header's third choice fails: its progress closes and the failure shows.
        AppHost.dropSocket();
        own.findViewById(R.id.layout_feiliaocard_portrait).performClick();
        choose(own.getResources().getStringArray(R.array.menu_portrait_add_two_item1)[2]);
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(own.getString(R.string.layoutcard_setheadiconfail), AppHost.toast(10));
        assertFalse("progress closed", progress.isShowing());
    }

    /** Picks a one-colour picture from the gallery in the image source dialog shown, through the image processor. */
    private static Bitmap pick(MyCardActivity own, int colour) throws Exception
    {
        File picked = new File(own.getCacheDir(), colour + ".png");
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        FileOutputStream out = new FileOutputStream(picked);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        choose(own.getString(R.string.chat_change_bg_photo_album));
        AppHost.answerForResult(own, asked -> new Intent().setData(Uri.fromFile(picked)));
        Activity processor = AppHost.followForResult(own);
        processor.findViewById(R.id.layout_imagepro_send).performClick();
        AppHost.returnResult(processor);
        return picture;
    }

    /** Whether the ImageView shows the one-colour picture (as a JPEG: each channel within a few levels). */
    private static boolean shows(View view, Bitmap picture)
    {
        android.graphics.drawable.Drawable d = ((ImageView) view).getDrawable();
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int shown = b.getPixel(b.getWidth() / 2, b.getHeight() / 2), colour = picture.getPixel(0, 0);
        for (int shift = 0; shift < 24; shift += 8)
            if (Math.abs((shown >> shift & 0xff) - (colour >> shift & 0xff)) > 6) return false;
        return true;
    }

    /** The text of the card's number row (the row of the dial icon). */
    private static String number(Activity card)
    {
        return ((TextView) ((View) card.findViewById(R.id.dial).getParent()).findViewById(R.id.address)).getText().toString();
    }

    /** Picks the item with the text in the choice dialog shown last. */
    private static void choose(String text)
    {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++)
            if (text.equals(items.getItem(i).toString())) { shadowOf(dialog).clickOnItem(i); AppHost.idle(); return; }
        fail(text + " not offered");
    }

    /** The first visible TextView on the screen whose text starts with the given text. */
    private static View find(Activity screen, String start)
    {
        return find(screen.getWindow().getDecorView(), start);
    }

    private static View find(View view, String start)
    {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), start);
                if (found != null) return found;
            }
        return null;
    }
}
