/*
 * Runs the shake screen. It has four portrait slots, each with a ContactViewHolder stored as the
 * slot layout's tag; a slot animates while a shake is pending and then shows a found contact or an
 * empty result. A shake starts from the button or from ShakeSensorListener, which counts
 * accelerometer swings. startShake starts the animations, registers a ShakeResultCallback with the
 * shake manager and refreshes it. The result goes through LoadContactsRunnable and then
 * ClearHolderRunnable, PortraitUpdateRunnable or ShakeUiHandler, each of which marks a slot ready
 * again; isAllReady blocks new shakes and portrait taps until all four are ready.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.engine.EngineListener;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.feiliao.utils.misc.CommonUtils;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.Arrays;

public final class ShakeActivity extends BaseActivity implements
        OnClickListener {
    static final String TAG = ShakeActivity.class.getSimpleName();

    /**
     * Shared with PortraitUpdateRunnable, which loads found portraits through it.
     */
    static final PortraitLoader imageLoader = PortraitLoader.getInstance();

    /**
     * Idle images set in onCreate; slot i gets entry i.
     */
    private static final int[] portraitResIds = {
            R.drawable.shake_portrait_male, R.drawable.shake_portrait_female,
            R.drawable.shake_portrait_nearby, R.drawable.shake_portrait_random };

    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    private Vibrator vibrator = null;

    /**
     * The four slot layouts. Each tag holds that slot's ContactViewHolder, and the other classes
     * reach the holders through getTag.
     */
    LinearLayout[] portraitHolders;

    Dialog dialog = null;
    /**
     * One contact per slot, null for an empty slot. LoadContactsRunnable fills it, and it is saved
     * as the "data" parcelable array.
     */
    Contact[] contacts = new Contact[4];

    private ImageButton scrollButton;
    private ImageButton introButton;

    /**
     * The toasts are built once in onCreate and reused. Runnables cancel them and show them again,
     * and onStop cancels all six.
     */
    Toast shakeToast;

    Toast cantShakeToast;

    Toast shakeFailedToast;

    Toast removeBlockToast;

    private Toast waitToast;

    private Toast operateFailedToast;

    private static String stopHint;

    // 摇动的图片
    private int[] scrollFrameResIds = { R.drawable.shake_sim_scroll_1,
            R.drawable.shake_sim_scroll_2, R.drawable.shake_sim_scroll_3,
            R.drawable.shake_sim_scroll_4, R.drawable.shake_sim_scroll_5,
            R.drawable.shake_sim_scroll_6 };

    /**
     * 200 is the starting value. ContactViewHolder treats 201 as waiting and sets it when a found
     * contact is tapped.
     */
    int sayHiStatus = 200;

    /**
     * Swing-detection state that only ShakeSensorListener reads and writes: the start of the
     * current swing window, the swings counted in it, the acceleration in m/s² a swing must
     * exceed, and the sign of the last swing.
     */
    long lastShakeTime = 0;
    int shakeCount = 0;
    float shakeThreshold = 4.0f;
    float lastShakeDirection = 0f;

    @Override
    public final void onClick(View v) {
        // A button shake is refused with a toast when offline; shakes from the sensor path do not
        // check the network.
        if (v.getId() == R.id.btn_scroll) {
            if (AppCore.networkStatus.isConnected()) {
                startShake();
            } else {
                ToastUtils.showShortResource(R.string.network_bad);
            }
        } else if (v.getId() == R.id.iv_intro) {
            // Cancel, then show again 100 ms later, so the intro toast starts again on each tap.
            shakeToast.cancel();
            toastHandler.postDelayed(new ShowIntroToastRunnable(this), 100);
        }
    }

    /**
     * 开始摇动
     */
    final void startShake() {
        // A new shake cannot start until every slot of the previous one has finished.
        if (!isAllReady()) {
            return;
        }

        // 摇的时候不显示名字
        for (int i = 0; i < 4; i++) {
            ContactViewHolder holder = (ContactViewHolder) portraitHolders[i]
                    .getTag();
            holder.nameView.setVisibility(View.GONE);
        }

        if (vibrator != null) {
            vibrator.vibrate(500);
        }

        for (int i = 0; i < portraitHolders.length; i++) {
            ContactViewHolder holder = (ContactViewHolder) portraitHolders[i]
                    .getTag();
            // Each slot shows its own AnimationDrawable before the next loop starts them.
            holder.portraitView.setImageDrawable(holder.animation);
        }
        for (int i = 0; i < 4; i++) {
            ((ContactViewHolder) portraitHolders[i].getTag()).animation.start();
        }

        // The listener is set before refresh, so this refresh's result reaches a callback bound to
        // this activity.
        AppCore.getInstance().getShakeManager()
                .setListener(new ShakeResultCallback(this));
        AppCore.getInstance().getShakeManager().refresh();

        // Slots are marked not ready last. Each becomes ready again only through
        // ClearHolderRunnable, PortraitUpdateRunnable or ShakeUiHandler.
        for (int i = 0; i < portraitHolders.length; i++) {
            ContactViewHolder holder = (ContactViewHolder) portraitHolders[i]
                    .getTag();
            holder.ready = false;
        }
    }

    /**
     * Created with the activity on the main thread and used for the delayed toast shows.
     */
    Handler toastHandler = new Handler();

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        Logger.logDebugWithTag(TAG, "onCreate");
        // Window features must be requested before content is set, and here they are requested
        // before super.onCreate as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_shake);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        shakeToast = Toast.makeText(this, R.string.shake_toast,
                Toast.LENGTH_SHORT);
        shakeToast.setGravity(Gravity.TOP, 0, 0);

        cantShakeToast = Toast.makeText(this,
                getString(R.string.cant_shake_boddy), Toast.LENGTH_SHORT);

        operateFailedToast = Toast.makeText(this,
                getString(R.string.operate_failed), Toast.LENGTH_SHORT);
        stopHint = this.getString(R.string.shake_waitnotworry_rightbuttonstop);
        waitToast = Toast.makeText(this, stopHint, Toast.LENGTH_SHORT);
        shakeFailedToast = Toast.makeText(this,
                getString(R.string.shake_failed), Toast.LENGTH_SHORT);
        removeBlockToast = Toast.makeText(this,
                getString(R.string.around_blockchat_remove_toast),
                Toast.LENGTH_SHORT);
        scrollButton = (ImageButton) findViewById(R.id.btn_scroll);
        introButton = (ImageButton) findViewById(R.id.iv_intro);

        portraitHolders = new LinearLayout[4];
        portraitHolders[0] = (LinearLayout) findViewById(R.id.ln_portrait_1);
        portraitHolders[1] = (LinearLayout) findViewById(R.id.ln_portrait_2);
        portraitHolders[2] = (LinearLayout) findViewById(R.id.ln_portrait_3);
        portraitHolders[3] = (LinearLayout) findViewById(R.id.ln_portrait_4);

        // Each slot gets its own holder, which is also its portrait's click listener. ready starts
        // true so the first shake is allowed, and userId 0 marks the slot as empty.
        for (int i = 0; i < portraitHolders.length; i++) {
            ContactViewHolder holder = new ContactViewHolder(this);
            holder.portraitView = (ImageView) portraitHolders[i]
                    .findViewById(R.id.iv_portrait);
            holder.portraitView.setOnClickListener(holder);
            holder.nameView = (TextView) portraitHolders[i]
                    .findViewById(R.id.tv_portrait_name);
            holder.animation = createScrollAnimation();
            holder.ready = true;
            holder.userId = 0;
            portraitHolders[i].setTag(holder);
        }

        scrollButton.setOnClickListener(this);
        introButton.setOnClickListener(this);

        for (int i = 0; i < portraitHolders.length; i++) {
            ((ContactViewHolder) portraitHolders[i].getTag()).animation = createScrollAnimation();
        }

        // Idle images: slot i shows portraitResIds[i] until a shake replaces it.
        for (int i = 0; i < portraitHolders.length; i++) {
            ContactViewHolder holder = (ContactViewHolder) portraitHolders[i]
                    .getTag();
            holder.portraitView.setImageResource(portraitResIds[i]);
        }
    }

    @Override
    public final void onDestroy() {
        Logger.logDebugWithTag(TAG, "onDestroy");
        super.onDestroy();
        resetHolders();
        scheduleStopAnimations();
    }

    /**
     * 停止所有动画
     */
    final void scheduleStopAnimations() {

        // Sends ShakeUiHandler one message per slot, each carrying that slot's holder and
        // staggered by 500 ms: slots 0 to 3 stop at 0, 500, 1000 and 1500 ms.
        for (int i = 0; i < portraitHolders.length; i++) {
            Message msg = uiHandler.obtainMessage();
            msg.obj = (ContactViewHolder) portraitHolders[i].getTag();
            uiHandler.sendMessageDelayed(msg, 500 * i);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The listener is registered only between onResume and onPause, so shakes are detected
        // only while the screen is in front.
        sensorManager.unregisterListener(sensorListener, accelerometer);
    }

    @Override
    protected final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the array saved under "data"; copyOf with Contact[].class gives a typed
        // array. Entry i maps to portraitHolders[i], so the array must hold at most four entries.
        Parcelable[] data = savedInstanceState.getParcelableArray("data");
        contacts = Arrays.copyOf(data, data.length, Contact[].class);
        for (int i = 0; i < contacts.length; i++) {
            Contact contact = contacts[i];
            ContactViewHolder holder = (ContactViewHolder) portraitHolders[i]
                    .getTag();
            if (contact != null) {
                holder.userId = contact.getContactId();
                holder.userName = contact.getLocalName();
                holder.nameView.setText(holder.userName);
                holder.nameView.setVisibility(View.VISIBLE);

                // If the shake manager no longer holds the contact, the no-portrait image is shown
                // instead.
                final ContactSocial social = AppCore.getInstance()
                        .getShakeManager().findContact(contact.getContactId());

                if (social == null) {
                    holder.portraitView.setImageResource(R.drawable.shake_no_portrait);
                } else {
                    PortraitImageLoader portrait = social.getPortraitAt(0);
                    if (portrait != null) {
                        imageLoader
                                .displayResource(
                                        portrait.portraitId,
                                        social.getType(),
                                        holder.portraitView,
                                        R.drawable.shake_no_portrait);
                    } else {
                        holder.portraitView.setImageBitmap(PortraitHelper.shakePortrait);
                    }
                }
            } else {
                // An empty saved slot shows the no-result image with a blank name.
                holder.userId = 0;
                holder.userName = "";
                holder.nameView.setText(holder.userName);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.portraitView
                        .setImageResource(R.drawable.shake_no_result);
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME gives a fast sampling rate for the 500 ms swing window in
        // ShakeSensorListener.
        sensorManager.registerListener(sensorListener, accelerometer,
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        Logger.logDebugWithTag(TAG, "onDestroy");
        super.onSaveInstanceState(outState);
        // Saves the four slots, including nulls, so onRestoreInstanceState can redraw them.
        outState.putParcelableArray("data", contacts);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        shakeFailedToast.cancel();
        shakeToast.cancel();
        cantShakeToast.cancel();
        operateFailedToast.cancel();
        waitToast.cancel();
        removeBlockToast.cancel();
    }

    /**
     * True only when the holder of every slot is ready. It is checked before a shake starts and
     * before a portrait tap is handled.
     */
    final boolean isAllReady() {
        for (int i = 0; i < portraitHolders.length; i++) {
            ContactViewHolder holder = (ContactViewHolder) portraitHolders[i]
                    .getTag();
            if (!holder.ready) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a looping animation with one 120 ms frame per entry of scrollFrameResIds, in the
     * order given by the index array res. Six frames give a 720 ms loop.
     */
    private AnimationDrawable createScrollAnimation() {
        int[] res = new int[scrollFrameResIds.length];
        AnimationDrawable drawable = new AnimationDrawable();
        CommonUtils.shuffle(res);
        for (int i = 0; i < res.length; i++) {
            drawable.addFrame(getResources().getDrawable(scrollFrameResIds[res[i]]), 120);
        }
        drawable.setOneShot(false);
        return drawable;
    }

    /**
     * Sets every holder's result image to no-result and empties its name without touching any
     * view. The views change only when ShakeUiHandler or a runnable shows the name.
     */
    final void resetHolders() {

        for (int i = 0; i < 4; i++) {
            ContactViewHolder holder = (ContactViewHolder) portraitHolders[i]
                    .getTag();
            holder.resultImageRes = R.drawable.shake_no_result;
            holder.userName = "";
        }
    }

    /**
     * Handles the stop messages from scheduleStopAnimations and runs the runnables that other
     * classes post.
     */
    Handler uiHandler = new ShakeUiHandler(this);

    private SensorEventListener sensorListener = new ShakeSensorListener(this);

    /**
     * Passed to requestContacts in LoadContactsRunnable; it is told when each contact's details
     * are ready.
     */
    EngineListener contactListener = new ShakeContactCallback(this);

}
