package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.helper.ChatLauncher;
import com.obvalin.felio.ui.activity.LauncherActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Runs the app in Robolectric as Android does, against the stand-in server: the surefire property
 * felio.server points ServerConfig at 127.0.0.1:18010/, where the stand-in of this JVM listens;
 * LauncherActivity is started and each screen it starts is started in turn.
 */
public final class AppHost
{
    private static StandInServer server;

    public static synchronized StandInServer server() throws IOException
    {
        if (server == null)
        {
            String address = System.getProperty("felio.server", "127.0.0.1:18010/");
            int port = Integer.parseInt(address.substring(address.indexOf(':') + 1, address.indexOf('/')));
            server = StandInServer.start(port, 0);
        }
        return server;
    }

    /** Registers a mobile number at the stand-in by SMS as the app does, and returns the credentials it issues. */
    public static Credentials register(long mobile, String name) throws Exception
    {
        String domain = get("cap/getdomain").getHeader((byte) 1).getString();
        get("cap/getsms?cver=android_2.2.0002&no=" + b64v(mobile) + "&oem=100001");
        String code = server().getSmsCode(mobile);
        String p = b64(MessageDigest.getInstance("SHA-1").digest((domain + ":" + code).getBytes("UTF-8")));
        get("cap/chksms?cver=android_2.2.0002&p=" + p + "&no=" + b64v(mobile));
        SingleByteTag reg = get("cap/regsms?cver=android_2.2.0002&p=" + p + "&n=" + b64(name.getBytes("UTF-8"))
                + "&no=" + b64v(mobile) + "&oem=100001&v=1&nn=" + b64(name.getBytes("UTF-8")));
        Credentials c = new Credentials(reg.getHeader((byte) 1).getLong(), reg.getHeader((byte) 8).getBytes(),
                reg.getHeader((byte) 7).getBytes());
        c.setSessionId(mobile);
        c.setUserName(name);
        return c;
    }

