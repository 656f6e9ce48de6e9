/*
 * Builds a RelativeLayout that inflates the corner_view layout into itself at full size and
 * exposes a background container, a foreground container and a corner image. Each constructor runs
 * initView, so subclasses can use inflater, contentView and the public view fields once super()
 * returns. setContainerBackground and setCornerChecked only restyle those inner views, so they
 * need initView to have run.
 */
package com.obvalin.feiliao.ui.extview.corner_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvalin.felio.R;

public class CornerView extends RelativeLayout {

    public CornerView(Context context) {
        super(context);
        
        initView(context);
    }
    
    public CornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initView(context);
    }

    public CornerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initView(context);
    }
    
    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's own root size is dropped and layoutParams
        // sets it to fill this view instead.
        contentView = inflater.inflate(R.layout.corner_view, null);
        addView(contentView, layoutParams);
        container = (RelativeLayout)findViewById(R.id.corner_view_container);
        foregroundContainer = (RelativeLayout)findViewById(R.id.coner_view_container_forground);
        cornerImage = (ImageView)findViewById(R.id.corner_view_corner);
    }
    
    public final void setContainerBackground(BitmapDrawable drawable) {
      container.setBackgroundDrawable(drawable);
    }
    
    public final void setCornerChecked(boolean show) {
        if (show) {
            cornerImage.setBackgroundResource(R.drawable.contact_list_item_check_s);
        } else {
            // Unchecking clears the background to transparent instead of hiding the image, so the
            // corner keeps its place in the layout.
            cornerImage.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    protected LayoutInflater inflater;
    protected View contentView;

    public RelativeLayout container;
    public RelativeLayout foregroundContainer;
    public ImageView cornerImage;
    
    /**
     * Field initializers run before the constructor body, so this is set by the time initView adds
     * contentView with it.
     */
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
}
