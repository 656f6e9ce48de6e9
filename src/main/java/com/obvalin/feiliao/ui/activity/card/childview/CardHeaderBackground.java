/*
 * Builds the card header's background and works out the header's pixel height from the background
 * image's aspect ratio. The constructor finds the views, attaches the tap listener only on the
 * user's own card, and calls loadBackground. loadBackground picks the self contact's background, a
 * contact's background, a robot's bd portrait or the bundled bg_card_header image, then sets
 * headerHeight, contentHeight and totalHeight. getLayoutParams returns headerHeight, so
 * loadBackground must run before the header is laid out; a later call resizes a header that is
 * already attached.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.system.IntPair;
import com.obvalin.felio.R;

public final class CardHeaderBackground extends CardBase implements View.OnClickListener
{
    private ImageView backgroundView = null;
    
    /**
     * Pixel height of the header: the background scaled to the display width plus 50dp. It is set
     * by loadBackground and is zero until that runs.
     */
    public int headerHeight = 0;
    /**
     * headerHeight less 200dp in total, that is, the scaled background less 150dp. It goes
     * negative when the scaled image is shorter than 150dp.
     */
    public int contentHeight = 0;
    public int totalHeight = 0;
    
    Bitmap background = null;
    
    private View.OnClickListener backgroundClickListener = new BackgroundClickListener(this);
    
    /**
     * The first value of the display info serves as the target width when the background's height
     * is scaled in loadBackground.
     */
    IntPair displayInfo;
    
    /**
     * On cards other than the user's own, the background image is set on this view rather than on
     * backgroundView.
     */
    private View cardBack;
    
    // constructor
    public CardHeaderBackground(BaseCardActivity activity)
    {
        super(activity);
        
        // get display info
        displayInfo = DensityUtil.getDisplayInfo(activity);
        
        cardBack = cardView.findViewById(R.id.card_back);
        backgroundView = (ImageView)cardView.findViewById(R.id.layout_feiliao_card_background);
        
        if (activity instanceof MyCardActivity)
        {
            backgroundView.setOnClickListener(backgroundClickListener);
        }

        // init background
        loadBackground();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.layout_feiliaocard_header;
    }

    @Override
    public void initCard()
    {
    }
    
    /**
     * Both branches return full width and headerHeight, so the result reflects whatever
     * loadBackground last computed.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams()
    {
        if (activity instanceof MyCardActivity)
        {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headerHeight);
        }
        
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headerHeight);
    }

    public int getContentHeight()
    {
        return contentHeight;
    }
    
    /**
     * Nulling the field after recycling makes a second call do nothing.
     */
    public void recycleBackground()
    {
        if (background != null)
        {
            background.recycle();
            background = null;
        }
    }
    
    public void loadBackground() {
        
        if (activity instanceof MyCardActivity)
        {
            SelfContact contact = AppCore.getInstance().getSyncManager().getSelfContact();
            Bitmap bitmap;

            if (contact.getBackgroundBitmap() != null)
            {
                bitmap = contact.getBackgroundBitmap();
                backgroundView.setScaleType(ImageView.ScaleType.FIT_END);
                backgroundView.setImageBitmap(bitmap);
            }
            else
            {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_card_header);
                backgroundView.setScaleType(ImageView.ScaleType.FIT_END);
                backgroundView.setImageResource(R.drawable.bg_card_header);
            }
            
            // Example: a 720x360 bitmap with a display value of 1080 gives 360*1080/720 = 540 px,
            // plus 50dp (150 px at density 3) = 690. Multiplying before dividing keeps integer
            // truncation small.
            headerHeight = (bitmap.getHeight() * displayInfo.getFirst() / bitmap.getWidth()) 
                         + DensityUtil.dipToPx(activity, 50.0F);
            
            // Continuing the example at density 3: 690 - 300 - 150 - 150 = 90 px.
            contentHeight = headerHeight - DensityUtil.dipToPx(activity, 100.0F) 
                          - DensityUtil.dipToPx(activity, 50.0F) - DensityUtil.dipToPx(activity, 50.0F);
            
            totalHeight = headerHeight;
        }
        else
        {
            Bitmap bitmap = null;
            // Type 0 with a positive contact id uses the contact's own background, type 3 uses the
            // robot's bd portrait, and anything else falls back to bg_card_header. When the
            // fallback is used, it is decoded only to measure it, since the view is set from the
            // resource id.
            if (activity.getCardData().getType() == 0
                  && activity.getCardData().getContactId() > 0L)
            {
                // load portrait
                bitmap = ((Contact)activity.getCardData()).getBackgroundBitmap();
                
                if (bitmap != null)
                {
                    // Only the scale type is set on backgroundView here; the image itself becomes
                    // cardBack's background drawable.
                    backgroundView.setScaleType(ImageView.ScaleType.FIT_END);
                    cardBack.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
                else
                {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_card_header);
                    backgroundView.setScaleType(ImageView.ScaleType.FIT_END);
                    cardBack.setBackgroundResource(R.drawable.bg_card_header);
                }
            }
            else if (activity.getCardData().getType() == 3)
            {
                bitmap = ((RobotInfo)activity.getCardData()).getBdPortrait();
                if (bitmap != null)
                {
                    backgroundView.setScaleType(ImageView.ScaleType.FIT_END);
                    cardBack.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
                else
                {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_card_header);
                    backgroundView.setScaleType(ImageView.ScaleType.FIT_END);
                    cardBack.setBackgroundResource(R.drawable.bg_card_header);
                }
            }
            else
            {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_card_header);
                backgroundView.setScaleType(ImageView.ScaleType.FIT_END);
                cardBack.setBackgroundResource(R.drawable.bg_card_header);
            }
            
            headerHeight = (bitmap.getHeight() * displayInfo.getFirst() / bitmap.getWidth()) 
                         + DensityUtil.dipToPx(activity, 50.0F);
            
            contentHeight = headerHeight - DensityUtil.dipToPx(activity, 100.0F) 
                          - DensityUtil.dipToPx(activity, 50.0F) - DensityUtil.dipToPx(activity, 50.0F);
            
            totalHeight = headerHeight;
        }

        // A header already on the card takes the new height, so the name card laid at its bottom
        // stays on it.
        if (cardView.getLayoutParams() != null)
        {
            cardView.getLayoutParams().height = headerHeight;
            cardView.requestLayout();
        }
    }

    // click listener
    @Override
    public void onClick(View v)
    {
    }
}
