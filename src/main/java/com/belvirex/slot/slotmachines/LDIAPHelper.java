/*
 * Wraps in-app billing through IabHelper as a lazily created singleton. It starts the billing
 * setup, fetches localized prices in batches of at most 20 product ids, runs the purchase flow and
 * consumes consumable items, and it reports each outcome to LDJniHelper through runOnGLThread.
 * Setup state lives in two flags, m_isStartingIAPService and m_didIAPInitSuccess. A price request
 * that arrives before setup has succeeded is parked in m_waitingRequestDetailProductIds; it is
 * replayed once setup succeeds, or reported as failed when setup fails. A running price request
 * drains m_requestingDetailProductIds one batch per query and appends results to the parallel id
 * and price lists until the queue is empty.
 */
package com.belvirex.slot.slotmachines;

import android.content.Intent;

import com.belvirex.slot.slotmachines.util.IabHelper;
import com.belvirex.slot.slotmachines.util.IabResult;
import com.belvirex.slot.slotmachines.util.Inventory;
import com.belvirex.slot.slotmachines.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class LDIAPHelper {
	/**
	 * Created by the first sharedInstance call; until then the static handleActivity and onDestroy
	 * do nothing.
	 */
	static LDIAPHelper __sharedIAPHelperInstance = null;
	private IabHelper m_iabHelper = null;
    /**
     * True from startSetup until its listener runs; it blocks a second setup attempt and makes
     * price requests park instead of querying.
     */
    private boolean m_isStartingIAPService = false;
    /**
     * Set to true only inside the UI-thread runnable after a successful setup; purchases and price
     * queries go ahead only when it is set.
     */
    private boolean m_didIAPInitSuccess = false;
    /**
     * Holds at most one parked price request; a later call made before setup succeeds overwrites
     * the earlier ids.
     */
    private String[] m_waitingRequestDetailProductIds = null;
    /**
     * Blocks a second launchPurchaseFlow; it is cleared on each failure or completion path of the
     * purchase and consume listeners, and by destroy.
     */
    private boolean m_isPurchasing = false;
    /**
     * Used by the purchase listener's failure paths, which report this id rather than reading the
     * sku from the Purchase.
     */
    private String m_currentProductId = null;
    
    /**
     * Remaining ids of the active price request; a non-null value means a request is running, and
     * new requests are then dropped. It is set back to null when the last batch finishes or fails.
     */
    private List<String> m_requestingDetailProductIds = null;
    /**
     * Entry i of m_detailPrices is the price of entry i of m_detailProductIds; both are filled
     * across batches and cleared at the start and end of each request.
     */
    private List<String> m_detailProductIds = new ArrayList<String>();
    private List<String> m_detailPrices = new ArrayList<String>();
	
	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	public static LDIAPHelper sharedInstance()
	{
		if (__sharedIAPHelperInstance == null)
			__sharedIAPHelperInstance = new LDIAPHelper();
		
		return __sharedIAPHelperInstance;
	}
	
	/**
	 * Does nothing if no instance exists; the instance itself is kept, so a later initIAP builds a
	 * new IabHelper.
	 */
	public static void onDestroy()
	{
		if (__sharedIAPHelperInstance != null)
		{
			__sharedIAPHelperInstance.destroy();
		}
	}
	
	/**
	 * Returns false when no instance exists, so the caller can treat the activity result as not
	 * handled here.
	 */
	public static boolean handleActivity(int requestCode,
			int resultCode,
			Intent data) {
		if (__sharedIAPHelperInstance == null)
			return false;
		
		return __sharedIAPHelperInstance.handle(requestCode, resultCode, data);
	}
	
	/**
	 * Disposes the helper and resets purchase and setup state; the parked ids, the batch queue and
	 * the price lists are left as they are.
	 */
	private void destroy() {
        if (m_iabHelper != null) {
        	m_iabHelper.dispose();
        }
        // With the helper null, requestLocalizedPrice clears both setup flags and initIAP creates
        // a new helper.
        m_iabHelper = null;
        m_isPurchasing = false;
        m_currentProductId = null;
        m_isStartingIAPService = false;
        m_didIAPInitSuccess = false;
    }
	
	public void initIAP() {
		// try to init an IAP service connection, notify the listener
		if (m_isStartingIAPService)
			return;
		
		// Setup already succeeded, so the only work left is to replay a parked price request.
		if (m_didIAPInitSuccess) {
			if (m_waitingRequestDetailProductIds != null)
			{
				requestLocalizedPrice(m_waitingRequestDetailProductIds);
				m_waitingRequestDetailProductIds = null;
			}
			return;
		}
		
		try{
			// Set before startSetup so that a call arriving while setup runs returns at the first
			// check.
			m_isStartingIAPService = true;
	        
			if (m_iabHelper == null)
				m_iabHelper = new IabHelper(ZeusSlots.sharedInstance(), LDJniHelper.getGooglePlayIABBase64Key());
			m_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					// Cleared as soon as setup answers, so that after a failure the next initIAP
					// call can try again.
					m_isStartingIAPService = false;
					if (result.isSuccess()) {
						// The success flag and the replay are set on the UI thread through
						// runOnUiThread, so the first batch query is started from there.
						ZeusSlots.sharedInstance().runOnUiThread(new Runnable(){
							public void run() {
								m_didIAPInitSuccess = true;
								if (m_waitingRequestDetailProductIds != null) {
									requestLocalizedPrice(m_waitingRequestDetailProductIds);
									m_waitingRequestDetailProductIds = null;
								}
							}
						});
					} else {
						// Handle failure
						m_didIAPInitSuccess = false;
						// Failure is reported only when a price request was parked; a bare initIAP
						// failure is silent and leaves both flags false, ready for another
						// attempt.
						if (m_waitingRequestDetailProductIds != null)
						{
							// release when update failed case
							m_waitingRequestDetailProductIds = null;
							
							final String message = result.getMessage();
							ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
								public void run() {
									LDJniHelper.updateAllLocalizedPriceFailed(message);
								}
							});
						}
					}
				}
			});
		} catch (Exception e) {
			// An exception while creating the helper or starting setup is handled like a failed
			// setup result.
			m_isStartingIAPService = false;
			if (m_waitingRequestDetailProductIds != null)
			{
				// release when update failed case
				m_waitingRequestDetailProductIds = null;
				final String message = e.getLocalizedMessage();
				ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
					public void run() {
						LDJniHelper.updateAllLocalizedPriceFailed(message);
					}
				});
			}
		}
	}
	
	/**
	 * Example of the three paths: while setup runs, the ids are parked and the method returns; if
	 * setup has not succeeded, they are parked and initIAP is called; otherwise they are queued
	 * and the first batch query starts.
	 */
	public void requestLocalizedPrice(String[] productIds) {
		try {
			// Without a helper, any earlier setup state is stale, so both flags are cleared and
			// the request goes on to park its ids and call initIAP.
			if (m_iabHelper == null)
			{
				m_isStartingIAPService = false;
				m_didIAPInitSuccess = false;
			}
			
			// Check if the IAP service is starting, if yes, just wait the start finished.
			if (m_isStartingIAPService)
			{
				m_waitingRequestDetailProductIds = productIds;
				return;
			}
			
			// If init IAP Service failed, try to re-start the service, and re-do this request later after service restarted
			if (!m_didIAPInitSuccess)
			{
				m_waitingRequestDetailProductIds = productIds;
				initIAP();
				return;
			}
			
			// If request detail is making for IAP, just wait previous request to finished.
			if (m_requestingDetailProductIds != null)
				return;
			
			// add to requesting detail queue
			m_detailProductIds.clear();
			// Reaching here means no request is running, since a running one makes the method
			// return silently just above; results left from a previous request are discarded
			// before the new ids are queued.
			m_detailPrices.clear();
			m_requestingDetailProductIds = new ArrayList<String>();
			for (int i=0; i<productIds.length; ++i)
				m_requestingDetailProductIds.add(productIds[i]);
			
			// Only the first batch is started here; each later batch is started from the query
			// listener in doRequestLocalizedPrice.
			List<String> subProductIds = getSubRequestingDetailProductIds();
			doRequestLocalizedPrice(subProductIds);
			
		} catch (Exception e) {
			final String message = e.getMessage();
			// Clearing the queue after an exception lets the next request be accepted.
			m_requestingDetailProductIds = null;
			ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
				public void run() {
					LDJniHelper.updateAllLocalizedPriceFailed(message);
				}
			});
		}
	}
	
	/**
	 * Queries one batch with sku details. Its listener starts the next batch, or reports the
	 * collected result once the queue is empty. When a batch fails and ids are still queued, that
	 * batch is skipped and the next one starts. A failure on the last batch reports the whole
	 * request as failed, even when earlier batches returned prices.
	 */
	public void doRequestLocalizedPrice(List<String> productIds) {
		// Called when detail-query is finished
    	IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
    	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    	        	if (result.isFailure()) {
    	        		// handle error here
    	        		if (m_requestingDetailProductIds == null || m_requestingDetailProductIds.size() == 0) {
    	        			m_requestingDetailProductIds = null;
    	        			final String message = result.getMessage();
    	        			ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
    	        				public void run() {
    	        					LDJniHelper.updateAllLocalizedPriceFailed(message);
    	        				}
    	        			});
    	        		} else {
    	        			List<String> subProductIds = getSubRequestingDetailProductIds();
    	        			doRequestLocalizedPrice(subProductIds);
    	        		}
    	        		
    	        	} else {
    	        	  try{
                    	List<Purchase> purchasedConsumableItems = new ArrayList<Purchase> ();
                    	// Owned purchases from the same query are handled on every price query.
                    	// Each one that passes verifyPurchase is either queued for consumption or
                    	// reported as purchased.
                    	for (String pid : inventory.getAllOwnedSkus()) {
                    		
                    		Purchase purchase = inventory.getPurchase(pid);
                    		if (purchase == null)
                    			continue;
                    		
                    		// both consumable and non-consumable item should check
    						if ( !verifyPurchase(purchase)) {
    							// Purchase Verify Failed
    							continue;
    						}
    						
                    		// Consumables are consumed together after the loop, and their purchase
                    		// is reported from m_ConsumeMultiFinishedListener.
                    		if (LDJniHelper.isConsumableProduct(pid)) {
                    			// add to consume list, consumable item only consume after user purchase finished
                    			purchasedConsumableItems.add(purchase);
                    			continue;
                    		} else {
                    			// non - consumable item
                    			final String productid = pid;
                    			final String orderId = purchase.getOrderId();
                    			ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
                					public void run() {
                						LDJniHelper.didPurchaseProduct(productid, orderId);
                					}
                				});
                    		}
                    	}
                    	// consume async if the purchased items size is greater then 0
                    	if (purchasedConsumableItems.size() > 0 && m_iabHelper != null)
                    		m_iabHelper.consumeAsync(purchasedConsumableItems, m_ConsumeMultiFinishedListener);
                    	
                    	// Only skus that came back with details are added, so requested ids
                    	// without details are missing from the final arrays, while the two lists
                    	// keep equal length.
                    	for (String pid : inventory.getAllDetailSkus()) {
                    		m_detailProductIds.add(pid);
                    		String price = inventory.getSkuDetails(pid).getPrice();
                    		m_detailPrices.add(price);
                    	}
                    	
                    	// continue to query next part of the detail
    	        		if (m_requestingDetailProductIds == null || m_requestingDetailProductIds.size() == 0) {
    	        			m_requestingDetailProductIds = null;
                    		// The lists are copied to arrays before they are cleared, because the
                    		// GL-thread runnable runs later and reads only the arrays.
                    		String[] productIds = new String[m_detailProductIds.size()];
                    		String[] prices = new String[m_detailPrices.size()];
                    		m_detailProductIds.toArray(productIds);
                    		m_detailPrices.toArray(prices);
                    		
                    		m_detailProductIds.clear();
                    		m_detailPrices.clear();
                    		
                    		ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
                				public void run() {
                					LDJniHelper.didUpdateAllLocalizedPrice(productIds, prices);
                				}
                			});
    	        		} else {
    	        			List<String> subProductIds = getSubRequestingDetailProductIds();
    	        			doRequestLocalizedPrice(subProductIds);
    	        		}
    	        	  } catch (Exception e) {
    	        		// continue to query next part of the detail
    	        		// ignore current part
    	        		if (m_requestingDetailProductIds == null || m_requestingDetailProductIds.size() == 0) {
    	        			m_requestingDetailProductIds = null;
    	        			final String message = e.getMessage();
    	        			ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
    	        				public void run() {
    	        					LDJniHelper.updateAllLocalizedPriceFailed(message);
    	        				}
    	        			});
    	        		} else {
    	        			List<String> subProductIds = getSubRequestingDetailProductIds();
    	        			doRequestLocalizedPrice(subProductIds);
    	        		}
    	        	  }
    	        	}
    	    }
    	};
    	
        try {
        	// With no helper, no query is sent and this listener is never called.
        	if (m_iabHelper != null)
        		m_iabHelper.queryInventoryAsync(true, productIds, queryFinishedListener);
        } catch (Exception e) {
        	// ignore current part
        	// continue to query next part of the detail
        	if (m_requestingDetailProductIds == null || m_requestingDetailProductIds.size() == 0) {
        		m_requestingDetailProductIds = null;
    			final String message = e.getMessage();
    			ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
    				public void run() {
    					LDJniHelper.updateAllLocalizedPriceFailed(message);
    				}
    			});
        	} else {
        		List<String> subProductIds = getSubRequestingDetailProductIds();
        		doRequestLocalizedPrice(subProductIds);
        	}
        }
	}
	
	/**
	 * Removes up to 20 ids from the front of the queue and returns them in their original order; a
	 * null or empty queue gives an empty list. Example: 25 queued ids return 20 and leave 5, and
	 * the next call returns those 5 and empties the queue.
	 */
	private List<String> getSubRequestingDetailProductIds() {
		List<String> productIds = new ArrayList<String>();
		if (m_requestingDetailProductIds == null || m_requestingDetailProductIds.size() <= 0)
			return productIds;
		
		// More than 20 left means exactly 20 are taken one at a time from index 0; with 20 or
		// fewer, all of them are moved at once.
		if (m_requestingDetailProductIds.size() > 20) {
			for (int i = 0; i < 20; ++i) {
				productIds.add(m_requestingDetailProductIds.get(0));
				m_requestingDetailProductIds.remove(0);
			}
		} else {
			productIds.addAll(m_requestingDetailProductIds);
			m_requestingDetailProductIds.clear();
		}
		return productIds;
	}
	
	/**
	 * Compares the purchase's developer payload with the secret that purchaseProduct passes to
	 * launchPurchaseFlow. A null purchase gives false, and so does a null payload, because its
	 * equals call throws and the catch keeps the result false.
	 */
	public boolean verifyPurchase(Purchase purchase) {
		boolean result = false;
		try {
			String purchaseSecret = LDJniHelper.getGooglePlayIABPaySecretKey();
			// check if purchase payload is same, sent with purchase request
			result = ( purchase != null && purchase.getDeveloperPayload().equals(purchaseSecret));
		} catch (Exception e)
		{}
		return result;
	}
	
	// Listeners that are called when some IAP task is finished
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener m_PurchaseFinishedListener =
    	new IabHelper.OnIabPurchaseFinishedListener() {
    	// Handles three outcomes in order: a failed result, a failed verification, or success.
    	// Every path except starting a consume clears m_isPurchasing and dismisses the waiting
    	// screen.
    	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	try{
        		if (result.isFailure()) {
        			m_isPurchasing = false;
        			ZeusSlots.sharedInstance().dismissWaitingScreen();
        			
        			// no alert for responses 1 and -1005
        			if (LDJniHelper.isIAPUseSystemUI()) {
        				// Responses 1 and -1005 show no alert, and below they map to error code 0.
        				if (result.getResponse() != 1 &&
        						result.getResponse() != -1005)
        				{
        					// A language value of 2 selects the isChinese texts; any other value
        					// uses English.
        					boolean isChinese = LDJniHelper.getCurrentLanguage() == 2;
						
							String purchaseFailedTitle = isChinese?
									"\u8d2d\u4e70\u5931\u8d25"				// Purchase Failed
									:
									"Purchase Failed";
							String yesButtonStr = isChinese?
									"\u786e\u5b9a"			// OK
									:
									"OK";
							ZeusSlots.sharedInstance().showAlert(purchaseFailedTitle,
									result.getMessage(),
									yesButtonStr);
        				}
        			}
        			
        			final String message = result.getMessage();
        			final int errorCode;
        			// Maps the billing response to the code passed to purchaseProductFailed.
        			// Example: response 4 gives 2, response 3 gives 8, and any response not listed
        			// gives 13.
        			if (result.getResponse() == 1 || result.getResponse() == -1005)
        				errorCode = 0;
        			else if (result.getResponse() == 3)
        				errorCode = 8;
        			else if (result.getResponse() == 4)
        				errorCode = 2;
        			else if (result.getResponse() == 5)
        				errorCode = 9;
        			else if (result.getResponse() == 6)
        				errorCode = 10;
        			else if (result.getResponse() == 7)
        				errorCode = 11;
        			else if (result.getResponse() == 8)
        				errorCode = 12;
        			else
        				errorCode = 13;
        			ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
        				public void run() {
        					LDJniHelper.purchaseProductFailed(m_currentProductId, message, errorCode);
        				}
        			});
        		}
        		else if (!verifyPurchase(purchase)) {
        			// Purchase Verify Failed
        			m_isPurchasing = false;
        			ZeusSlots.sharedInstance().dismissWaitingScreen();
					if (LDJniHelper.isIAPUseSystemUI()) {
						boolean isChinese = LDJniHelper.getCurrentLanguage() == 2;
						
						String purchaseFailedTitle = isChinese?
								"\u8d2d\u4e70\u5931\u8d25"				// Purchase Failed
								:
								"Purchase Failed";
						String yesButtonStr = isChinese?
								"\u786e\u5b9a"			// OK
								:
								"OK";
						ZeusSlots.sharedInstance().showAlert(purchaseFailedTitle,
								"Verfiy purchase failed!",
								yesButtonStr);
					}
					ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
						public void run() {
							LDJniHelper.purchaseProductFailed(m_currentProductId,
									"Verfiy purchase failed!",
									4);
						}
					});
        		} else {
        			// if this is a consumable item, consume it
        			final String productId = purchase.getSku();
        			// For a consumable the purchase stays in progress; m_ConsumeFinishedListener
        			// later clears m_isPurchasing and reports the result.
        			if (LDJniHelper.isConsumableProduct(productId))
        				m_iabHelper.consumeAsync(purchase, m_ConsumeFinishedListener);
        			else {
        				// if this is a non-consumable item, notify it
        				m_isPurchasing = false;
        				ZeusSlots.sharedInstance().dismissWaitingScreen();
        				final String orderId = purchase.getOrderId();
            			ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
        					public void run() {
        						LDJniHelper.didPurchaseProduct(productId, orderId);
        					}
        				});
        			}
        		}
        	} catch (Exception e) {
				// Any exception while handling the result is reported with code 13, using the
				// exception's message.
				m_isPurchasing = false;
				ZeusSlots.sharedInstance().dismissWaitingScreen();
				if (LDJniHelper.isIAPUseSystemUI()) {
					boolean isChinese = LDJniHelper.getCurrentLanguage() == 2;
					
					String purchaseFailedTitle = isChinese?
							"\u8d2d\u4e70\u5931\u8d25"				// Purchase Failed
							:
							"Purchase Failed";
					String yesButtonStr = isChinese?
							"\u786e\u5b9a"			// OK
							:
							"OK";
					ZeusSlots.sharedInstance().showAlert(purchaseFailedTitle,
							e.getLocalizedMessage(),
							yesButtonStr);
				}
				final String message = e.getLocalizedMessage();
				ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
					public void run() {
						LDJniHelper.purchaseProductFailed(m_currentProductId, 
								message,
								13);
					}
				});
        	}
        }
    };
	
	// Callback for consume finished
	IabHelper.OnConsumeFinishedListener m_ConsumeFinishedListener =
		new IabHelper.OnConsumeFinishedListener() {
	    // Finishes the consumable purchase started in purchaseProduct. Success reports the sku and
	    // order id, and failure reports code 4 with the result message. Both paths first clear
	    // m_isPurchasing and dismiss the waiting screen.
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	    	m_isPurchasing = false;
	    	ZeusSlots.sharedInstance().dismissWaitingScreen();
	    	// notify the result of the consume

	    	final String sku = purchase.getSku();
	    	if (result.isSuccess()) {
	    		final String orderId = purchase.getOrderId();
				ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
					public void run() {
						LDJniHelper.didPurchaseProduct(sku, orderId);
					}
				});
	        } else {
	        	// handle error
	        	if (LDJniHelper.isIAPUseSystemUI()) {
        			boolean isChinese = LDJniHelper.getCurrentLanguage() == 2;
        			String title = isChinese? 
        					"\u8d2d\u4e70\u5931\u8d25"	// Purchase Failed
        					:
        					"Purchase Failed";
        			String message = isChinese?
        					"\u9a8c\u8bc1\u8d2d\u4e70\u5931\u8d25\uff0c\u6211\u4eec\u4f1a\u518d\u4e0b\u6b21\u91cd\u65b0\u542f\u52a8\u6e38\u620f\u65f6\u9a8c\u8bc1\u6b64\u6b21\u8d2d\u4e70\u800c\u4e0d\u4f1a\u6536\u53d6\u4efb\u4f55\u8d39\u7528\u3002"	// Verify purchase failed, we will re-verify the purchase later. Or restart game to verify the purchase right now. 
        					:
        					"Verify purchase failed, we will re-verify the purchase later. Or restart game to verify the purchase right now. ";
        			String okStr = isChinese?
        					"\u786e\u5b9a"	// OK
        					:
        					"OK";
        			ZeusSlots.sharedInstance().showAlert(title, message, okStr);
	        	}
	        	final String message = result.getMessage();
	    		ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
					public void run() {
						LDJniHelper.purchaseProductFailed(sku, 
								message, 
								4);
					}
				});
	        }
	    }
	};
	
	// Callback for consume finished
	IabHelper.OnConsumeMultiFinishedListener m_ConsumeMultiFinishedListener =
		new IabHelper.OnConsumeMultiFinishedListener() {
	    public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
	    	// Pairs purchases with results by index up to the shorter list; failed consumes and
	    	// exceptions are skipped without any report.
	    	final int size = Math.min(purchases.size(), results.size());
	    	for (int i=0; i<size; ++i) {
	    		Purchase purchase = purchases.get(i);
	    		IabResult result = results.get(i);
	    		
	    		try{
	    			if (result.isSuccess()) {
	    				// notify the result of the consume
    					final String orderId = purchase.getOrderId();
    					final String sku = purchase.getSku();
	    				ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
        					public void run() {
        						LDJniHelper.didPurchaseProduct(sku, orderId);
        					}
        				});
    				}
	    		} catch(Exception e) {}
	    	}
	    }
	};
	
	/**
	 * Forwards the activity result to IabHelper; returns false when there is no helper or the call
	 * throws.
	 */
	private boolean handle(int requestCode,
			int resultCode,
			Intent data) {
		boolean result = false;
		if (m_iabHelper == null)
			return result;
		
		try {
			result = m_iabHelper.handleActivityResult(requestCode, resultCode, data);
		} catch(Exception e) {}
		return result;
	}
	
	/**
	 * Without setup, a purchase fails at once: code 6 while setup is running, or code 7 after
	 * calling initIAP, and it is not retried later. With setup done, the purchase flow is launched
	 * unless one is already running; an exception while launching is reported with code 3.
	 */
	public void purchaseProduct(final String productId) {
		if (!m_didIAPInitSuccess)
		{
			if (m_isStartingIAPService) {
				// handle service starting
				final String message;
				boolean isChinese = LDJniHelper.getCurrentLanguage() == 2;
				if (isChinese)
					message = "Google Play \u5546\u5e97\u4ed8\u8d39\u670d\u52a1\u6b63\u5728\u542f\u52a8\u4e2d\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u3002";
				else
					message = "Google Play In-App billing Service is starting, please try later.";
				// Show an alert
				if (LDJniHelper.isIAPUseSystemUI()) {
					String cannotMakePurchaseTitle = isChinese?
							"\u65e0\u6cd5\u8d2d\u4e70"				// Can't make purchases
							:
							"Can't make purchases";
					String yesButtonStr = isChinese?
							"\u786e\u5b9a"			// OK
							:
							"OK";
					ZeusSlots.sharedInstance().showAlert(cannotMakePurchaseTitle, 
							message, 
							yesButtonStr);
				}
				ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
					public void run() {
						LDJniHelper.purchaseProductFailed(productId, 
								message, 
								6);
					}
				});
			} else {
				// handle service not started
				// try to re-init IAP, and make user purchase later
				initIAP();
				final String message;
				boolean isChinese = LDJniHelper.getCurrentLanguage() == 2;
				if (isChinese)
					message = "Google Play \u5546\u5e97\u4ed8\u8d39\u670d\u52a1\u8fde\u63a5\u5931\u8d25\uff0c\u6211\u4eec\u6b63\u5728\u5c1d\u8bd5\u542f\u52a8\u670d\u52a1\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\u3002";
				else
					message = "There was a problem connecting to the Google Play In-App Billing Service. We are trying to connect, please try later!";
				// Show an alert
				if (LDJniHelper.isIAPUseSystemUI()) {
					String cannotMakePurchaseTitle = isChinese?
							"\u65e0\u6cd5\u8d2d\u4e70"				// Can't make purchases
							:
							"Can't make purchases";
					String yesButtonStr = isChinese?
							"\u786e\u5b9a"			// OK
							:
							"OK";
					ZeusSlots.sharedInstance().showAlert(cannotMakePurchaseTitle, message, yesButtonStr);
				}
				ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
					public void run() {
						LDJniHelper.purchaseProductFailed(productId, 
								message, 
								7);
					}
				});
			}
		} else {
			try {
				// A call made while a purchase is running returns without any report.
				if (!m_isPurchasing) {
					// do not try to purchase when IAP is running
					m_isPurchasing = true;
					m_currentProductId = productId;
					boolean isChinese = LDJniHelper.getCurrentLanguage() == 2;
					
					ZeusSlots.sharedInstance().showWaitingScreen(
							isChinese? 
									"\u8d2d\u4e70\u4e2d..." // Purchasing...
									:
									"Purchasing..."
							);
					// The secret passed as payload is what verifyPurchase compares later; the
					// flow's result comes back through handleActivity and then
					// m_PurchaseFinishedListener.
					m_iabHelper.launchPurchaseFlow(ZeusSlots.sharedInstance(), 
							productId, 10010, 
							m_PurchaseFinishedListener,
							LDJniHelper.getGooglePlayIABPaySecretKey());
				}
			} catch (Exception e) {
				// Undoes the in-progress state so that a later purchase can be attempted.
				m_isPurchasing = false;
				ZeusSlots.sharedInstance().dismissWaitingScreen();
				if (LDJniHelper.isIAPUseSystemUI()) {
					boolean isChinese = LDJniHelper.getCurrentLanguage() == 2;
					
					String cannotMakePurchaseTitle = isChinese?
							"\u8d2d\u4e70\u5931\u8d25"	// Purchase Failed
							:
							"Can't make purchases";
					String message = isChinese?
							"\u8bf7\u7a0d\u5019\u91cd\u8bd5\u3002 "	// Please try later! 
							:
							"Please try later! ";
					message += e.getLocalizedMessage();
					String yesButtonStr = isChinese?
							"\u786e\u5b9a"			// OK
							:
							"OK";
					ZeusSlots.sharedInstance().showAlert(cannotMakePurchaseTitle,
							message,
							yesButtonStr);
				}
				final String message = e.getLocalizedMessage();
				ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
					public void run() {
						LDJniHelper.purchaseProductFailed(productId, 
								message, 
								3);
					}
				});
			}
		}
	}
	
}
