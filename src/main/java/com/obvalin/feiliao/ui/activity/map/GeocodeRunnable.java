/*
 * Fills in the activity's address for its current coordinates and hands the display step back to
 * the UI thread. It first asks LocationHelper.reverseGeocode, and only when that result is blank
 * does it query the platform Geocoder for one match and join its lines. Then it dismisses the
 * progress dialog and posts an AddressTextUpdater built from this task through runOnUiThread.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;

import com.obvalin.feiliao.utils.location.LocationHelper;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 使用单线程执行器来尝试通过地址编码取得本地化显示的地址信息
 */
final class GeocodeRunnable implements Runnable {

    final MapSelectionActivity activity;

    private final LocationHelper helper;

    private final ProgressDialog dialog;

    GeocodeRunnable(MapSelectionActivity activity, LocationHelper locationHelper,
            ProgressDialog dialog) {
        this.activity = activity;
        this.helper = locationHelper;
        this.dialog = dialog;
    }

    @Override
    public final void run() {

        MapSelectionActivity activity = this.activity;

        // 尝试通过地理坐标反向定位到文字地址
        activity.address = LocationHelper.reverseGeocode(activity.latitude, activity.longitude);
        if (StringUtils.isBlank(activity.address)) {
            try {
                StringBuilder builder = new StringBuilder();
                // The E6 round trip truncates to six decimals, e.g. 31.23041234 becomes 31230412
                // and then 31.230412.
                GeoPoint gp = new GeoPoint((int) (activity.latitude * 1E6), (int) (activity.longitude * 1E6));
                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                double geoLatitude = gp.getLatitudeE6() / 1E6;
                double geoLongitude = gp.getLongitudeE6() / 1E6;
                List<Address> addrs = null;

                // 调用此方法需要一定的时间，建议用线程实现，否则容易阻塞主UI线程
                addrs = geocoder.getFromLocation(geoLatitude, geoLongitude, 1);
                if (addrs.size() > 0) {
                    Address address = addrs.get(0);
                    // The bound is inclusive and each line gets two trailing spaces, so lines A
                    // and B yield "A  B  ".
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        builder.append(address.getAddressLine(i) + "  ");
                    }
                }
                // With no match the address becomes an empty string; an IOException skips this and
                // leaves the LocationHelper result in place.
                activity.address = builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        dialog.dismiss();
        activity.runOnUiThread(new AddressTextUpdater(this));
    }

}
