/*
 * Checks how LDJniHelper and LDJniUmengHelper turn game reports into Umeng calls, with both SDK
 * classes shadowed to record into UmengShadows.CALLS.
 */
package com.belvirex.slot.slotmachines;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = {UmengShadows.Game.class, UmengShadows.Mobclick.class})
public class UmengTest extends GameTest {

	@Test
	public void reportsReachUmeng() {
		// Clearing drops what the game's start recorded, so only this test's calls are compared.
		UmengShadows.CALLS.clear();
		LDJniHelper.umengReportEvent("spin");
		LDJniUmengHelper.startLevel("L7");
		// A payment yields a pay call with source 1 and a pay event joining money and coins.
		LDJniUmengHelper.pay(2.5f, 1000f);
		LDJniUmengHelper.event("bigwin");
		LDJniUmengHelper.event("bigwin", "x10");
		// Three keys with two values give only the pairs a=1 and b=2.
		LDJniUmengHelper.event("config", new String[] {"a", "b", "c"}, new String[] {"1", "2"});
		assertEquals(asList("onEvent spin", "startLevel L7",
				"pay 2.5 1000.0 1", "onEvent pay {coins=Pay$2.5_Coins1000.0}",
				"onEvent bigwin", "onEvent bigwin x10", "onEvent config {a=1, b=2}"), UmengShadows.CALLS);
	}

	@Test
	public void starsAreClampedAndUnitsSentOneByOne() {
		UmengShadows.CALLS.clear();
		// Stars are clamped from 0 up to 1 and from 5 down to 3.
		LDJniUmengHelper.finishLevel("L1", 0);
		LDJniUmengHelper.finishLevel("L2", 5);
		// An amount of 2 sends two prop events; -1 sends none, though buy gets it unchanged.
		LDJniUmengHelper.buy("gem", 1.5f, 2);
		LDJniUmengHelper.buy("gem", 1.5f, -1);
		assertEquals(asList("finishLevel L1", "onEvent level {level=L1}", "onEvent level {stars=L1_Stars1}",
				"finishLevel L2", "onEvent level {level=L2}", "onEvent level {stars=L2_Stars3}",
				"buy gem 2 1.5", "onEvent prop {buy=gem}", "onEvent prop {buy=gem}",
				"buy gem -1 1.5"), UmengShadows.CALLS);
	}
}
