/*
 * Targets a tap can be routed to, as each constant's comment describes.
 */
package com.obvalin.feiliao.ui.activity.card;

enum TapTarget
{
    /** 检测器 */
    DETECTOR,
    /** 点击事件分发到本地view */
    TAP2LOCAL_VIEW,
    /** 点击事件分发给主容器 */
    TAP2MAINCONTAINER
}