    private static SingleByteTag get(String path) throws Exception
    {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getHttpPort() + "/" + path)
                .openConnection();
        InputStream in = http.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;) body.write(b);
        return (SingleByteTag) new Decoder().decode(Base64.getDecoder().decode(body.toString("US-ASCII").trim()));
    }

    private static String b64(byte[] b)
    {
        return Base64.getEncoder().encodeToString(b);
    }

    private static String b64v(long n)
    {
        return b64(new Value((byte) 1, n).getBytes());
    }

    /** Starts LauncherActivity and follows the screens it starts; returns the one on top. */
    public static Activity launch(Intent intent) throws Exception
    {
        server();
        Activity top = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        for (int i = 0; i < 1000; i++)
        {
            idle();
            Intent next = shadowOf(top).getNextStartedActivity();
            // LauncherActivity goes on once startup (a thread of its own) has ended
            if (next == null && !top.isFinishing() && !(top instanceof LauncherActivity)) break;
            if (next == null) { Thread.sleep(20); continue; }
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return top;
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds or the seconds pass. */
    public static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception
    {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(20))
        {
            idle();
            if (condition.call()) return true;
        }
        return false;
    }

    /** The texts of the visible TextViews (buttons too), in drawing order. */
    public static List<String> texts(View view)
    {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Draws the screen into a PNG file (graphics mode NATIVE draws text and pictures). */
    public static void savePicture(Activity activity, String file) throws IOException
    {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Ends the app as its process ends (onTerminate) and starts it again from MainApp. */
    public static void restart() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        app.onTerminate();
        reset();
        app.onCreate();
    }

    /** The app keeps its core in statics, which outlive the Application of one test. */
    public static void reset() throws Exception
    {
        // A startup that an earlier onCreate began ends with the process, and its "startup done"
        // with it; left to run on, it would end the next start's startup early.
        for (Thread t : Thread.getAllStackTraces().keySet())
            for (StackTraceElement e : t.getStackTrace())
                if (e.getClassName().endsWith(".StartupTask")) t.join(10000);
        idle();
        // The process ends: its socket closes, and the app closes the account's databases and
        // stops its hub (onTerminate).
        Field core = AppCore.class.getDeclaredField("instance");
        core.setAccessible(true);
        AppCore app = (AppCore) core.get(null);
        if (app != null && app.getEventManager() != null) app.getEventManager().resetConnection();
        RuntimeEnvironment.getApplication().onTerminate();
        resetAlarms();
        Field instance = AppCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field counts = com.obvalin.feiliao.callback.CrashReporter.class.getDeclaredField("instance"); // this run's usage counts
        counts.setAccessible(true);
        counts.set(null, null);
        Field queue = com.obvalin.feiliao.engine.PendingMessageQueue.class.getDeclaredField("instance"); // the messages kept to send at the next logon
        queue.setAccessible(true);
        queue.set(null, new com.obvalin.feiliao.engine.PendingMessageQueue());
        AppCore.startupDone = false;
        AppCore.ready = false;
        AppCore.enabled = true;
    }

    /** Stores an account as registration leaves it behind, with the buddies among its contacts, and starts the app again: its launch logs on with it. */
    public static void store(Credentials c, Credentials... buddies) throws Exception
    {
        storeAccount(c, buddies);
        restart();
    }

    /** Stores an account as registration leaves it behind, with the buddies among its contacts; the app's next start logs on with it. */
    public static AppCore storeAccount(Credentials c, Credentials... buddies) throws Exception
    {
        AppCore core = AppCore.getInstance();
        core.settings.setFromAccount(c);
        core.initEngineSettings();
        core.initServices();
        core.getSyncManager().updateSelfCredentials(c);
        for (Credentials buddy : buddies) core.getSyncManager().addFriend(buddy.getAccountId(), 0, buddy.getUserName());
        return core;
    }

    /** Stores the account (with the buddies among its contacts) and launches the app until it is logged on. */
    public static Activity launchLoggedOn(Credentials c, Credentials... buddies) throws Exception
    {
        store(c, buddies);
        Activity screen = launch(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> AppCore.getInstance().getEventManager().isConnecting(), 20);
        return screen;
    }

    /** Launches the app from its start; fails unless it is logged on within 20 seconds. */
    public static Activity launchOnline() throws Exception
    {
        Activity screen = launch(new Intent(Intent.ACTION_MAIN));
        loggedOn();
        return screen;
    }

    /** Fails unless the app is logged on within 20 seconds. */
    public static void loggedOn() throws Exception
    {
        assertTrue("logged on", waitFor(() -> AppCore.getInstance().getEventManager().isConnecting(), 20));
    }

    /** Fails unless the screen is the main frame and the app is logged on within 20 seconds. */
    public static void loggedOn(Activity screen) throws Exception
    {
        assertTrue(screen.getClass().getName(), screen instanceof com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity);
        loggedOn();
    }

    /** As peer, and fails unless the peer reports its logon within 10 seconds. */
    public static Consumer<String> peerLoggedOn(Credentials c, long peer, BlockingQueue<String> events) throws Exception
    {
        Consumer<String> client = peer(c, peer, events);
        assertEquals("logon", events.poll(10, TimeUnit.SECONDS));
        return client;
    }

    /** The commands of the peer that openChat logged on (ChatPeer). */
    public static Consumer<String> peerClient;

    /**
     * Alice's stored account with bob among her contacts, bob logged on (a ChatPeer reporting to the
     * queue), the app started (with an SD card in, if asked) and logged on, and the chat with bob opened.
     */
    public static SingleChatActivity openChat(long aliceMobile, long bobMobile, BlockingQueue<String> peer, boolean sdCard)
            throws Exception
    {
        if (sdCard) org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Credentials bob = register(bobMobile, "bob");
        Credentials alice = register(aliceMobile, "alice");
        store(alice, bob);
        peerClient = peerLoggedOn(bob, alice.getAccountId(), peer);
        return chatWith(launchOnline(), bob.getAccountId());
    }

    /** Opens the chat with the buddy from the screen (ChatLauncher, as a tap on the buddy does); fails if the buddy is no contact. */
    public static SingleChatActivity chatWith(Activity screen, long buddy) throws Exception
    {
        Contact contact = AppCore.getInstance().getSyncManager().findContactById(buddy);
        assertNotNull("the buddy is a contact", contact);
        ChatLauncher.startContactChat(screen, contact);
        return (SingleChatActivity) launchNext(screen);
    }

    /** The socket drops, as when the network goes; fails unless the app sees itself logged off within 10 seconds. */
    public static void dropSocket() throws Exception
    {
        Field connection = com.b.tracking.ServiceHub.class.getDeclaredField("connection");
        connection.setAccessible(true);
        Field client = AppCore.getInstance().getEventManager().getClass().getDeclaredField("client");
        client.setAccessible(true);
        ((com.obdavio.client.socket.SocketThread) connection.get(client.get(AppCore.getInstance().getEventManager()))).disconnect();
        assertTrue("logged off", waitFor(() -> !AppCore.getInstance().getEventManager().isConnecting(), 10));
    }

    /** The first view below root (root too) that passes the test, depth first. */
    public static View find(View root, java.util.function.Predicate<View> test)
    {
        if (test.test(root)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) return found;
            }
        return null;
    }

    /** The first view below root (root too) of the class. */
    public static <T extends View> T find(View root, Class<T> type)
    {
        return type.cast(find(root, type::isInstance));
    }

    /** The first TextView below root (root too) that shows the text. */
    public static View withText(View root, String text)
    {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The view, or the first of its parents, that reacts to a tap. */
    public static View clickable(View view)
    {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /** The view in a chat row whose tag is the message and that reacts to a tap (its bubble). */
    public static View bubble(View row, Object message)
    {
        return find(row, v -> v.getTag() == message && v.hasOnClickListeners());
    }

    /** Types the text into the screen's text field with the id. */
    public static void type(Activity screen, int id, CharSequence text)
    {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Types the text in the chat's input and taps send. */
    public static void send(Activity chat, String text)
    {
        type(chat, R.id.chat_footer_input_edittext, text);
        chat.findViewById(R.id.chat_footer_send_btn).performClick();
        idle();
    }

    /** Opens the attachment panel and taps the item with the label. */
    public static void attach(Activity chat, int label)
    {
        chat.findViewById(R.id.chat_footer_attachment).performClick();
        idle();
        ViewGroup pages = (ViewGroup) chat.findViewById(R.id.attachment_panel_grid_container);
        for (int p = 0; p < pages.getChildCount(); p++)
        {
            android.widget.GridView grid = (android.widget.GridView) pages.getChildAt(p);
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
            {
                View item = grid.getAdapter().getView(i, null, grid);
                if (((TextView) item.findViewById(R.id.attachment_grid_item_name)).getText().toString().equals(chat.getString(label)))
                {
                    grid.performItemClick(item, i, i);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no attachment item " + chat.getString(label));
    }

    /** Starts the activity that the given one started for a result, as Android does. */
    public static Activity followForResult(Activity parent)
    {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
        try
        {
            Activity child = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
            results.put(child, new Object[] { parent, next.requestCode });
            return child;
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static final java.util.Map<Activity, Object[]> results = new java.util.HashMap<Activity, Object[]>();

    /** Hands a finished activity's result to the activity that started it for one; returns that one. */
    public static Activity returnResult(Activity child)
    {
        Object[] parent = results.remove(child);
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(child);
        shadowOf((Activity) parent[0]).receiveResult(new Intent(child, child.getClass()), shadow.getResultCode(), shadow.getResultIntent());
        idle();
        return (Activity) parent[0];
    }

    /**
     * A second user on the main socket, made of the project's codec classes only (the protocol
     * library keeps one hub per process, which the app under test holds).
     */
    public static final class Peer
    {
        private final java.net.Socket socket;
        private final java.io.DataInputStream in;
        private final long id;
        private long call = 1;

        /** Logs on with the credentials as Session does (PROTOCOL.md, method 0x02). */
        public Peer(Credentials c) throws Exception
        {
            id = c.getAccountId();
            socket = new java.net.Socket("127.0.0.1", server().getSocketPort());
            socket.setSoTimeout(10000);
            in = new java.io.DataInputStream(new java.io.BufferedInputStream(socket.getInputStream()));
            com.obdavio.transaction.codec.MultiByteTag challenge = request(0x02, 1);
            challenge.add(new Value((byte) 1, id));
            byte[] nonce = ask(challenge).getHeader((byte) 0x12).getBytes();
            com.obdavio.transaction.codec.MultiByteTag logon = request(0x02, 2);
            logon.add(new Value((byte) 1, id));
            logon.add(new Value((byte) 5, "android_2.2.0002"));
            logon.add(new Value((byte) 9, com.obvalin.feiliao.utils.misc.Md5Utils.md5Salted(id, nonce, c.getPassword())));
            logon.add(new Value((byte) 0x0b, 100001L));
            logon.add(new Value((byte) 0x0c, 189L));
            if (ask(logon).getCode() != (byte) 0x80) throw new IllegalStateException("peer logon refused");
        }

        /** Sends a text chat message (method 0x50, kind 1, plain route). */
        public void sendText(long to, String text) throws Exception
        {
            com.obdavio.transaction.codec.MultiByteTag m = request(0x50, 1);
            m.add(new Value((byte) 2, id));
            byte[] token = new byte[16];
            new java.util.Random().nextBytes(token);
            m.add(new Value((byte) 9, token));
            m.add(new Value((byte) 1, to));
            m.add(new Value((byte) 12, 0L));
            m.add(new Value((byte) 14, 0L));
            m.add(new com.obdavio.transaction.codec.LongValue(text));
            if (ask(m).getCode() != (byte) 0x80) throw new IllegalStateException("message refused");
        }

        public void close() throws IOException
        {
            socket.close();
        }

        private com.obdavio.transaction.codec.MultiByteTag request(int method, int sub)
        {
            com.obdavio.transaction.codec.MultiByteTag r = new com.obdavio.transaction.codec.MultiByteTag((byte) method);
            r.add(new Value((byte) 13, (long) sub));
            r.add(new Value((byte) 4, call++));
            return r;
        }

        /** Sends a request and reads until its answer; pushes are answered 0x8f (not handled here). */
        private com.obdavio.transaction.codec.Batch ask(com.obdavio.transaction.codec.Batch request) throws Exception
        {
            socket.getOutputStream().write(request.toBytes());
            socket.getOutputStream().flush();
            while (true)
            {
                com.obdavio.transaction.codec.Batch answer = standin.Wire.read(in);
                if (answer.getCode() < 0) return answer;
                com.obdavio.transaction.codec.MultiByteTag no = new com.obdavio.transaction.codec.MultiByteTag((byte) 0x8f);
                if (answer.containsHeader((byte) 4)) no.add(answer.getHeader((byte) 4));
                socket.getOutputStream().write(no.toBytes());
            }
        }
    }

    /** A content provider that holds nothing; the tests' providers override what they answer. */
    public static class Provider extends android.content.ContentProvider
    {
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(android.net.Uri u) { return null; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** FinAlarmReceiver keeps the AlarmManager of the Application it first met. */
    public static void resetAlarms() throws Exception
    {
        Field manager = com.obvalin.feiliao.receiver.FinAlarmReceiver.class.getDeclaredField("alarmManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /**
     * A second user's client (com.client.tracking.request.ChatPeer) logged on to the stand-in and
     * chatting with the user peer. The protocol classes keep their hub in statics, so the peer gets a
     * class loader of its own over the build's classes; it reports to events and takes commands.
     */
    @SuppressWarnings("unchecked")
    public static Consumer<String> peer(Credentials c, long peer, BlockingQueue<String> events) throws Exception
    {
        java.io.File target = new java.io.File("target");
        ClassLoader loader = new java.net.URLClassLoader(new URL[] { new java.io.File(target, "classes").toURI().toURL(),
                new java.io.File(target, "test-classes").toURI().toURL() }, (ClassLoader) null);
        return (Consumer<String>) loader.loadClass("com.client.tracking.request.ChatPeer")
                .getConstructor(long.class, byte[].class, byte[].class, String.class, int.class, long.class,
                        BlockingQueue.class)
                .newInstance(c.getAccountId(), c.getPassword(), c.getToken(), "127.0.0.1", server().getSocketPort(), peer, events);
    }

    /**
     * Starts a tab's activity with the main frame as its parent, as the TabHost does through the
     * frame's LocalActivityManager (which needs an ActivityThread that Robolectric does not give).
     */
    public static <T extends Activity> T tab(Activity frame, Class<T> activity)
    {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(activity,
                new Intent(frame, activity));
        shadowOf(controller.get()).setParent(frame);
        return controller.setup().get();
    }

    /** As waitFor, and the main looper's clock goes on with the real time, so posted delays run out. */
    public static boolean waitForTimed(Callable<Boolean> condition, int seconds) throws Exception
    {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(20))
        {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) return true;
        }
        return false;
    }

    /**
     * Answers the outside activity (gallery, camera) that the given one started for a result: the
     * answer gets the intent asked with and gives the result data; the result is RESULT_OK.
     */
    public static void answerForResult(Activity parent, java.util.function.Function<Intent, Intent> answer)
    {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(asked.intent, Activity.RESULT_OK, answer.apply(asked.intent));
        idle();
    }

    /** Clicks the view with the id on the screen and returns the screen it starts, or the same one. */
    public static Activity click(Activity screen, int id) throws Exception
    {
        screen.findViewById(id).performClick();
        return follow(screen, 0);
    }

    /** Clicks the view and waits up to the seconds for the screen to start another one. */
    public static Activity clickAndFollow(Activity screen, int id, int seconds) throws Exception
    {
        screen.findViewById(id).performClick();
        return follow(screen, seconds);
    }

    /** Waits up to the seconds for the screen to start another one, and starts it as Android does. */
    public static Activity follow(Activity screen, int seconds) throws Exception
    {
        final Activity from = screen;
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, seconds);
        idle();
        if (next[0] == null) next[0] = shadowOf(from).getNextStartedActivity();
        if (next[0] == null) return screen;
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    /** Taps the first link of the text view with the id (a ClikableSpanTextView). */
    public static void tapLink(Activity screen, int id)
    {
        TextView view = (TextView) screen.findViewById(id);
        android.text.Spanned text = (android.text.Spanned) view.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(view);
    }

    /** Waits up to the seconds for the app to show a toast (ToastUtils shows them 100 ms late); returns its text. */
    public static String toast(int seconds) throws Exception
    {
        org.robolectric.shadows.ShadowToast.reset();
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(20))
        {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
            String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            if (text != null) return text;
        }
        return null;
    }

    /** Clicks the positive button of the dialog shown last. */
    public static void confirmDialog()
    {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The phone has a SIM card, so the app may send SMS. */
    public static void simReady()
    {
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
    }

    /** Hands the SMS the app sent last (Robolectric's SmsManager keeps it) to the stand-in as the phone's SMS; returns it as "number: text". */
    public static String deliverSentSms(long fromMobile) throws Exception
    {
        // The app sends through the old android.telephony.gsm.SmsManager, which hands on to the SmsManager it holds.
        Field proxy = android.telephony.gsm.SmsManager.class.getDeclaredField("mSmsMgrProxy");
        proxy.setAccessible(true);
        final org.robolectric.shadows.ShadowSmsManager manager = shadowOf(
                (android.telephony.SmsManager) proxy.get(android.telephony.gsm.SmsManager.getDefault()));
        waitFor(() -> manager.getLastSentTextMessageParams() != null, 10);
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = manager.getLastSentTextMessageParams();
        manager.clearLastSentTextMessageParams();
        String query = "from=" + fromMobile + "&to=" + sms.getDestinationAddress() + "&text="
                + java.net.URLEncoder.encode(sms.getText(), "UTF-8");
        InputStream in = new URL("http://127.0.0.1:" + server().getHttpPort() + "/sms?" + query).openStream();
        while (in.read() >= 0) {}
        in.close();
        return sms.getDestinationAddress() + ": " + sms.getText();
    }

    /** The phone receives the SMS the stand-in sent it last: an SMS_RECEIVED broadcast with its GSM PDU. */
    public static void receiveSms(long mobile) throws Exception
    {
        String[] sms = server().getLastSms(mobile);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(sms[0].length());
        pdu.write(0x81); // unknown numbering plan
        String digits = sms[0].length() % 2 == 0 ? sms[0] : sms[0] + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] { 0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00 }); // time stamp
        byte[] text = sms[1].getBytes("UTF-16BE");
        pdu.write(text.length);
        pdu.write(text);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
        intent.putExtra("format", "3gpp");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BROADCAST_SMS);
        app.sendBroadcast(intent);
        idle();
    }

    /** As follow, but the main looper's clock runs on too (for screens that poll with postDelayed). */
    public static Activity followAsTimePasses(Activity screen, int seconds) throws Exception
    {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50))
        {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null)
                return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return screen;
    }

    /** Starts the activity that the given one started last, as Android does; returns it. */
    public static Activity launchNext(Activity from) throws Exception
    {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new IllegalStateException(from.getClass().getSimpleName() + " started nothing");
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /**
     * As tab, while the clock runs on (16 ms steps from another thread): screens that animate by
     * reposting a runnable until a Scroller's time is over (MyCardActivity scrolls past its header
     * on its first resume) would keep Robolectric's idle busy forever on a stopped clock.
     */
    public static <T extends Activity> T tabAsTimePasses(Activity frame, Class<T> activity) throws Exception
    {
        return asTimePasses(() -> tab(frame, activity));
    }

    /** Runs the steps while the clock runs on, as tabAsTimePasses (a card scrolls by a Scroller too). */
    public static <T> T asTimePasses(Callable<T> steps) throws Exception
    {
        try (AutoCloseable clock = clockRuns()) { return steps.call(); }
    }

    /** Idles the main looper for the real milliseconds while the clock runs on (a card scrolls past its header when it opens). */
    public static void idleAsTimePasses(int millis) throws Exception
    {
        try (AutoCloseable clock = clockRuns())
        {
            for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) idle();
        }
    }

    /**
     * Lets the clock run on (16 ms steps from another thread) until closed: screens that animate by
     * reposting a runnable until a Scroller's time is over would keep Robolectric's idle busy forever
     * on a stopped clock.
     */
    public static AutoCloseable clockRuns()
    {
        final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        final Thread clock = new Thread(() -> {
            while (!done.get())
            {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
                try { Thread.sleep(2); } catch (InterruptedException e) { return; }
            }
        });
        clock.setDaemon(true);
        clock.start();
        return () -> { done.set(true); clock.join(); };
    }
}
