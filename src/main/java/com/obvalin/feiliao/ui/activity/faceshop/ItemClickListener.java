/*
 * Opens the detail screen for a tapped package by starting EmoticonPackageDetailActivity from the
 * owning activity, with the package id passed under the extra key emoticon_package_id.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
    final MyEmoticonActivity activity;

    ItemClickListener(MyEmoticonActivity myEmoticonActivity)
    {
        this.activity = myEmoticonActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view,
            int position, long id)
    {
        // The item is read through the list's own adapter, so the position maps to the package
        // shown in that row.
        EmoticonPackage pack = (EmoticonPackage) ((Adapter) adapterView.getAdapter()).getItem(position);
        Intent intent = new Intent(this.activity, EmoticonPackageDetailActivity.class);
        intent.addFlags(67108864);
        intent.putExtra("emoticon_package_id", pack.getPackageId());
        this.activity.startActivity(intent);
    }

}
