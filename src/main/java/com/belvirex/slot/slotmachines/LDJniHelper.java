/*
 * Static bridge that native game code calls to reach the ZeusSlots activity singleton, the
 * LDIAPHelper purchase singleton and Umeng analytics. Most methods wrap their work in a Runnable
 * passed to runOnUiThread, so they return at once and the UI, ad, purchase and notification work
 * runs later on the main thread, in the order it was posted. The plain getters run on the caller's
 * thread instead. The native declarations go the other way: through them Java reads settings from
 * native code and reports user actions back to it. The file helpers copy, delete and probe files
 * directly and swallow any exception, returning false or doing nothing.
 */
package com.belvirex.slot.slotmachines;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

public class LDJniHelper {
	/* 判断语言 */
    public static boolean isChinese() {
        return LDJniHelper.getCurrentLanguage() == 2; // ch = 2
    }
    
	/**
	 * Unlike the posting methods, these getters call ZeusSlots on whatever thread the caller is on
	 * and return its value directly.
	 */
	public static String getAppName(){
		return ZeusSlots.sharedInstance().getAppName();
	}
	public static String getAppVersion(){
		return ZeusSlots.sharedInstance().getAppVersion();
	}
	public static String getAppPackageName(){
		return ZeusSlots.sharedInstance().getPackageID();
	}
	
