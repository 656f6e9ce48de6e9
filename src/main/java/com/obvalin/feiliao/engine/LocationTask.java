/*
 * Builds a ClientLocation from the current cell and the last known position, then reports it
 * through the owner's listener. It reads the GPS fix first and the network fix as a fallback, and
 * takes cell ids from a GSM or CDMA cell. A failing telephony call falls back to a default
 * ClientLocation. It runs on the thread LocationFetcher starts and writes the owner's location and
 * fetching fields directly.
 */
package com.obvalin.feiliao.engine;

import android.location.Location;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.chat.sdk.request.location.ClientLocation;

final class LocationTask implements Runnable
{
    final LocationFetcher owner;

    LocationTask(LocationFetcher locationfetcher)
    {
        owner = locationfetcher;
    }

    @Override
    public final void run()
    {
        int mnc = 0;
        boolean success = true;
        int cid = 0;
        int lac = 0;
        String networktype = "";
        // mcc keeps this initial value unless the GSM branch parses the operator string, and is
        // set to 0 for other cell types.
        int mcc = 460;
        Location location;
        CellLocation celllocation;
        CdmaCellLocation cdmalocation;
        GsmCellLocation gsmlocation;
        location = owner.locationManager.getLastKnownLocation("gps");
        if (location == null) {
            location = owner.locationManager
                    .getLastKnownLocation("network");
        }
        // Cleared first so the result is never taken from an earlier fetch.
        owner.location = null;
        try {
            celllocation = owner.telephonyManager.getCellLocation();
            if (celllocation != null) {
                if (celllocation instanceof GsmCellLocation) {
                    gsmlocation = (GsmCellLocation) celllocation;
                    cid = gsmlocation.getCid();
                    lac = gsmlocation.getLac();
                    try {
                        // the country code is only taken when the network code parses too
                        int parsedMcc = Integer.valueOf(
                                owner.telephonyManager.getNetworkOperator()
                                        .substring(0, 3)).intValue();
                        // The first three characters of getNetworkOperator are parsed as the
                        // country code and the next two as the network code, e.g. "12345" gives
                        // 123 and 45; a string shorter than five characters or with non-digits
                        // throws, leaving mcc and mnc at their defaults.
                        mnc = Integer.valueOf(
                                owner.telephonyManager.getNetworkOperator()
                                        .substring(3, 5)).intValue();
                        mcc = parsedMcc;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    networktype = "gsm";
                } else if (celllocation instanceof CdmaCellLocation) {
                    cdmalocation = (CdmaCellLocation) celllocation;
                    cid = cdmalocation.getBaseStationId();
                    lac = cdmalocation.getNetworkId();
                    // on CDMA the system id goes where GSM has the network code
                    mnc = cdmalocation.getSystemId();
                    networktype = "cdma";
                } else {
                    // Unknown cell types keep cid, lac and mnc at 0 and also zero the country
                    // code.
                    mcc = 0;
                }
                owner.location = new ClientLocation(cid, lac, mcc, mnc,
                        networktype);
            } else {
                owner.location = new ClientLocation();
            }
        } catch (Exception exception) {
            // A failing telephony call still yields a default ClientLocation, so owner.location is
            // set on every path past this point.
            owner.location = new ClientLocation();
        }

        if (location != null) {
            // Coordinates are stored offset and scaled: latitude as (90 - lat) times 1,000,000 and
            // longitude as (180 - lon) times 1,000,000, truncated to long; e.g. latitude 30.5
            // becomes 59,500,000 and longitude 116.25 becomes 63,750,000.
            owner.location.setLatitude((long)
                    ((90D - location.getLatitude()) * 1000000D));
            owner.location.setLongitude((long) ((180D - location
                    .getLongitude()) * 1000000D));
        }
        if (owner.location == null) {
            success = false;
        }
        // fetching is cleared before the callback, so the listener can start another fetch right
        // away.
        owner.fetching = false;
        if (owner.listener != null) {
            owner.listener.onLocationFetched(success, owner.location);
        }
    }
}
