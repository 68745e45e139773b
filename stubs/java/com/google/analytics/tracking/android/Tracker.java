/*
 * Stand-in for the Google Analytics v3 tracker (not available here): it keeps the fields set on
 * it and sends no hit anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	/**
	 * Drops the hit, where the real tracker queues it for dispatch.
	 */
	public void send(Map<String, String> params) {
	}
}
