/*
 * Base for the pages hosted inside MainContainerActivity, sharing their touch routing with the
 * sliding menu. ChildTouchListener takes each touch sequence: it holds touchLock from down to
 * release and feeds gestureDetector, whose ChildGestureListener sets touchState to choose whether
 * the child view or the parent's drawer listener gets the rest of the sequence. Touches no view
 * consumes go to the parent's mainTouchListener directly. The class also registers a receiver for
 * system message changes and sets the menu button background by the pending count.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.utils.system.gesture.GestureCallback;
import com.obvalin.feiliao.utils.system.gesture.GestureDetectorHelper;
import com.obvalin.felio.R;

import java.util.concurrent.Semaphore;

public class BaseMainChildActivity extends BaseActivity
{

    /**
     * Lock held for the duration of one touch sequence
     */
    public final Semaphore touchLock = new Semaphore(1);

    /**
     * Menu click
     */
    public View.OnClickListener clickListener = new MenuClickListener(this);

    /**
     * BroadcastReceiver
     */
    private BroadcastReceiver systemMsgReceiver = new SystemMsgReceiver(this);

    @Override
    protected void registerReceivers()
    {
        super.registerReceivers();

        final IntentFilter systemMsgFilter = new IntentFilter();
        systemMsgFilter.addAction("com.obvalin.feiliao.action.SYSTEM_MSG_CHANGED");
        // Paired with the unregisterReceiver in unregisterReceivers; both also run the
        // BaseActivity versions first.
        this.registerReceiver(this.systemMsgReceiver, systemMsgFilter);
    }

    @Override
    protected void unregisterReceivers()
    {
        super.unregisterReceivers();
        this.unregisterReceiver(this.systemMsgReceiver);
    }

    TouchState touchState;

    protected GestureDetector gestureDetector;

    /**
     * Picks the menu background by the unread state
     *
     * @param rootView
     */
    protected final void applyMenuBackground(View rootView) {
        if (rootView != null && showMenuButton()) {
           // A count of zero picks the plain menu drawable; any other value, negative included,
           // picks the news drawable.
           int unreadState = AppCore.getInstance().getConversationList().countPending();
              if (unreadState == 0) {
                  rootView.setBackgroundResource(R.drawable.main_top_menu_s);
              } else {
                  rootView.setBackgroundResource(R.drawable.main_top_menu_news_s);
              }
        }
    }

    /**
     * Menu butten
     *
     * @return true open button, otherwise false
     */
    protected boolean showMenuButton()
    {
        // Subclasses return false to skip the background update in applyMenuBackground.
        return true;
    }

    protected View.OnTouchListener touchListener = new ChildTouchListener(this);

    GestureCallback gestureListener = new ChildGestureListener(this);

    /**
     * Must run before ChildTouchListener gets a down event, because that listener calls
     * gestureDetector on every down and would throw on a null field.
     */
    protected final void initGestureDetector()
    {
        final GestureDetectorHelper gestureDetectorHelper = new GestureDetectorHelper(
                getBaseContext(), this.gestureListener);
        this.gestureDetector = gestureDetectorHelper.build();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The activity must be hosted in MainContainerActivity, since the cast fails for any other
        // parent. The event goes to the drawer listener with mainContainer as its view.
        final MainContainerActivity newParent= ((MainContainerActivity) getParent());
        return newParent.mainTouchListener.onTouch(newParent.mainContainer, event);
    }

}
