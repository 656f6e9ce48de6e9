/*
 * Hub screen for notes with write, collect and box buttons. Write and box start other activities,
 * but write only does so while the shown quota is not "0". Collect, when connected, hides the main
 * layout and slides an image down, leaving what follows to AnimationEndListener. onResume
 * refreshes the quota and registers the message listener and onPause clears it, so the listener is
 * registered only between the two. Static helpers that take the activity switch back to the main
 * layout, show a reusable progress dialog, or post its dismissal to the main thread.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MessageListener;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

public class NoteActivity extends BaseActivity implements View.OnClickListener {
    final static String logTag = NoteActivity.class.getSimpleName();
    static String noteType = "3";
    RelativeLayout mainLayout = null;
    RelativeLayout animationLayout;
    TextView quotaText = null; // 免费写便签数量
    private ImageView writeButton = null; // 写便签按钮.
    private ImageView collectButton = null; // 漂流瓶按钮
    private ImageView boxButton = null; // 便签盒子按钮
    ImageView animationImage = null;

    /**
     * Created once per activity and registered with the message manager on each onResume.
     */
    private MessageListener noteListener = new NoteActivityListener(this);

    /**
     * Created with the activity on the main thread, so tasks posted to it run there.
     */
    Handler handler = new Handler();
    Dialog progressDialog = null;
    private CountDownTimer countDownTimer = null;

    /**
     * Runs DismissDialogTask on the thread that created the handler, which is the main thread.
     */
    static void postUpdate(NoteActivity activity) {
        activity.handler.post(new DismissDialogTask(activity));
    }

    static void showMainLayout(NoteActivity activity) {
        activity.mainLayout.setVisibility(View.VISIBLE);
        activity.animationImage.setVisibility(View.GONE);
        activity.animationLayout.setVisibility(View.GONE);
    }

    static void showProgressDialog(NoteActivity activity) {
        if (activity.progressDialog == null) {
            activity.progressDialog = DialogFactory.createProgressDialog(activity, null,
                    activity.getString(R.string.note_get_in), true);
        }
        activity.progressDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate and setContentView so the window has no
        // status bar from its first layout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discover_note);

        mainLayout = (RelativeLayout) findViewById(R.id.note_main_layout);
        quotaText = (TextView) findViewById(R.id.note_write_quota);
        writeButton = (ImageView) findViewById(R.id.note_write);
        collectButton = (ImageView) findViewById(R.id.note_collect);
        boxButton = (ImageView) findViewById(R.id.note_box);
        animationImage = (ImageView) findViewById(R.id.note_animation_image);
        animationLayout = (RelativeLayout) findViewById(R.id.note_animation_layout);

        writeButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        boxButton.setOnClickListener(this);

        // Only the main layout is visible at start; the collect button reveals the animation
        // views.
        animationImage.setVisibility(View.GONE);
        animationLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppCore appCore = AppCore.getInstance();
        // Both lifecycle methods check the manager for null, so the screen still opens when it is
        // absent.
        if (appCore.getMessageManager() != null) {
            appCore.getMessageManager().clearListener();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppCore appCore = AppCore.getInstance();
        if (appCore.getMessageManager() != null) {
            // The quota is refreshed before it is read, and its text is what onClick later
            // compares with "0" to block writing.
            appCore.getMessageManager().refreshQuota();
            appCore.getMessageManager().setListener(noteListener);
            String quota = String.valueOf(appCore.getMessageManager().getQuota());
            if (quota == null) {
                quota = "0"; // 先赋个初始值，不然就空了。
            }
            quotaText.setText(quota);
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the collect animation image is showing, any key, not just back, is consumed and
        // returns the user to the main layout instead of leaving the screen.
        if (this.animationImage.getVisibility() == View.VISIBLE) {
            this.animationImage.setVisibility(View.GONE);
            this.mainLayout.setVisibility(View.VISIBLE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {

        Intent newIntent = null;
        int CF = Intent.FLAG_ACTIVITY_NO_USER_ACTION;

        // Write is refused with a toast when the quota text is exactly "0"; any other text, such
        // as "3", opens the writing screen.
        if (view.equals(writeButton)) {
            if (quotaText.getText().toString().equals("0")) {
                // 写便签
                ToastUtils.showShortResource(R.string.note_quoat_full);
                return;
            } else {
                newIntent = new Intent();
                newIntent.setClass(NoteActivity.this, NoteWriteActivity.class);
                CrashReporter.getInstance().recordCrash(24002);
            }
        } else if (view.equals(boxButton)) {
            // 便签仓库
            newIntent = new Intent();
            newIntent.setClass(NoteActivity.this, NoteBoxActivity.class);
            CrashReporter.getInstance().recordCrash(24004);
        } else if (view.equals(collectButton)) {
            // 打开漂流瓶活动
            if (AppCore.networkStatus.isConnected()) {
                mainLayout.setVisibility(View.GONE);
                animationImage.setVisibility(View.VISIBLE);
                animationLayout.setVisibility(View.VISIBLE);

                // Moves the image only vertically, from -232 to -30 pixels relative to its layout
                // position, so it drops 202 pixels over 2000 ms while speeding up; fillAfter keeps
                // it at the end point, and the early return means no intent is started here.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F,
                        -232.0F, -30.0F);
                translateAnimation.setAnimationListener(new AnimationEndListener(this));
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                translateAnimation.setDuration(2000);
                translateAnimation.setFillAfter(true);
                animationImage.startAnimation(translateAnimation);
                return;
            } else {
                ToastUtils.showShortResource(R.string.network_bad);
                newIntent = null;
            }
        }
        if (newIntent != null) {
            newIntent.setFlags(CF);
            startActivity(newIntent);
        }
    }
}
