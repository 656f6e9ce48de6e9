// Stand-in for the location client com.lbs.client.core, which can't be had: one position the service reports.
package com.lbs.client.core;

public class LbsResult {
    private final double latitude;
    private final double longitude;
    private float accuracy;
    private final String cityCode;
    private final String description;

    public LbsResult(double latitude, double longitude, float accuracy, String cityCode, String description) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.cityCode = cityCode;
        this.description = description;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getAccuracy() { return accuracy; }

    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }

    public String getCityCode() { return cityCode; }

    public String getDescription() { return description; }
}
