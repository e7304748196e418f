package com.dm.zbar.android.scanner;

import android.app.Activity;

/**
 * Stand-in for the camera badge scanner, a device that is not rebuilt here. It only holds the
 * members the app calls; the scan result ("SCAN_RESULT" or "ERROR_INFO" extra) comes from the host.
 */
public class ZBarScannerActivity extends Activity {

	public static void setIsLightMode(boolean lightMode) {
	}
}
