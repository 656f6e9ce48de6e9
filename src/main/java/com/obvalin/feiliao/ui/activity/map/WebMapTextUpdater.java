/*
 * Copies the web map activity's address into its address view when run; WebMapGeocodeTask posts it
 * with runOnUiThread.
 */
package com.obvalin.feiliao.ui.activity.map;

final class WebMapTextUpdater implements Runnable
{
    final WebMapGeocodeTask task;

    WebMapTextUpdater(WebMapGeocodeTask their)
    {
        super();
        task = their;
    }

    @Override
    public final void run()
    {
        task.activity.addressView.setText(task.activity.address);
    }
}