	public static void showMoreGamesPage() {
		// Posting to the UI thread lets native code running on another thread start view work; the
		// method returns before the page opens.
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().openMoreGames();
	          }
	        });
	}

	/**
	 * Shows a rate prompt titled with the app name, built and shown on the UI thread, whose
	 * buttons report the user's choice to native code.
	 */
	public static void showAlertRate(final String message, final String ok, final String cancel)
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  // The positive slot carries the cancel label and only reports "later"; the
	        	  // negative slot carries the ok label, reports the rate press to native code and
	        	  // then posts the opening of the rate page.
	        	  new AlertDialog.Builder(ZeusSlots.sharedInstance()).setTitle(ZeusSlots.sharedInstance().getAppName()).setMessage(message).setPositiveButton(cancel,
	                      new DialogInterface.OnClickListener() {
	                          public void onClick(DialogInterface dialog, int whichButton) {
	                        	  LDJniHelper.didPressRateLaterButton();
	                          }
	                      }).setNegativeButton(ok,
	                      new DialogInterface.OnClickListener() {
	                          public void onClick(DialogInterface dialog, int whichButton) {
	                        	  LDJniHelper.didPressRateButton();
	                        	  LDJniHelper.openRateUrl();
	                          }
	                      }).create().show();
	          }
	        });
	}
	
	public static void openRateUrl()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().openRateUrl();
	          }
	        });
	}
	public static void openSupportMail(final String sendTo, final String subject, final String content,final String send)
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().openSupportMail(sendTo, subject, content,send);
	          }
	        });
	}

	// 广告相关 
	public static void prepareInterstitialAd() {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().prepareInterstitialAd();
	          }
	        });
	}
	  
	public static boolean showInterstitialAd() {
		// The result is read on the caller's thread before the show is posted, so it tells whether
		// an interstitial was ready at call time, not whether the later show succeeded.
		boolean result = ZeusSlots.sharedInstance().canShowInterstitialImmediately();
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  getInterstitialPriority();
	        	  ZeusSlots.sharedInstance().showInterstitialAd();
	          }
	        });
		return result;
	}
	public static void showBannerAd ()	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().showBannerAd();
	          }
	        });
	}
	public static void showBannerAdOnBottom()	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().showBannerAdOnBottom();
	          }
	        });
	}
	public static void showBannerAd (final float height)	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().showBannerAd(height);
	          }
	        });
	}
	public static void showBannerAd (final float position_x, final float position_y)	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().showBannerAd(position_x, position_y);
	          }
	        });
	}
	public static void dismissBannerAd() {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().dismissBannerAd();
	          }
	        });
	}
	public static boolean isDisplayingBannerAd() {
		// Read directly rather than posted, so a show or dismiss posted just before may not be
		// reflected yet.
		return ZeusSlots.sharedInstance().isDisplayingBannerAd();
	}

	public static void initBannerAd() {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().initBannerAd();
	          }
	        });
	}
	public static void initInterstitalAd() {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().initInterstitialAd();
	          }
	        });
	}
	public static void initYouMiWall() {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	          }
	        });
	}

	// 内购相关 
	public static void initIAP() {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  LDIAPHelper.sharedInstance().initIAP();
	          }
	        });
	}

	public static void gameExit() {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().gameExit();
	          }
	        });
	}
	public static void showYouMiWall() {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	          }
	        });
	}
	/**
	 * The array is captured by reference, not copied, so changes the caller makes before the
	 * Runnable runs are seen by requestLocalizedPrice.
	 */
	public static void requestLocalizedPrice(final String[] product) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  LDIAPHelper.sharedInstance().requestLocalizedPrice(product);
	          }
	        });
	}

	public static void purchaseProduct(final String product)
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  LDIAPHelper.sharedInstance().purchaseProduct(product);
	          }
	        });
	}
	
	public static void showAlert(final String title, final String content, final String button) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().showAlert(title, content,button);
	          }
	        });
	}
	
	//umeng
	public static void umengReportEvent(final String event)
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  // Sends a plain Umeng event with no label or attributes, using the activity as
	        	  // the context.
	        	  MobclickAgent.onEvent(ZeusSlots.sharedInstance(), event);
	          }
	    });
	}
	public static void showInterstitialAfterLoad(final boolean isShow)
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
	          public void run() {
	        	  ZeusSlots.sharedInstance().showInterstitialAfterLoad(isShow);
	          }
	    });
	}
	
	public static String getImageAlbumFolderPath()
	{
		return ZeusSlots.sharedInstance().getImageAlbumFolderPath();
	}
	public static void showWaitingScreen(final String message)
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            	ZeusSlots.sharedInstance().showWaitingScreen(message);
            }
          });
	}
	
	public static void dismissWaitingScreen()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            	ZeusSlots.sharedInstance().dismissWaitingScreen();
            }
          });
	}
	
	public static void didSaveImageToAlbum(final String tips)
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            	ZeusSlots.sharedInstance().didSaveImageToAlbum(tips);
            }
        });
	}
	public static void saveImageToAlbumFailed(final String error)
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            	ZeusSlots.sharedInstance().saveImageToAlbumFailed(error);
            }
        });
	}
	/**
	 * Implemented in the app's native library; Java calls some of these here, such as
	 * getCurrentLanguage and the rate-button reports.
	 */
	public static native boolean isIAPUseSystemUI();
	public static native boolean isConsumableProduct(String productId);	
	public static native String getDefaultAdmobBannerID();
	public static native String getDefaultAdmobInterstitialID();
	public static native void setBannerAdHeightInternal(float bannerHeight, float bannerWidth);
	public static native int getCurrentLanguage();
	public static native void didPressRateButton();
	public static native void didPressRateLaterButton();
	public static native void didSaveImageToAlbum();
	public static native String getGooglePlayIABBase64Key();
	public static native String getGooglePlayIABPaySecretKey();
	public static native void didPurchaseProduct(String product,String price);
	public static native void purchaseProductFailed(String product,String message,int response);
	public static native void didUpdateAllLocalizedPrice(String[] productID, String[] localizedPrice);
	public static native void updateAllLocalizedPriceFailed(String failedMessage);
	public static native void postWillDismissBannerAdNotification();
	public static native void postWillShowBannerAdNotification();
	public static native int getInterstitialPriority();
	//tapjoy 
	public static void initTapjoy()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            }
		});
	}

	public static void showTapjoyPointsWall()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            }
		});
	}

	public static void showTapjoyVideoAd()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            }
		});
	}

	public static void initLiMei()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            }
		});
	}

	public static void showLiMeiPointWall()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            }
		});
	}

	public static void showInHouseAd()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            	ZeusSlots.sharedInstance().showInHouseAd();
            }
		});
	}
    
	public static boolean isInstalledApp(final String appId)
    {
       // Starts false so that an exception thrown while checking reads as "not installed".
       boolean ret = false;
       try
       {
        	ret = ZeusSlots.isInstalledApp(appId);
       }
       catch (Exception e)
       {
       }
       return ret;
    }
	
	public static void openUrl(final String url) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            	ZeusSlots.sharedInstance().openUrl(url);
            }
	    });
	}

	public static void openAppStore(final String appId) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            	ZeusSlots.sharedInstance().openAppStore(appId);
            }
	    });
	}

	public static String getLDAdKitFolderPath() {
		return ZeusSlots.sharedInstance().getLDAdKitFolderPath();
	}

	public static void deleteFile(final String filePath) {
		try {
			// The boolean from delete is ignored, so a missing file or a failed delete gives the
			// caller no signal.
			new File(filePath).delete();
		}catch (Exception e) {
		}
	}
	
	public static void initWapsAd()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            }
		});
	}

	public static void showWapsWall()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            }
		});
	}

	public static void cancelAllLocalNotifications()
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            	ZeusSlots.sharedInstance().cancelAllLocalNotifications();
            }
		});
	}

	/**
	 * The delay and text are handed over unchanged; any scheduling rules live in ZeusSlots.
	 */
	public static void scheduleLocalNotification(final double delaySeconds, final String content)
	{
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            	ZeusSlots.sharedInstance().scheduleLocalNotification(delaySeconds,content);
            }
		});
	}
	public static int getChannel()
	{
		// Returns a constant; no setting or build value is read.
		return 21;
	}
	public static boolean isTraditionalChineseLanguage()
	{	
		try {
			// Compares the whole toString form, so only exactly "zh_TW" or "zh_HK" match; "zh_CN",
			// plain "zh", or a locale whose string carries a script or variant suffix all return
			// false.
			if(Locale.getDefault().toString().equals("zh_TW") || Locale.getDefault().toString().equals("zh_HK") )
				return true;
			else
				return false;
		}
		catch (Exception e) {
		}
		return false;
	}
	public static void idleTimerDisabled(final boolean disabled) {
		ZeusSlots.sharedInstance().runOnUiThread(new Runnable() {
            public void run() {
            	try{
            		// The exception is caught inside the Runnable because it runs later on the UI
            		// thread, where the caller could not catch it.
            		ZeusSlots.sharedInstance().setIdleTimerDisabled(disabled);
            	}catch(Exception e)
            	{
            	}
            }
      });
	}
	
	/**
	 * Copies src over target as text and returns true only if the source was a readable regular
	 * file and the whole copy and close finished without an exception.
	 */
	public static boolean keyedArchiverCopyFile(final String src, final String target) {
		boolean ret = false;
		try{
			File srcFile = new File(src);
			File targetFile = new File(target);
			// A missing, unreadable or directory source leaves ret false and leaves target
			// untouched.
			if (srcFile.exists() && srcFile.isFile() && srcFile.canRead()) {
				// The delete result is not checked; FileWriter truncates an existing file anyway,
				// so the copy still starts empty.
				if (targetFile.exists()) targetFile.delete();
				// Reader and writer are closed however the copy ends.
				try (FileReader reader = new FileReader(srcFile); FileWriter writer = new FileWriter(targetFile)) {
					// Copies in chunks of up to 1024 chars; read returns -1 at the end of the
					// file, which ends the loop.
					char data[] = new char[1024];
					int c;
					while ((c = reader.read(data)) > 0) {
						writer.write(data, 0, c);
					}   					
					writer.flush();
				}
				// Set only after the try-with-resources block has closed both streams, so a
				// failure while flushing or closing still returns false.
				ret = true;
			}			
		} catch (Exception e) {
		}
		return ret;
	}
}
