package com.obvalin.feiliao.ui.extview;

/**
 * 自定义标示
 *
 */
public interface Marker {

}
