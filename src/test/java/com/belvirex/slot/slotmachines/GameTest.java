package com.belvirex.slot.slotmachines;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import libcocos2dcpp.ShadowLDJniHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game before each test, as Android does, and reads what its native side received. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<ZeusSlots> m_controller;
	protected ZeusSlots m_activity;

	@Before
	public void startGame() {
		LDIAPHelper.__sharedIAPHelperInstance = null;
		m_controller = Robolectric.buildActivity(ZeusSlots.class).setup();
		m_activity = m_controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> nativeCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ShadowLDJniHelper.TAG))
			calls.add(item.msg);
		return calls;
	}

	/** Runs the main looper, while worker threads answer, until the game got the callback. */
	static String awaitNative(String callback) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			for (String call : nativeCalls())
				if (call.startsWith(callback))
					return call;
			Thread.sleep(10);
		}
		throw new AssertionError(callback + " never reached the game: " + nativeCalls());
	}
}
