/*
 * Holds the five row views that EmoticonShopAdapter.createItemView looks up, so a recycled row
 * skips findViewById. It is stored as the row's tag and keeps a reference to its adapter.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.widget.ImageView;
import android.widget.TextView;

final class EmoticonShopViewHolder {
	
	final EmoticonShopAdapter adapter;
	
	EmoticonShopViewHolder(EmoticonShopAdapter adapter) {
		this.adapter = adapter;
	}
	
    /**
     * 状态文本
    */
    TextView statusView;
    /**
     * 名称文本
    */
    TextView nameView;
    /**
     * 开发者文本
    */
    TextView developerView;
    
    
    /**
     * 是否最新
    */
    ImageView newFlagView;
    /**
     * 图片
    */
    ImageView iconView;
}
