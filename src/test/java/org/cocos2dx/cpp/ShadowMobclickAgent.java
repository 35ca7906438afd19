/*
 * Robolectric runs these methods in place of MobclickAgent's, so the analytics calls are recorded
 * in events in order instead of being sent.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what reaches Umeng's analytics. */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
	/**
	 * This list is static and shared by every test, so AppTest clears it before each one.
	 */
	static final List<String> events = new ArrayList<>();

	@Implementation
	protected static void onResume(Context context) {
		events.add("onResume");
	}

	@Implementation
	protected static void onPause(Context context) {
		events.add("onPause");
	}

	@Implementation
	protected static void onEvent(Context context, String event) {
		events.add(event);
	}

	@Implementation
	protected static void onEvent(Context context, String event, String label) {
		events.add(event + " " + label);
	}

	@Implementation
	protected static void onEventValue(Context context, String event, Map<String, String> map, int value) {
		// Copying into a TreeMap sorts the keys, so the line is the same whatever the map's order,
		// for example {category=shop, parameter1=sword, parameter2=3}.
		events.add(event + " " + new TreeMap<>(map) + " " + value);
	}
}
