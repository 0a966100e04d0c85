package com.samsung.android.feature;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Samsung's framework class that reads the device's floating features
 * (/system/etc/floating_feature.xml on a Samsung phone). Here the device's features are the
 * settings put with {@link #set}; a key never set answers its default (false for booleans).
 */
public class SemFloatingFeature
{
	private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();
	private static final Map<String, String> FEATURES = new HashMap<>();

	public static SemFloatingFeature getInstance() {
		return INSTANCE;
	}

	/** Sets (or, with null, removes) one feature of this device, as its firmware would hold it. */
	public static void set(String key, String value) {
		if (value == null) FEATURES.remove(key); else FEATURES.put(key, value);
	}

	public String getString(String key, String defaultValue) {
		String value = FEATURES.get(key);
		return value != null ? value : defaultValue;
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(FEATURES.get(key));
	}
}
