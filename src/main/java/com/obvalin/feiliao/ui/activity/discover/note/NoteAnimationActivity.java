/*
 * Fullscreen screen that reads an animation type from its intent and posts NoteAnimationTask to
 * the image view, which runs it on the main thread once the view is attached. The back key is
 * ignored while backBlocked is true.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

public class NoteAnimationActivity extends BaseActivity {
    final static String logTag = NoteAnimationActivity.class.getSimpleName();
    /**
     * Static, so these values are shared by every instance of this activity rather than stored per
     * screen.
     */
    public static String pickNoteExtra = "pick_note";
    public static boolean pickEnabled = false;
    public static long noteId = -1;
    public static String pieceIdExtra = "pieceId";

    int animationType = 0;

    private boolean backBlocked = true;

    AnimationDrawable frameAnimation;
    ImageView animationImage = null;
    private Dialog dialog = null;
    private Handler handler = new Handler();
    CountDownTimer countdownTimer = null;
    CountDownTimer countdownTimerB = null;
    CountDownTimer countdownTimerC = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_note_animation);
        Intent i = getIntent();

        if (i != null) {
            // A missing intent or missing extra leaves the type at 0.
            animationType = i.getIntExtra("NOTE_ANIMATION_TYPE", 0);
        }

        animationImage = (ImageView) findViewById(R.id.note_animation_image);
        backBlocked = true;
        animationImage.post(new NoteAnimationTask(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so back does
        // nothing while blocked; other keys and an unblocked back go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && backBlocked) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
