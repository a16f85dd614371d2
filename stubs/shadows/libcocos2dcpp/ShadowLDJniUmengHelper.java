/*
 * Stand-in for the game's native library libcocos2dcpp (the C++ game on Cocos2d-x, which is not
 * in this repository): a Robolectric shadow, named in robolectric.properties, that answers the
 * event names and map keys that LDJniUmengHelper asks the game for.
 */
package libcocos2dcpp;

import com.belvirex.slot.slotmachines.LDJniUmengHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LDJniUmengHelper.class)
public class ShadowLDJniUmengHelper {

	@Implementation
	protected static String getLevelEventName() {
		return "level";
	}

	@Implementation
	protected static String getLevelStarEventKey() {
		return "stars";
	}

	@Implementation
	protected static String getLevelFailedKey() {
		return "failed";
	}

	@Implementation
	protected static String getPayEventName() {
		return "pay";
	}

	@Implementation
	protected static String getPayCoinsEventKey() {
		return "coins";
	}

	@Implementation
	protected static String getPayItemsEventKey() {
		return "items";
	}

	@Implementation
	protected static String getPropEventName() {
		return "prop";
	}

	@Implementation
	protected static String getPropBuyEventKey() {
		return "buy";
	}

	@Implementation
	protected static String getPropUseEventKey() {
		return "use";
	}

	@Implementation
	protected static String getBonusEventName() {
		return "bonus";
	}

	@Implementation
	protected static String getBonusCoinsEventKey() {
		return "coins";
	}

	@Implementation
	protected static String getBonusItemsEventKey() {
		return "items";
	}
}
