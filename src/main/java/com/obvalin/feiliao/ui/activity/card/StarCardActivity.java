/*
 * Shows a robot's star card: a header background, a portraits view and two buttons as scrolling
 * children, plus a mood view and a bottom content view in a separate overlay layer. The robot is
 * handed over through the static pendingCard field, which initViews takes and clears. loadData
 * rebuilds the scrolling children each time it runs, but builds the overlay views and hooks the
 * scroll and layout listeners only on its first run. layoutPhotoView and layoutBottomView place
 * the overlay views for a scroll offset, and onDestroy detaches the robot's listener and recycles
 * the header background.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.datastruct.RobotListener;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.ui.activity.card.childview.ButtonCardView;
import com.obvalin.feiliao.ui.activity.card.childview.CardContentView;
import com.obvalin.feiliao.ui.activity.card.childview.CardHeaderBackground;
import com.obvalin.feiliao.ui.activity.card.childview.MoodCardView;
import com.obvalin.feiliao.ui.activity.card.childview.StarPortraitsCardView;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.system.IntPair;
import com.obvalin.felio.R;

public class StarCardActivity extends BaseCardActivity
{
    /**
     * One-shot handoff slot that must be set before this activity starts; initViews clears it, so
     * a launch without setting it again closes at once.
     */
    public static RobotInfo pendingCard = null;
    /**
     * getFirst is used as the screen width (right edge of the overlay views), and getSecond as the
     * screen height.
     */
    IntPair screenMetrics = null;
    /**
     * Last bounds given to the mood view; updated only when a layout is actually applied.
     */
    Rect photoRect = new Rect();
    Rect bottomRect = new Rect();
    CardHeaderBackground panel = null;
    CardContentView bottomView;
    MoodCardView photoView;
    View.OnClickListener clickListener = new StarCardCloseClickListener(this);
    /**
     * Keeps the overlay views and their listeners from being created twice when loadData runs
     * again.
     */
    private boolean firstLoad = true;
    RobotInfo card;
    StarPortraitsCardView infoView;
    private ButtonCardView nameView;
    ButtonCardView enterAppView;

    /**
     * Moves the mood view up with the given scroll offset once it passes the header.
     */
    static void layoutPhotoView(StarCardActivity activity, int offset)
    {
        View view = activity.photoView.getView();
        int left = view.getLeft();
        int right = activity.screenMetrics.getFirst();
        int top;
        int bottom;
        // While the offset is within the header content, the view stays at the top; past it, the
        // view rises by the excess, e.g. content height 200 and offset 250 give top -50.
        if (offset > activity.panel.getContentHeight())
        {
            top = activity.panel.getContentHeight() - offset;
            bottom = view.getHeight() + top;
        }
        else
        {
            top = 0;
            bottom = view.getHeight() + 0;
        }
        // top equals bottom only when the view's height is 0, so a view not yet measured keeps its
        // current layout.
        if (top != bottom)
        {
            activity.photoRect.set(left, top, right, bottom);
            view.layout(left, top, right, bottom);
        }
    }

    /**
     * Places the bottom view for the given scroll offset, docking it near the screen bottom when needed.
     */
    static void layoutBottomView(StarCardActivity activity, int offset)
    {
        View view = activity.bottomView.getView();
        int left = view.getLeft();
        int right = activity.screenMetrics.getFirst();
        int bottom;
        int top;
        // The bottom edge ends up as the smaller of headerHeight - offset and screen height -
        // 75dp; e.g. screen 1280, 75dp = 150px, header 1500: offset 300 gives 1430 < 1500, so it
        // docks at 1130 with the name highlighted, and offset 400 gives bottom 1100.
        if (activity.screenMetrics.getSecond() + offset - DensityUtil.dipToPx(activity, 75.0F) < activity.panel.headerHeight)
        {
            bottom = activity.screenMetrics.getSecond() - DensityUtil.dipToPx(activity, 75.0F);
            top = bottom - view.getHeight();
            activity.bottomView.setNameHighlight(true);
        }
        else
        {
            bottom = activity.panel.headerHeight - offset;
            top = bottom - view.getHeight();
            activity.bottomView.setNameHighlight(false);
        }
        // As above, a zero-height view is skipped rather than laid out.
        if (top != bottom)
        {
            activity.bottomRect.set(left, top, right, bottom);
            view.layout(left, top, right, bottom);
        }
    }

    /**
     * Refreshes the views that show the robot's portraits and voice after its state changed.
     */
    final void refreshCard()
    {
        // Both views are created in loadData, so this must not run before loadData has.
        this.infoView.refreshPortraits();
        this.bottomView.refreshCard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Measured before super.onCreate so the display size is already set when the base class
        // starts creating the card.
        this.screenMetrics = DensityUtil.getDisplayInfo(this);
        super.onCreate(savedInstanceState);
        setLeftButtonListener(this.clickListener);
        setCardTitle();
    }

    @Override
    protected void onDestroy()
    {
        if (this.card != null)
        {
            // Detaches the robot's listener so it no longer holds this activity after it is
            // destroyed.
            this.card.setListener((RobotListener) null);
        }
        if (this.panel != null)
        {
            // The header is the only child whose background is recycled explicitly; loadData does
            // the same before replacing it.
            this.panel.recycleBackground();
        }
        super.onDestroy();
    }

    @Override
    public final void initViews()
    {
        // The slot is taken and cleared in one step, so a later launch cannot pick up the same
        // robot by mistake.
        this.card = pendingCard;
        pendingCard = null;
        if (this.card == null)
        {
            // With no robot, getCardData returns null and the screen closes.
            finish();
        }
        else
        {
            // From here the robot reports load progress to a listener bound to this activity.
            this.card.setLoadCallback(new StarCardDataListener(this));
        }
    }

    @Override
    public final SortableItem getCardData()
    {
        return this.card;
    }

    @Override
    public final void loadData()
    {
        refreshOnUiThread();
        // loadData can run more than once, so the previous header's background is released before
        // a new header replaces it.
        if (this.panel != null)
        {
            this.panel.recycleBackground();
        }
        this.panel = new CardHeaderBackground(this);
        addChildView(this.panel);
        // The button label is the label of the first primary item, the one the button acts on.
        String name = card.getPrimaryItem(0).getSender();
        nameView = new ButtonCardView(this, name, new StarCardRefreshClickListener(this));
        enterAppView = new ButtonCardView(this,
                context.getString(R.string.starcard_enterapp), new StarCardChatClickListener(this));
        // The enter-app button is visible only for an enabled robot.
        if (this.card.isEnabled()) {
        	enterAppView.getView().setVisibility(View.VISIBLE);
        } else {
        	enterAppView.getView().setVisibility(View.GONE);
        }
        infoView = new StarPortraitsCardView(this, this.card);
        addChildView(infoView);
        addChildView(nameView);
        addChildView(enterAppView);
        if (this.firstLoad)
        {
            this.firstLoad = false;
            // The overlay is cleared first, so it holds exactly the mood view and the bottom view.
            this.layerView.setVisibility(View.VISIBLE);
            this.layerView.removeAllViews();
            photoView = new MoodCardView(this, card.getDescription());
            this.layerView.addView(photoView.getView());
            // The mood view is hidden when the description is empty, but it is still added to the
            // overlay.
            if (ContactUtils.isEmpty(card.getDescription())) {
            	photoView.getView().setVisibility(View.GONE);
            } else {
            	photoView.getView().setVisibility(View.VISIBLE);
            }
            bottomView = new CardContentView(this);
            this.layerView.addView(bottomView.getView());
            // These listeners are hooked once, together with the overlay views they position.
            this.contentScroll.setScrollCallback(new StarCardScrollListener(this));
            this.layerView.setLayoutListener(new StarCardLayoutListener(this));
        }
    }

}
