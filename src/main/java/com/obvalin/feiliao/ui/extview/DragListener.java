/*
 * Empty interface; the reorderable list keeps one as its drag callback and only checks it for
 * null.
 */
package com.obvalin.feiliao.ui.extview;

public interface DragListener{
}
