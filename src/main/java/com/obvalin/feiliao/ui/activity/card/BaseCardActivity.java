/*
 * Base activity for card screens. onCreate inflates a shared layout and binds the title bar
 * buttons, scroll view, layer and content container. Every onResume either finishes the activity
 * when isAvailable() is false or calls initViews() then loadData(). Subclasses use the protected
 * setters to show the back and more buttons, add card views and set the title. All of these must
 * be called after onCreate, because the views they use are bound there.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.card.childview.CustomScrollView;
import com.obvalin.felio.R;

/**
 * Base activity for card screens.
 * 
 */
public abstract class BaseCardActivity extends BaseActivity {

    public    static final String TAG = BaseCardActivity.class.getSimpleName();
    /**
     * Static, so one value is shared by all instances and outlives any single activity.
     */
    public    static       SortableItem currentCard = null;
    protected              SortableItem cardData = null;
    protected long cardId = 0;
    /**
     * Holds -1 until setExtraId is called.
     */
    private   long extraId = -1;

    public  CustomScrollView contentScroll = null;
    protected LinearLayout contentContainer;
    protected LinearLayout helpView;
    protected CustomRelativeLayout layerView;
    protected Context context;
    
    private TextView titleView;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView topRightView;
    

    /**
     * @param cardId identify the card
     */
    public final void setCardId(final long cardId) {
        this.cardId = cardId;
    }

    /**
     * Set top left button click listener.
     * 
     * @param listener OnClickListener
     */
    protected final void setLeftButtonListener(final View.OnClickListener listener) {
    	// The back button is hidden in onCreate and stays hidden until this is called.
    	leftButton.setBackgroundResource(R.drawable.common_back_selector);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(View.VISIBLE);
    }

    /**
     * Set card data.
     * 
     * @param data SortableItem
     */
    protected final void setCardData(final SortableItem data) {
        cardData = data;
    }

    /**
     * Adds the card's view to the content container, with its layout params if it has any.
     * 
     * @param card CardBase
     */
    protected final void addChildView(CardBase card) {
        // A card with no view is logged and skipped rather than added.
        if (card.getView() != null) {
            if (card.getLayoutParams() != null) {
                contentContainer.addView(card.getView(), card.getLayoutParams());
            } else {
                // Without layout params, the container's default params are used.
                contentContainer.addView(card.getView());
            }
        } else {
            Log.e(TAG, "Child view is null!");
        }
    }

    /**
     * @param extraId long
     */
    public final void setExtraId(final long extraId) {
        this.extraId = extraId;
    }

    /**
     * Set listener for the top right button; a null listener hides it.
     * 
     * @param listener OnClickListener
     */
    public final void setRightButtonListener(final View.OnClickListener listener) {
        
    	// The background is set even when the view is about to be hidden.
    	topRightView.setBackgroundResource(R.drawable.btn_card_more_bg);
    	if (listener == null) {
            topRightView.setVisibility(View.GONE);
        } else {
        	topRightView.setVisibility(View.VISIBLE);
        	// The image button stays hidden; the text view takes over as the visible top-right
        	// control.
        	rightButton.setVisibility(View.GONE);
        	topRightView.setOnClickListener(listener);
        }
    }

    /**
     * Sets the card title.
     */
    protected final void setCardTitle() {
         titleView.setText(R.string.card_title);
    }

    /**
     * Runs a ClearPagesRunnable on the UI thread.
     */
    protected final void refreshOnUiThread() {
        // The runnable is posted through runOnUiThread, so this may be called from a worker
        // thread.
        runOnUiThread(new ClearPagesRunnable(this));
    }

    /**
     * Called in onResume() after initViews().
     */
    public abstract void loadData();

    /**
     * Called in onResume() before loadData().
     */
    public abstract void initViews();

    public SortableItem getCardData() {
        return cardData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_card);
        
        leftButton = (ImageView)findViewById(R.id.main_top_left_controller);
        rightButton = (ImageView)findViewById(R.id.main_top_right_controller);
        titleView = (TextView)findViewById(R.id.main_top_center_controller);
        topRightView = (TextView)findViewById(R.id.card_top_rignt_controller);
        // Both image buttons start hidden; only the setters reveal them.
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        
        contentScroll = (CustomScrollView) findViewById(R.id.card_content_scroll);
        layerView = (CustomRelativeLayout) findViewById(R.id.layout_feiliao_card_layer);
        contentContainer = (LinearLayout) findViewById(R.id.card_content_container);
        helpView = (LinearLayout) findViewById(R.id.card_help_view);
        // Kept as a Context field for subclasses.
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These checks run on every resume, not only the first, so initViews and loadData repeat
        // each time the activity returns to the foreground and must tolerate it.
        if (!isAvailable()) {
            finish();
        } else {
            initViews();
            loadData();
        }
    }

    protected boolean isAvailable() {
        // By default the activity is always available; a subclass returns false to finish instead
        // of loading.
        return true;
    }

    public final long getCardId() {
        return this.cardId;
    }

    public final long getExtraId() {
        return this.extraId;
    }
}
