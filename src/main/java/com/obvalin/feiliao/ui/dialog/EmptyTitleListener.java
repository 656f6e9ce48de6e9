package com.obvalin.feiliao.ui.dialog;

/**
 * A TitleActionListener that does nothing; subclasses override only the action they handle.
 */
public class EmptyTitleListener implements TitleActionListener {
    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {
    }
}
