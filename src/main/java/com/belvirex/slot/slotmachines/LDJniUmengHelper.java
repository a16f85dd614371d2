/*
 * Forwards game analytics from native code to Umeng's UMGameAgent. Each method posts a Runnable to
 * the ZeusSlots UI thread and makes the matching UMGameAgent level, pay, buy, use, bonus, page or
 * event call. The level, pay, prop and bonus methods then also send a custom onEvent whose event
 * name and map key come from the native getters at the end. Any exception inside a Runnable is
 * caught and dropped, so a failure skips that report's later steps and never reaches the caller.
 */
package com.belvirex.slot.slotmachines;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

public class LDJniUmengHelper {
	
	public static void startLevel(final String levelID) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.startLevel(levelID);
				} catch (Exception e){
					
				}
			}
		});
	}
	
	/**
	 * Records the level finish, then sends two custom events under the same level event name: one
	 * keyed by level ID, one carrying the star label.
	 */
	public static void finishLevel(final String levelID,final int stars) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.finishLevel(levelID);
					final HashMap<String, String> finish_map = new HashMap<String , String>();
					finish_map.put(getLevelEventName(), levelID);
					UMGameAgent.onEvent(ZeusSlots.sharedInstance(), getLevelEventName(), finish_map);
					// Clamps stars to 1..3: stars 0 gives 1, stars 5 gives 3, so levelID "L7" with
					// 5 stars is labelled "L7_Stars3".
					final int starCount = stars < 1 ? 1 : (stars > 3 ? 3:stars);
					final HashMap<String,String> star_map = new HashMap<String,String>();
					star_map.put(getLevelStarEventKey(), levelID+"_Stars"+String.valueOf(starCount));
					UMGameAgent.onEvent(ZeusSlots.sharedInstance(), getLevelEventName(),star_map);
				} catch (Exception e) {
					
				}
			}
		});
	}
	
	public static void failLevel(final String levelID) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.failLevel(levelID);
					final HashMap<String, String> failed_map = new HashMap<String, String>();
					failed_map.put(getLevelFailedKey(), levelID);
					UMGameAgent.onEvent(ZeusSlots.sharedInstance(), getLevelEventName(), failed_map);
				} catch (Exception e) {
					
				}
			}
		});
	}

	public static void pay(final float money,final float coins) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					// Records a real-money payment, then a custom event labelled with both
					// amounts.
					UMGameAgent.pay(money, coins, 1);
					final HashMap<String, String> pay_map = new HashMap<String, String>();
					// Floats concatenate in Java's default form: money 0.99f and coins 100f give
					// "Pay$0.99_Coins100.0".
					pay_map.put(getPayCoinsEventKey(), "Pay$"+money+"_Coins"+coins);
					UMGameAgent.onEvent(ZeusSlots.sharedInstance(), getPayEventName(), pay_map);
				} catch (Exception e) {
					
				}
			}
		});
	}

	public static void payItem(final float money,final String item, final float coin,final int amount) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.pay(money, item,amount, coin, 1);
					final HashMap<String, String> pay_map = new HashMap<String, String>();
					// For money 1.99f, item "Gems" and amount 5 the label is "Pay$1.99_Gems_5";
					// the coin value goes only to UMGameAgent.pay.
					pay_map.put(getPayItemsEventKey(), "Pay$"+money+"_"+item+"_"+amount);
					UMGameAgent.onEvent(ZeusSlots.sharedInstance(), getPayEventName(), pay_map);
				} catch (Exception e) {
					
				}
			}
		});
	}

