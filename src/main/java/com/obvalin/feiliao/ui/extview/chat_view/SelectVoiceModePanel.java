package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.felio.R;

/**
 * Panel used to display input style options on chat page.
 */
public class SelectVoiceModePanel extends LinearLayout {
    
    /** Grid view used to display all styles. */
    private GridView gridView;
    
    /** Adapter of grid view. */
    private VoiceModeAdapter adapter;
    
    /** Styles of voice input. */
    int[][] modes;
    
    /** The item click listener. */
    private AdapterView.OnItemClickListener itemClickListener;
    
    /** The inflater. */
    private LayoutInflater inflater;
    
    /**
     * Instantiates a new select voice mode panel.
     *
     * @param context
     *        the context
     */
    public SelectVoiceModePanel(Context context) {
        // Both constructors build the same grid, so the panel is complete whether inflated or
        // created in code.
        super(context);
        inflater = LayoutInflater.from(context);
        initView();
    }
    
    /**
     * Instantiates a new select voice mode panel.
     *
     * @param context
     *        the context
     * @param attrs
     *        the attrs
     */
    public SelectVoiceModePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initView();
    }
    
    /**
     * Inits the view.
     */
    private void initView() {
        // Inflated without a parent, then added to fill the panel.
        gridView = (GridView) inflater.inflate(R.layout.voice_mode_grid, null);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(gridView, layoutParams);
        // modes is assigned before the adapter is built from this panel.
        this.modes = ResourceTable.voiceModes;
        adapter = new VoiceModeAdapter(this, getContext());
        gridView.setAdapter(adapter);
    }
    
    /**
     * Sets the Select mode.
     *
     * @param index
     *        index of style
     */
    public final void setSelectedMode(int index) {
        // Only the adapter field changes; no refresh is requested, so the grid shows the new
        // selection when it next rebinds its items.
        adapter.selectedIndex = index;
    }
    
    /**
     * Set click listener.
     *
     * @param clickListener
     *        the click listener
     */
    public final void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        // Replaces any earlier listener; null removes it.
        this.itemClickListener = clickListener;
        gridView.setOnItemClickListener(this.itemClickListener);
    }
    
}
