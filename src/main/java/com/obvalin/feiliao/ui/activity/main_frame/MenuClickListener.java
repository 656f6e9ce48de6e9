/*
 * Click handler for the menu button: it toggles the parent MainContainerActivity's menu with
 * animation. The parent must be that activity type.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.view.View;

final class MenuClickListener implements View.OnClickListener
{
    private final BaseMainChildActivity owner;

    MenuClickListener(final BaseMainChildActivity OWNER)
    {
        this.owner = OWNER;
    }

    @Override
    public final void onClick(final View V)
    {
        ((MainContainerActivity) owner.getParent()).toggleMenu(true);
    }
}
