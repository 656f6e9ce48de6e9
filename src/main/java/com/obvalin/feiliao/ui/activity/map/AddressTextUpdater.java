/*
 * When run, copies the host activity's address field into its address view, reading the value at
 * run time rather than when the updater was built.
 */
package com.obvalin.feiliao.ui.activity.map;

final class AddressTextUpdater implements Runnable
{
    final GeocodeRunnable host;

    AddressTextUpdater(GeocodeRunnable their)
    {
        host = their;
    }

    @Override
    public final void run()
    {
        host.activity.addressView.setText(host.activity.address);
    }
}
