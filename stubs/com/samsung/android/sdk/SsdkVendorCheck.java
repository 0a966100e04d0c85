package com.samsung.android.sdk;

import android.os.Build;

/**
 * Stand-in for the Samsung SDK base's vendor check: a device is a Samsung device when its
 * manufacturer (android.os.Build.MANUFACTURER) is "samsung".
 */
public class SsdkVendorCheck
{
	public static boolean isSamsungDevice() {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
