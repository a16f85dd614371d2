/*
 * Replaces the Umeng analytics calls that the game uses with Robolectric shadows that each append
 * one readable line to a shared list, so tests can compare exactly which calls reached the SDK, in
 * what order and with which arguments.
 */
package com.belvirex.slot.slotmachines;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records, in order, what reaches the Umeng SDK. */
public class UmengShadows {
	/**
	 * Static and shared by every shadow, so tests clear it before recording.
	 */
	static final List<String> CALLS = new ArrayList<String>();

	@Implements(UMGameAgent.class)
	public static class Game {
		@Implementation
		protected static void init(Context context) {
			// Each init starts a fresh record.
			CALLS.clear();
			CALLS.add("init");
		}

		@Implementation
		protected static void startLevel(String level) {
			CALLS.add("startLevel " + level);
		}

		@Implementation
		protected static void finishLevel(String level) {
			CALLS.add("finishLevel " + level);
		}

		@Implementation
		protected static void buy(String item, int amount, double price) {
			CALLS.add("buy " + item + " " + amount + " " + price);
		}

		@Implementation
		protected static void pay(double money, double coins, int source) {
			CALLS.add("pay " + money + " " + coins + " " + source);
		}
	}

	@Implements(MobclickAgent.class)
	public static class Mobclick {
		@Implementation
		protected static void onResume(Context context) {
			CALLS.add("onResume");
		}

		@Implementation
		protected static void onPause(Context context) {
			CALLS.add("onPause");
		}

		@Implementation
		protected static void onEvent(Context context, String event) {
			CALLS.add("onEvent " + event);
		}

		@Implementation
		protected static void onEvent(Context context, String event, String label) {
			CALLS.add("onEvent " + event + " " + label);
		}

		@Implementation
		protected static void onEvent(Context context, String event, Map<String, String> map) {
			// Copying into a TreeMap prints the keys sorted, so expected strings do not depend on
			// the map's order.
			CALLS.add("onEvent " + event + " " + new TreeMap<String, String>(map));
		}
	}
}
