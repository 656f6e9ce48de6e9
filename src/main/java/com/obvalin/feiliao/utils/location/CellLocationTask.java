/*
 * Runs a cell-tower location lookup on its own thread and reports the result to the owning
 * LocationHelper's callback. It takes the JSON string from queryGoogleByCell and reads latitude
 * and longitude from the location object. It then joins city, street and street number into one
 * address string. A null reply, or a required field that is missing, goes to checkCallback instead
 * of the callback.
 */
package com.obvalin.feiliao.utils.location;

import com.obvalin.feiliao.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class CellLocationTask implements Runnable {

    final LocationHelper owner;

    CellLocationTask(LocationHelper helper) {
		owner = helper;
	}

	@Override
	public void run() {
		String value = owner.queryGoogleByCell();
		String streetAppend = "";
		String streetNumberAppend = "";
		String cityAppend = "";
		if (value == null) {
			Logger.logInfoWithTag(LocationHelper.TAG, "基站定位失败");
			owner.checkCallback();
		} else {
			double latitude = 0.0;
			double longtitude = 0.0;
			try {
				JSONObject googleTime = new JSONObject(value);
				Logger.logInfoWithTag(LocationHelper.TAG, googleTime.toString(4));
				// Latitude and longitude are required: if the location object or either key is
				// missing, a JSONException is thrown and the run ends through checkCallback.
				latitude = Double.valueOf(googleTime.getJSONObject("location").getString("latitude"));
				longtitude = Double.valueOf(googleTime.getJSONObject("location").getString("longitude"));
				Logger.logInfoWithTag(LocationHelper.TAG, "latitude：" + latitude + "   longitude：" + longtitude);
				// Each address part has its own try, so a missing field leaves only that part
				// empty and the coordinates are still reported.
				try {
					streetAppend = googleTime.getJSONObject("location").getJSONObject("address").getString("street");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					streetNumberAppend = googleTime.getJSONObject("location").getJSONObject("address").getString("street_number");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cityAppend = googleTime.getJSONObject("location").getJSONObject("address").getString("city");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				owner.checkCallback();
				return;
			}

			if (streetAppend.length() > 0) {
			}

			Logger.logInfoWithTag(LocationHelper.TAG, "latitude：" + latitude + "   longitude：" + longtitude);
			LocationCallback callback = owner.callback;
			if (callback != null) {
				// The parts are joined city first with no separators; for example, city "X",
				// street "Y" and number "5" give "XY5".
				callback.onLocationResolved(latitude, longtitude, cityAppend + streetAppend + streetNumberAppend);
			} else {
				Logger.logInfoWithTag(LocationHelper.TAG, "!!! mCallback is null or be removed");
			}
		}
	}

}
