/*
 * Finds the device's position and hands it to a single LocationCallback, and also offers a
 * separate reverse-geocoding helper. setCallback stores the callback and, when the SIM is ready,
 * starts a CellLocationTask thread. That thread calls queryGoogleByCell, which posts the serving
 * cell's identifiers to a geolocation service and returns its JSON reply. GpsLocationListener
 * shares the locationManager, gpsListener and callback fields and reports through the same
 * callback. reverseGeocode is static and uses no instance state.
 */
package com.obvalin.feiliao.utils.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationHelper {
	static public String TAG = "FeiLiaoLocation";
	static public int UPDATE_INTERVAL_MS = 60 * 1000;
	static public String GOOGLE_GEOCODE_URL = "http://maps.google.com/maps/api/geocode/json?latlng=";
	static public String GOOGLE_URL_SUFFIX = "&sensor=false&language=";
	/**
	 * reverseGeocode appends longitude, a comma, latitude and then GO2MAP_URL_SUFFIX to this
	 * prefix.
	 */
	static public String GO2MAP_GEOCODE_URL = "http://api.go2map.com/engine/api/regeocoder/json?points=";
	static public String GO2MAP_URL_SUFFIX = "&contenttype=utf-8&type=1";
	static public String RESULTS_KEY = "results";
	static public String ADDRESS_COMPONENTS_KEY = "address_components";
	static public String TYPES_KEY = "types";
	static public String LONG_NAME_KEY = "long_name";
	/**
	 * Shared with GpsLocationListener, which calls removeUpdates on it with gpsListener.
	 */
	LocationManager locationManager;
	LocationListener gpsListener = new GpsLocationListener(this);
	private TelephonyManager telephonyManager;
	/**
	 * The single destination for results. CellLocationTask reads it on its own thread,
	 * GpsLocationListener reads it too, and clearCallback sets it to null.
	 */
	LocationCallback callback;

	/**
	 * Both services are looked up once from AppCore's application context and reused by every
	 * query.
	 */
	public LocationHelper() {
		locationManager = (LocationManager) AppCore.getInstance().getAppContext().getSystemService(Context.LOCATION_SERVICE);
		telephonyManager = (TelephonyManager) AppCore.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String reverseGeocode(double latitude, double longtitude) {
		// Construct a DefaultHttpClient to send the HttpPost
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Connection and socket timeouts of 30 s and 50 s limit how long the calling thread can
		// block.
		httpClient.getParams().setParameter("http.connection.timeout", 30000);
		httpClient.getParams().setParameter("http.socket.timeout", 50000);
		NetworkUtils.applyProxy(httpClient);
		// Build up a new URI using the longitude and latitude
		StringBuilder requestUrl = new StringBuilder(GO2MAP_GEOCODE_URL);
		// Longitude comes before latitude; for example, latitude 39.9 and longitude 116.4 put
		// 116.4,39.9 in the query.
		requestUrl.append(longtitude).append(",").append(latitude).append(GO2MAP_URL_SUFFIX);
		// Create an HttpPost with the new URI.
		HttpPost req = new HttpPost(requestUrl.toString());

		String address = "";

		// Non-200 replies, a non-ok status and I/O, protocol or JSON failures all end in an empty
		// string, never null. The finally block shuts down the client however the method exits.
		try {
			// Attempt to get the JSON response from the reverse geocoding service
			HttpResponse response = httpClient.execute(req);

			// If the HTTP status code was 200 (success), parse the JSON
			// response
			if (response.getStatusLine().getStatusCode() == 200) {
				// Lines are joined without separators; this keeps the JSON valid because line
				// breaks between tokens are only whitespace.
				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer();
				String line = in.readLine();
				while (line != null) {
					sb.append(line);
					line = in.readLine();
				}

				// Capture the JSON response
				JSONObject jsobj = new JSONObject(sb.toString());
				JSONObject responseJson = jsobj.getJSONObject("response");
				JSONArray jr = responseJson.getJSONArray("data");

				String state = jsobj.getString("status");
				Logger.logInfoWithTag(LocationHelper.TAG, "SG response status = " + state);

				// Any status other than ok, compared case-insensitively, gives an empty address.
				if (state == null || !state.equalsIgnoreCase("ok"))
					return "";

				// Only the first entry of the data array is used.
				JSONObject jo = jr.getJSONObject(0);
				address = jo.getString("address");

				return address;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Each call creates its own client, so that client's connection manager is shut down
			// on every exit.
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}

	final String queryGoogleByCell() {
		// Without a ready SIM there is no serving cell to report, so null tells CellLocationTask
		// that the lookup failed.
		if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return null;
		}
		CellLocation loc = telephonyManager.getCellLocation();
		String network = "";
		if (loc == null)
			return null;
		int cid = 0;
		int lac = 0;
		int mnc = 0;
		int mcc = 0;
		// GSM cells give cid and lac directly. The country and network codes come from the first
		// three and the next two characters of the operator string; for example, "31026" gives mcc
		// 310 and mnc 26.
		if (loc instanceof GsmCellLocation) {
			GsmCellLocation location = (GsmCellLocation) loc;
			cid = location.getCid();
			lac = location.getLac();
			try {
				mcc = Integer.valueOf(telephonyManager.getNetworkOperator().substring(0, 3));
				mnc = Integer.valueOf(telephonyManager.getNetworkOperator().substring(3, 5));
			} catch (Exception e) {
				mcc = 460;
			}

			network = "gsm";
		} else if (loc instanceof CdmaCellLocation) {
			CdmaCellLocation location = (CdmaCellLocation) loc;
			cid = location.getBaseStationId();
			lac = location.getNetworkId();
			mnc = location.getSystemId();
			mcc = 460;
			network = "cdma";
		}

		String getNumber = "";
		getNumber += "cid:" + cid + "  ";
		getNumber += "lac:" + lac + "  ";
		getNumber += "mcc:" + mcc + "  ";
		getNumber += "mnc:" + mnc + "  ";
		Logger.logInfoWithTag(LocationHelper.TAG, "getNumber=" + getNumber);
		JSONObject requestContext = null;
		DefaultHttpClient client = null;
		BufferedReader requestStream;
		try {
			// The request carries one tower with the four ids, the radio type and a zh_CN address
			// language, and asks for an address.
			requestContext = new JSONObject();
			requestContext.put("version", "1.1.0");
			requestContext.put("host", "maps.google.com");
			requestContext.put("request_address", true);
			requestContext.put("radio_type", network);
			requestContext.put("address_language", "zh_CN");

			JSONArray cells = new JSONArray();// 定义个JSONArray 存放JSONObject
			JSONObject cellTower = new JSONObject();
			cellTower.put("cell_id", cid);
			cellTower.put("location_area_code", lac);
			cellTower.put("mobile_country_code", mcc);
			cellTower.put("mobile_network_code", mnc);
			cells.put(cellTower);
			requestContext.put("cell_towers", cells);

			Logger.logInfoWithTag(LocationHelper.TAG, "requestContext:" + requestContext.toString(4));
			client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout", 30000);
			client.getParams().setParameter("http.socket.timeout", 50000);
			NetworkUtils.applyProxy(client);
			HttpPost post_gs = new HttpPost("http://www.google.com/loc/json");
			StringEntity entity_gs = new StringEntity(requestContext.toString());
			post_gs.setEntity(entity_gs);
			HttpResponse response = null;
			response = client.execute(post_gs);
			Logger.logInfoWithTag(LocationHelper.TAG, "StatusCode:  " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				requestStream = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			} else {
				requestStream = null;
			}
			String line = "";
			StringBuffer sb = new StringBuffer();

			line = requestStream.readLine();
			while (line != null) {
				sb.append(line);
				line = requestStream.readLine();
			}

			Logger.logInfoWithTag(LocationHelper.TAG, "Google Return Detail: " + sb.toString());

			// An empty JSON object is treated as no result and returns null. Any exception,
			// including a body that is not JSON, is caught below and also gives null.
			if (new JSONObject(sb.toString()).length() == 0) {
				return null;
			} else {
				return sb.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().closeExpiredConnections();
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * Logs when no callback is registered and otherwise does nothing; the failure paths in
	 * CellLocationTask call it instead of the callback.
	 */
	final void checkCallback() {
		LocationCallback callback = this.callback;
		if (callback == null) {
			Logger.logInfoWithTag(LocationHelper.TAG, "!!! mCallback is null or be removed");
			return;
		}
	}

	/**
	 * After clearing, a CellLocationTask that is still running logs a message and drops its
	 * result.
	 */
	public final void clearCallback() {
		LocationCallback callback = this.callback;
		if (callback != null) {
			this.callback = null;
		}
	}

	/**
	 * A null callback throws. Each call starts a new lookup thread when the SIM is ready, so two
	 * calls run two lookups, and both report to whichever callback is set when they finish.
	 */
	public final void setCallback(LocationCallback callback) {
		if (callback == null)
			throw new NullPointerException("callback == null || activity == null");
		this.callback = callback;
		if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY){
			checkCallback();
		}
		else
			new Thread(new CellLocationTask(this)).start();
	}

}
