/*
 * Routes one touch sequence of a child page between its own view, the gesture detector and the
 * parent's drawer listener. A down event takes touchLock, resets touchState to DETECTOR and feeds
 * both the drawer and the detector, whose callback may switch the state. Move events are then
 * routed by the state and by whether the menu is open. Any other action finishes the sequence and
 * releases the lock. Events given to the drawer are turned into ACTION_CANCEL, so the child view
 * sees a cancel instead.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.view.MotionEvent;
import android.view.View;

final class ChildTouchListener implements View.OnTouchListener
{
    private final BaseMainChildActivity owner;

    ChildTouchListener(final BaseMainChildActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event)
    {
        final MainContainerActivity newParent= ((MainContainerActivity) owner.getParent());
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Wait for event
            try
            {
                // Blocks until the previous sequence has released the lock; if interrupted, it
                // logs the error and goes on without the permit.
                this.owner.touchLock.acquire();
            }
            catch (final InterruptedException e)
            {
                e.printStackTrace();
            }

            this.owner.touchState = TouchState.DETECTOR;
            newParent.mainTouchListener.onTouch(newParent.mainContainer, event);
            this.owner.gestureDetector.onTouchEvent(event);
            // When the menu is open the down is consumed, so the child view never starts a press
            // while the page is slid aside.
            return newParent.isMenuOpen();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (!newParent.isMenuOpen())
            {
                // With the menu closed and the state TAP2LOCAL_VIEW, nothing is done and false
                // lets the child view handle the move.
                if (this.owner.touchState == TouchState.DETECTOR)
                {
                    // First only check state
                    this.owner.gestureDetector.onTouchEvent(event);
                }
                else if (this.owner.touchState == TouchState.TAP2MAINCONTAINER)
                {
                    newParent.mainTouchListener.onTouch(newParent.mainContainer, event);
                    // Ignore this event
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
            else
            {
                // While the menu is open, no move reaches the child as a move: every branch
                // rewrites it to ACTION_CANCEL.
                if (this.owner.touchState == TouchState.DETECTOR)
                {
                    this.owner.gestureDetector.onTouchEvent(event);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return true;
                }
                else if (this.owner.touchState == TouchState.TAP2MAINCONTAINER)
                {
                    newParent.mainTouchListener.onTouch(newParent.mainContainer, event);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                else
                {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        else
        {
            // Covers up, cancel and every action other than down or move, which ends the sequence.
            if (this.owner.touchState == TouchState.DETECTOR)
            {
                newParent.mainTouchListener.onTouch(newParent.mainContainer, event);
                this.owner.gestureDetector.onTouchEvent(event);
            }
            else if (this.owner.touchState != TouchState.TAP2LOCAL_VIEW)
            {
                newParent.mainTouchListener.onTouch(newParent.mainContainer, event);
                this.owner.gestureDetector.onTouchEvent(event);
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
            // Releases the permit taken on down so the next sequence can start; it runs for every
            // end action, whatever the state.
            this.owner.touchLock.release();
        }
        return false;
    }
}
