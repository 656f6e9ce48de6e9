// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: the Activity that hosts a MapView.
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
