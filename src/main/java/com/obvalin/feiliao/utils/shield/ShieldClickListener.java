/*
 * Callback run when text marked by a shield tag is clicked.
 */
package com.obvalin.feiliao.utils.shield;

public interface ShieldClickListener {
    void onShieldClick();
}