/**
* 购买道具。当道具不是用真实货币购买的，而是由玩家通过消耗游戏中的虚拟币购买的，
* 需要调用此接口。
* 
* @param item
*            : 被购买的道具名称
* @param amount
*            ：道具个数
* @param price
*            : 道具单价
* 
*/
	public static void buy(final String item, final float price,final int amount) {
		// Records a purchase made with in-game currency, then one custom prop event per unit
		// bought.
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.buy(item,amount,price);
					// A negative amount gives zero custom events, though the raw amount still goes
					// to UMGameAgent.buy.
					final int count = (amount < 0) ? 0 : amount;
					final HashMap<String, String> buy_map = new HashMap<String, String>();
					buy_map.put(getPropBuyEventKey(), item);
					// Each unit sends an identical event, so amount 3 sends three events with the
					// same map.
					for (int i = 0; i < count; i++) {
						UMGameAgent.onEvent(ZeusSlots.sharedInstance(), getPropEventName(), buy_map);
					}
				} catch (Exception e) {
					
				}
			}
		});
	}

	/**
	* 道具消耗，记录玩家在游戏过程中使用道具的个数。
	* 
	* @param item
	*            : 被消耗的道具名称
	* @param amount
	*            ：道具个数
	* @param price
	*            : 道具单价
	* 
	*/
	public static void use(final String item, final float price,final int amount) {
		// Same pattern as buy: UMGameAgent.use gets the raw amount, and the custom prop event is
		// sent once per used unit, never for amount 0 or below.
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.use(item, amount, price);
					final int count = (amount < 0) ? 0 : amount;
					final HashMap<String,String> use_map = new HashMap<String,String>();
					use_map.put(getPropUseEventKey(), item);
					for (int i = 0 ;i < count; i++) {
						UMGameAgent.onEvent(ZeusSlots.sharedInstance(), getPropEventName(), use_map);
					}
				} catch (Exception e) {
					
				}
			}
		});
	}

	/**
	* 虚拟币奖励。虚拟币奖励是指，由于玩家完成了某项任务而获得了游戏中的虚拟币或者
	* 其他奖励。
	* 
	* @param coin
	*            : 奖励的虚拟币数量
	* @param trigger
	*            : 触发奖励的任务ID
	* 
	*/
	public static void bonus(final float coin, final int trigger) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.bonus(coin, trigger);
					final HashMap<String, String> bonus_Coins_map = new HashMap<String, String>();
					// Coin 50f and trigger 2 give "Coins_50.0_From_2".
					bonus_Coins_map.put(getBonusCoinsEventKey(), "Coins_"+String.valueOf(coin)+"_From_"+String.valueOf(trigger));
					UMGameAgent.onEvent(ZeusSlots.sharedInstance(), getBonusEventName(), bonus_Coins_map);
				} catch (Exception e) {
					
				}
			}
		});
	}

	/**
	* 道具奖励。当玩家完成某项任务得到奖励或者其他行为获得道具
	* 
	* @param item
	*            : 奖励道具ID
	* @param amount
	*            : 奖励道具个数
	* @param price
	*            :奖励道具单价
	* @param trigger
	*            : 触发奖励的任务ID
	* 
	*/
	public static void bonusItem(final String item, final float price,final int amount, final int trigger) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.bonus(item, amount, price, trigger);
					final HashMap<String, String> bonus_Items_map = new HashMap<String, String>();
					bonus_Items_map.put(getBonusItemsEventKey(),"Items_"+item+"_From_"+String.valueOf(trigger));
					// As in buy and use, negative amounts send no custom event, and amount 4 sends
					// four identical ones.
					final int count = (amount < 0) ? 0 : amount;
					for (int i = 0; i < count; i++) {
						UMGameAgent.onEvent(ZeusSlots.sharedInstance(), getBonusEventName(), bonus_Items_map);
					}
				} catch (Exception e) {
					
				}
			}
		});
	}
	
	public static void beginLogPageView(final String pageName) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					// Page start and end are separate calls; each start is expected to be paired
					// with an endLogPageView for the same name.
					UMGameAgent.onPageStart(pageName);
				} catch (Exception e) {
					
				}
			}
		});

	}
	
	public static void endLogPageView(final String pageName) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.onPageEnd(pageName);
				} catch (Exception e) {
					
				}
			}
		});
	}

	public static void event(final String eventId) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.onEvent(ZeusSlots.sharedInstance(), eventId);
				} catch (Exception e) {
					
				}
			}
		});
	}
	
	public static void event(final String eventId,final String label) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					UMGameAgent.onEvent(ZeusSlots.sharedInstance(), eventId,label);
				} catch (Exception e) {
					
				}
			}
		});

	}

	public static void event(final String eventId,final String[] keys,final String[] values) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
			public void run(){
				try{
					final HashMap<String,String> map = new HashMap<String,String>();
					// Pairs keys and values by index up to the shorter array, dropping any extras;
					// a repeated key keeps its last value, and a null array throws inside the try,
					// so no event is sent.
					for (int i = 0, length = Math.min(keys.length, values.length);i < length; i++){
						map.put(keys[i], values[i]);
					}
					UMGameAgent.onEvent(ZeusSlots.sharedInstance(), eventId,map);
				} catch (Exception e) {
					
				}
			}
		});
	}
	
	/**
	 * Native getters for the custom event names and map keys used above.
	 */
	public static native String getLevelEventName();
	public static native String getLevelStarEventKey();
	public static native String getLevelFailedKey();
	public static native String getPayEventName();
	public static native String getPayCoinsEventKey();
	public static native String getPayItemsEventKey();
	public static native String getPropEventName();
	public static native String getPropBuyEventKey();
	public static native String getPropUseEventKey();
	public static native String getBonusEventName();
	public static native String getBonusCoinsEventKey();
	public static native String getBonusItemsEventKey();

}
