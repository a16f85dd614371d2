/*
 * Hosts a Cocos2d-x game as an Android activity and gives other code, through sharedInstance,
 * platform services: immersive full screen, a screen wake lock, waiting and alert dialogs, app
 * info and storage paths, store and mail intents, local notifications, and AdMob banner and
 * interstitial ads. Lifecycle callbacks keep the analytics agent, banner view and wake lock in
 * step with pause and resume. All ad state lives in one AdModel that the show methods and the ad
 * listener callbacks both read and write. Results the native game must see go through LDJniHelper,
 * and ad notices are posted on the GL thread.
 */
package com.belvirex.slot.slotmachines;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ZeusSlots extends Cocos2dxActivity{
	
	static {
		// Runs when the class is loaded, so the native game library is in place before the
		// activity or any native call uses it.
		System.loadLibrary("cocos2dcpp");
	}
	
	private AdView m_adBannerView = null;
	private InterstitialAd m_adInterstitial = null;
	/**
	 * Single store of banner and interstitial flags; each ad method creates it lazily if still
	 * null, so whichever path runs first builds it.
	 */
	private AdModel m_adModel = null;
	
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Remembers that the screen should stay on, so onResume can take the wake lock again after
	 * onPause dropped it.
	 */
	private boolean m_bIdleTimerDisabled = false;
	/**
	 * Non-null while a waiting dialog is up; it keeps a second dialog from being stacked on the
	 * first.
	 */
	private ProgressDialog m_dialog = null;
	private boolean m_didShowInHouseAd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UMGameAgent.init(this);
		// Immersive flags are applied only when the device draws on-screen navigation keys.
		if(checkDeviceHasNavigationBar(this)) setHideVirtualKey(getWindow());
	}
	
	/**
	 * 检测虚拟按键显示？
	 * 
	 * @return
	 */
	public boolean checkDeviceHasNavigationBar(Context context) {
		// Starts from the framework's config_showNavigationBar resource; if that resource is
		// missing (id 0) the result stays false.
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
		hasNavigationBar = rs.getBoolean(id);
		}
		try {
			// The hidden SystemProperties class is reached by reflection. A qemu.hw.mainkeys value
			// of "1" means hardware keys and so no bar, while "0" forces a bar; any other value,
			// or any failure of the lookup, keeps the resource result.
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;
	}
	
	/**
	 * 隐藏虚拟按键
	 * 
	 * @param window
	 */
	public void setHideVirtualKey(final Window window) {
		// Hides the navigation and status bars and lays content out beneath them, so the GL view
		// fills the whole screen.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;

		// Sticky immersive mode exists from KitKat on; older systems can only dim the bars with
		// low profile.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}

		// System UI visibility flags need Honeycomb or later; below that, nothing is changed.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			window.getDecorView().setSystemUiVisibility(uiOptions);
			window.getDecorView().setOnSystemUiVisibilityChangeListener(
					new View.OnSystemUiVisibilityChangeListener() {

						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							// The system can bring the bars back, so each visibility change
							// applies the flags again and keeps the screen full.
							setHideVirtualKey(window);
						}
					});
		}
	}
	
	@Override
	public void onStart(){
		Log.d("slot", "onStart");
		super.onStart();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The banner exists only after the first showBannerAd call, hence the null check.
		if(m_adBannerView != null){
			m_adBannerView.resume();
		}
		UMGameAgent.onResume(this);
		// onPause always drops the wake lock, so it is taken again here if the game still wants
		// the screen kept on.
		if(m_bIdleTimerDisabled){
			acquireWakeLock();
		}
		
		try{
			// Gives input focus back to the GL view after resume so touches and keys reach the
			// game; any failure is ignored.
			if(getCurrentFocus() != Cocos2dxGLSurfaceView.getInstance() && Cocos2dxGLSurfaceView.getInstance() != null){
				Cocos2dxGLSurfaceView.getInstance().requestFocus();
			}
		}catch(Exception e){}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		UMGameAgent.onPause(this);
		releaseWakeLock();
		if(m_adBannerView != null){
			m_adBannerView.pause();
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	/**
	 * For example, passing true takes a full wake lock now and again on each resume; passing false
	 * releases it and stops that reacquire.
	 */
	public void setIdleTimerDisabled(boolean disabled){
		m_bIdleTimerDisabled = disabled;
		
		if(m_bIdleTimerDisabled){
			acquireWakeLock();
		}
		else{
			releaseWakeLock();
		}
	}
	
	private void acquireWakeLock(){
		// Only one lock is created. If creating or acquiring it throws, the field is reset to null
		// so a later call can try again.
		if(wakeLock == null){
			try{
				PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getCanonicalName());
		        wakeLock.acquire();
			}
			catch(Exception e){
				wakeLock = null;
			}
		}
	}
	
	private void releaseWakeLock(){
		// Only a lock that is still held is released, and then the field is cleared so
		// acquireWakeLock can make a new one.
		if(wakeLock != null && wakeLock.isHeld()){
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	@Override
	public void onDestroy(){
		// Teardown errors are swallowed so super.onDestroy always runs; the banner is destroyed
		// and nulled so later calls see no view.
		try{
			Log.d("slot", "destroy");
			if(m_adBannerView != null){
				m_adBannerView.destroy();
				m_adBannerView = null;
			}
			
			LDIAPHelper.onDestroy();
		}catch(Exception e){}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView()
	{
		// Don't use alpha by default.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for 5 red, 6 green and 5 blue bits with no alpha, a 16-bit depth buffer and an
		// 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	@Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data
    ) {
        // The purchase helper sees each result first; the default handling runs only when it
        // returns false.
        if (!LDIAPHelper.handleActivity(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	public static ZeusSlots sharedInstance(){
		// The cast assumes the static context kept by Cocos2dxActivity is this activity; any other
		// context would throw ClassCastException.
		return (ZeusSlots)ZeusSlots.getContext();
	}
	
	public void initBannerAd(){
		try{
			// Only creates the ad state; the banner view itself is built later by showBannerAd.
			if(m_adModel == null) m_adModel = new AdModel();
		}catch(Exception e){}
	}
	
	public void initInterstitialAd(){
		try{			
			prepareInterstitialAd();			
		}catch(Exception e){}
	}
	
	public static boolean isInstalledApp(String packageid){
		// A null id, a null list or any failure of the package query gives false; otherwise the
		// installed packages are scanned one by one for an exact name match.
		if(packageid == null) return false;
		
		try{
			PackageManager manager = getContext().getPackageManager();
			List<PackageInfo> pinfo = manager.getInstalledPackages(0);
			if(pinfo != null){
				for(int i=0;i<pinfo.size();i++){
					String pn = pinfo.get(i).packageName;
					if(pn.equals(packageid)){
						return true;
					}
				}
			}
		}catch(Exception e){}
		
		return false;
	}
	
	public void showWaitingScreen(String message){
		// A second call while a dialog is up is ignored, even with a different message. Users
		// cannot cancel the dialog, so dismissWaitingScreen must follow.
		if(m_dialog == null){
			m_dialog = new ProgressDialog(this);
			m_dialog.setCancelable(false);
			m_dialog.setMessage(message);
			m_dialog.show();
		}
	}
	
	public void dismissWaitingScreen(){
		if(m_dialog != null){
			m_dialog.dismiss();
			// Cleared so the next showWaitingScreen builds a fresh dialog.
			m_dialog = null;
		}
	}
	
	public void didSaveImageToAlbum(String message){
		try{
			// Asks the media scanner to index each file in the album folder, so the gallery shows the saved image.
			for(File file : new File(getImageAlbumFolderPath()).listFiles()){
				ZeusSlots.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			}
		}catch(Exception e){}
		
		// Runs whether or not the scan broadcasts succeeded, and then native code is told the save
		// has finished.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		LDJniHelper.didSaveImageToAlbum();
	}
	
	public void saveImageToAlbumFailed(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		// A failure reports through the same native callback as a success, after its own toast.
		LDJniHelper.didSaveImageToAlbum();
	}
	
	public void showAlert(String title, String message, String button){
		// The one button has no click handler, so pressing it just closes the dialog.
		new AlertDialog.Builder(ZeusSlots.sharedInstance()).setTitle(title).setMessage(message).setPositiveButton(button, null).create().show();
	}
	
	public void gameExit(){
		try{
			// Only logs; no exit work is done here.
			Log.d("slot", "gameexit");
		}catch(Exception e){}
	}
	
	public String getAppName(){
		// Each of these three getters returns null if the package lookup throws.
		String s = null;
		try{
			PackageInfo pkg = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			s = pkg.applicationInfo.loadLabel(ZeusSlots.this.getPackageManager()).toString();
		}catch(Exception e){}
		return s;
	}
	
	public String getAppVersion(){
		String s = null;
		try{
			PackageInfo pkg = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			s = pkg.versionName;
		}catch(Exception e){}
		return s;
	}
	
	public String getPackageID(){
		String s = null;
		try{
			PackageInfo pkg = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			s = pkg.packageName;
		}catch(Exception e){}
		return s;
	}
	
	public String getShareImageFilePath(){
		// The folder is external storage /gamestudio/<package name>. A failing mkdirs is ignored,
		// and the file path is returned either way.
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamestudio/" + this.getPackageName();
		File path = new File(filePath);
		try{path.mkdirs();} catch(Exception e) {}
		return filePath + "/share.jpg";
	}
	
	public String getImageAlbumFolderPath(){
		File path = Environment.getExternalStorageDirectory();
		// Named by the app label from getAppName rather than the package name, unlike the share
		// and LDAdKit folders. didSaveImageToAlbum scans this same folder.
		String p = path.getAbsolutePath() + "/gamestudio/" + this.getAppName();
		path = new File(p);
		try {
			path.mkdirs();
		} catch (Exception e) {}
		
		return path.getAbsolutePath();
	}
	
	public String getLDAdKitFolderPath(){
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamestudio/" + this.getPackageName()+ "/LDAdKit";
		File path = new File(filePath);
		try{path.mkdirs();} catch(Exception e) {}
		
		// 创建 .nomedia
		try{
			// An empty .nomedia file tells the media scanner to skip this folder, which keeps its
			// files out of the gallery.
			File nomediaFile = new File(filePath + "/.nomedia");
			if(!nomediaFile.exists()){
				nomediaFile.createNewFile();
			}
		}catch(Exception e){}
		
		return filePath;
	}
	
	public void openRateUrl(){
		try {  
	        // The market scheme opens the store app. If no activity takes it, startActivity throws
	        // and the web store page is tried instead; a second failure is ignored.
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ZeusSlots.sharedInstance().getPackageName())));  
	    } catch (Exception e) {  
	    	try{
	    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ZeusSlots.sharedInstance().getPackageName())));
	    	}catch(Exception e1){}
	    }  
	}
	
	public void openMoreGames(){
		try{
			Uri uri = Uri.parse("http://www.gamestudio.example/android/More.htm");
			// If no browser can open the page, the failure is ignored.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}catch(Exception e){}
	}
	
	public void openUrl(String url){
		try {  
	        Uri uri = Uri.parse(url);  
	        startActivity(new Intent(Intent.ACTION_VIEW, uri));
	    } catch (Exception e) {}  
	}
	
	public void openAppStore(String appID){
		try {  
	        // Same two-step fallback as openRateUrl, but for any package id the caller passes.
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID)));  
	    } catch (Exception e) { 
	    	try{
	    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appID)));
	    	}catch(Exception e1){}
	    }  
	}
	
	public void openSupportMail(String sendTo, String title, String message, String send){
		try{
			// Device model, SDK level and release name are appended right after the caller's
			// message with no separator, so "Hi\n" becomes "Hi\nPhone: ...". The send text titles
			// the chooser.
			String m = message + "Phone: " + Build.MODEL + "\nOS Version: " + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        	Intent intent = new Intent(Intent.ACTION_SEND);  
        	intent.setType("plain/text");
        	intent.putExtra(Intent.EXTRA_EMAIL, new String[]{sendTo});  
        	intent.putExtra(Intent.EXTRA_TEXT, m);  
        	intent.putExtra(Intent.EXTRA_SUBJECT, title);
        	startActivity(Intent.createChooser(intent, send));
		}catch(Exception e){}
	}
	
	// local push
	public void cancelAllLocalNotifications(){
		// Every id handed out since the last cancel may still wait in an alarm.
		SharedPreferences prefs = getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Ids run from 0 to count minus 1, so a count of 3 cancels alarms 0, 1 and 2. Each is
		// cancelled through the pending intent built for that id with no message.
		for(int i=0;i<prefs.getInt("count", 0);i++){
			alarmManager.cancel(LocalNotificationReceiver.pendingIntent(this, i, null));
		}
		// The counter goes back to 0 only after the alarms are cancelled; then every notification
		// already shown is cleared as well.
		prefs.edit().putInt("count", 0).commit();
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
	
	public void scheduleLocalNotification(double seconds, String message){
		SharedPreferences prefs = getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
		// Each call takes the next id and stores id plus one before setting the alarm, so ids stay
		// distinct: a count of 3 gives id 3 and leaves 4.
		int id = prefs.getInt("count", 0);
		prefs.edit().putInt("count", id + 1).commit();
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// The delay is in seconds and may be fractional, so 1.5 becomes 1500 ms from now.
		// RTC_WAKEUP fires even if the device is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long)(seconds * 1000), LocalNotificationReceiver.pendingIntent(this, id, message));
	}
	
	// admob ad
	public void prepareInterstitialAd(){
		try{
			// The interstitial object is built once and kept; only the load repeats.
			if(m_adInterstitial == null){
				m_adInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
				m_adInterstitial.setAdUnitId(AdConfig.sharedAdConfig().getAdmobInterstitialID());
				m_adInterstitial.setAdListener(new LDAdmobListener(this, LDAdmobListener.kLDAdmobAdTypeInterstitial));
			}
			
			if(m_adModel == null) m_adModel = new AdModel();
			
			// The should-request flag is cleared before loading so repeated calls do not start
			// overlapping loads. onReceiveAd and onFailedToReceiveAd set it back to true.
			if(m_adModel.adInterstitialShouldRequest()){
				m_adModel.setAdInterstitialShouldRequest(false);
				
				m_adInterstitial.loadAd(new AdRequest.Builder().build());
			}
		}catch(Exception e){}
	}
	
	public void showInterstitialAfterLoad(boolean showAfterLoad){
		// A loaded ad is shown at once, and both the pending-show and cached flags are cleared.
		// Otherwise the wish is stored so onReceiveAd shows the ad when the load finishes.
		if(m_adInterstitial != null && m_adInterstitial.isLoaded()){			
			m_adInterstitial.show();
			
			if(m_adModel != null){
				m_adModel.setAdInterstitialShowAfterLoad(false);
				m_adModel.setHasCachedInterstitial(false);
			}
		}
		else{
			if(m_adModel == null) m_adModel = new AdModel();
			m_adModel.setAdInterstitialShowAfterLoad(showAfterLoad);
			this.prepareInterstitialAd();
		}
	}
	
	public boolean canShowInterstitialImmediately(){		
		try{
			// Reads the cached flag set in onReceiveAd and cleared on each show, not isLoaded; it
			// never starts a load.
			if(m_adInterstitial != null && m_adModel != null && m_adModel.hasCachedInterstitial()){
				return true;
			}
		}
		catch(Exception e){}
		
		return false;
	}
	
	public boolean showInterstitialAd(){
		boolean ret = false;
		// Unlike showInterstitialAfterLoad, a miss only starts a load and never shows the ad
		// later. The return value tells the caller whether an ad appeared.
		if(m_adInterstitial != null && m_adInterstitial.isLoaded()){			
			m_adInterstitial.show();
			if(m_adModel != null){
				m_adModel.setHasCachedInterstitial(false);
			}
			ret = true;
		}
		else{
			this.prepareInterstitialAd();
		}
		
		return ret;
	}

	public void showInHouseAd() {
	}
	
	public void showBannerAd(){
		// Places the banner at the top left.
		this.showBannerAd(0.0f);
	}
	
	public void showBannerAdOnBottom(){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int screenHeight = mDisplayMetrics.heightPixels;
		// The top padding is screen height minus the smart banner height; for example, a
		// 1920-pixel screen with a 150-pixel banner gives 1770.
		float adViewHeight = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(this);
		this.showBannerAd(screenHeight - adViewHeight);
	}
	
	public void showBannerAd(float positionY){
		this.showBannerAd(0.0f, positionY);
	}
	
	public void showBannerAd(float positionX, final float positionY){
		if(m_adBannerView == null){
			// The first call builds a full-screen vertical layout with id 1000 over the GL view,
			// and its top padding moves the banner down to positionY. The horizontal position is
			// only recorded in the model.
			LinearLayout layout = new LinearLayout(this);
			layout.setId(1000);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setOrientation(LinearLayout.VERTICAL);			
			layout.setPadding(0, (int)positionY, 0, 0);
			addContentView(layout, lp);
			
			m_adBannerView = new com.google.android.gms.ads.AdView(this);
			m_adBannerView.setAdUnitId(AdConfig.sharedAdConfig().getAdmobBannerID());
			m_adBannerView.setAdSize(AdSize.SMART_BANNER);
			m_adBannerView.setAdListener(new LDAdmobListener(this, LDAdmobListener.kLDAdmobAdTypeBanner));				
			m_adBannerView.setBackgroundColor(Color.TRANSPARENT);
			
			layout.addView(m_adBannerView);
		}else{
			// Later calls find the layout by that id and move the banner by changing only the
			// padding.
			LinearLayout layout = (LinearLayout)findViewById(1000);
			if(layout != null){
				layout.setPadding(0, (int)positionY, 0, 0);
			}
		}
		
		m_adBannerView.setVisibility(View.VISIBLE);
		if(m_adModel == null) m_adModel = new AdModel();
		m_adModel.setAdBannerDidDismiss(false);
		
		// If an ad has already filled, the banner shows now and native code is told at once.
		// onReceiveAd covers a fill that arrives later.
		if(m_adModel.adBannerDidFill()){
			m_adModel.setAdBannerDidDisplay(true);
			
			// Native code gets the height information again only when the y position differs from
			// the stored one.
			if(m_adModel.adBannerPosition().y != positionY){
				float adViewHeight = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(this);
				LDJniHelper.setBannerAdHeightInternal(positionY, adViewHeight);
			}
			
			// Native notices are posted on the GL thread, where the Cocos2d-x engine runs.
			ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					LDJniHelper.postWillShowBannerAdNotification();
				}
			});
		}
		
		try{			
			m_adModel.setAdBannerPosition(new Point((int)positionX, (int)positionY));
			m_adModel.setAdBannerOriginPosition(new Point((int)positionX, (int)positionY));
			
			// Loads when nothing has filled yet or when a dismiss asked for a fresh request;
			// otherwise the filled ad is reused.
			if(!m_adModel.adBannerDidFill() || m_adModel.adBannerShouldRequest()){
				m_adModel.setAdBannerShouldRequest(false);
				m_adBannerView.loadAd(new AdRequest.Builder().build());
			}
		}catch(Exception e){}
	}
	
	public void dismissBannerAd(){
		if(m_adModel == null) m_adModel = new AdModel();
		m_adModel.setAdBannerDidDisplay(false);
		m_adModel.setAdBannerDidDismiss(true);
		// Setting should-request makes the next showBannerAd load a new ad. INVISIBLE hides the
		// view but keeps its space in the layout.
		m_adModel.setAdBannerShouldRequest(true);
		
		if(m_adBannerView != null){
			m_adBannerView.setVisibility(View.INVISIBLE);
		}
				
		ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
				
			@Override
			public void run() {
				LDJniHelper.postWillDismissBannerAdNotification();
			}
		});
	}
	
	public boolean isDisplayingBannerAd(){
		// False until showBannerAd or a fill marks the banner displayed, and false again after
		// each dismiss.
		return (m_adModel != null && m_adModel.adBannerDidDisplay());
	}
	
	
	public void onReceiveAd(int adType) {
		if(adType == LDAdmobListener.kLDAdmobAdTypeBanner){
			if(m_adModel == null) m_adModel = new AdModel();
			// A fill sends the banner height and stored y to native code. The will-show notice
			// goes out only if no dismiss has come since the last show.
			m_adModel.setAdBannerDidFill(true);
			
			float adViewHeight = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(this);
			LDJniHelper.setBannerAdHeightInternal(m_adModel.adBannerPosition().y, adViewHeight); 
			
			if(!m_adModel.adBannerDidDismiss()){
				if(m_adModel.adBannerDidDisplay() == false){
					m_adModel.setAdBannerDidDisplay(true);
				}
				
				ZeusSlots.sharedInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						LDJniHelper.postWillShowBannerAdNotification();
					}
				});
			}
		}
		else if(adType == LDAdmobListener.kLDAdmobAdTypeInterstitial){
			if(m_adModel == null) m_adModel = new AdModel();
			// A pending show request makes the ad appear as soon as it loads; otherwise it is
			// marked cached for canShowInterstitialImmediately.
			if(m_adModel.adInterstitialShowAfterLoad()){
				m_adModel.setAdInterstitialShowAfterLoad(false);
				m_adInterstitial.show();
				m_adModel.setHasCachedInterstitial(false);
			}
			else{
				m_adModel.setHasCachedInterstitial(true);
			}
			
			
			// Either way, the next prepareInterstitialAd call may request again.
			m_adModel.setAdInterstitialShouldRequest(true);
		}
	}
	
	public void onFailedToReceiveAd(int adType, int errorCode) {
		if(adType == LDAdmobListener.kLDAdmobAdTypeInterstitial){
			if(m_adModel == null) m_adModel = new AdModel();
			// A failed load reopens requests, so the next prepare or show call retries.
			m_adModel.setAdInterstitialShouldRequest(true);
		}
	}
	
	// 广告被打开
	public void onPresentScreen(int adType) {
	}

	// 广告页被关闭
	public void onDismissScreen(int adType) {
		if(adType == LDAdmobListener.kLDAdmobAdTypeInterstitial){		
			if(m_adModel == null) m_adModel = new AdModel();
			// Once a shown interstitial is closed, the next one loads at once. The flag stays
			// false so prepareInterstitialAd does not start a second load in the meantime.
			m_adModel.setAdInterstitialShouldRequest(false);
			
			try{
				m_adInterstitial.loadAd(new AdRequest.Builder().build());
			}catch(Exception e){}		
		}
	}
	
	public void onLeaveApplication(int adType) {
	}

}
