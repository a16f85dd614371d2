/*
 * Robolectric tests that check the ZeusSlots launcher activity and the static LDJniHelper bridge
 * the game calls into. Each test uses m_activity and m_controller from GameTest to trigger a
 * helper call or a lifecycle step. It then reads the effect back through Robolectric shadows:
 * started intents, dialogs, toasts, broadcasts, alarms, notifications, wake locks and logs.
 * Callbacks to the native game are read through nativeCalls(), whose entries match
 * ShadowLDJniHelper's log format: the callback name followed by its arguments in brackets, "[]"
 * when there are none.
 */
package com.belvirex.slot.slotmachines;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ZeusSlotsTest extends GameTest {

	/**
	 * Robolectric's shadow removes the intent it returns from its queue, so each call yields the
	 * next started activity, or null once none are left.
	 */
	private Intent nextStarted() {
		return shadowOf(m_activity).getNextStartedActivity();
	}

	@Test
	@Config(shadows = {UmengShadows.Game.class, UmengShadows.Mobclick.class})
	public void startsAsLauncherWithFocusedGlViewAndAnalytics() {
		Intent launch = m_activity.getPackageManager().getLaunchIntentForPackage(m_activity.getPackageName());
		assertEquals(ZeusSlots.class.getName(), launch.getComponent().getClassName());
		// The first child of the content frame must be the single Cocos2dxGLSurfaceView instance,
		// and it must hold focus.
		View glView = ((ViewGroup)m_activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), glView);
		assertTrue(glView.isFocused());
		// The chooser's private size fields are read by reflection, in the order red, green, blue,
		// alpha, depth, stencil.
		Object chooser = ReflectionHelpers.getField(glView, "mEGLConfigChooser");
		int[] sizes = new int[6];
		String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
		for (int i = 0; i < 6; i++)
			sizes[i] = (Integer)ReflectionHelpers.getField(chooser, names[i]);
		// This is a 5-6-5 RGB colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		assertArrayEquals(new int[] {5, 6, 5, 0, 16, 8}, sizes);

		m_activity.onBackPressed();
		m_controller.pause().stop().destroy();
		assertTrue(m_activity.isFinishing());
		// Even after a full pause, stop and destroy, analytics sees a single init, onResume and
		// onPause, in that order.
		assertEquals(asList("init", "onResume", "onPause"), UmengShadows.CALLS);
	}

	@Test
	public void appInfoComesFromManifest() {
		assertEquals("Slot Machines", LDJniHelper.getAppName());
		assertEquals("1.0", LDJniHelper.getAppVersion());
		assertEquals("com.belvirex.slot.slotmachines", LDJniHelper.getAppPackageName());
	}

	@Test
	public void languageAndChannel() {
		assertEquals(21, LDJniHelper.getChannel());
		try {
			// Each setDefault changes process-wide state, which is why the finally block puts US
			// back for later tests.
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			assertTrue(LDJniHelper.isChinese());
			assertFalse(LDJniHelper.isTraditionalChineseLanguage());
			Locale.setDefault(Locale.TRADITIONAL_CHINESE);
			assertTrue(LDJniHelper.isTraditionalChineseLanguage());
			// zh_HK counts as traditional Chinese just as zh_TW does.
			Locale.setDefault(new Locale("zh", "HK"));
			assertTrue(LDJniHelper.isTraditionalChineseLanguage());
			// A script makes the locale "zh_TW_#Hant", which is no exact match.
			Locale.setDefault(new Locale.Builder().setLanguage("zh").setRegion("TW").setScript("Hant").build());
			assertFalse(LDJniHelper.isTraditionalChineseLanguage());
			Locale.setDefault(Locale.US);
			assertFalse(LDJniHelper.isChinese());
		} finally {
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void linksOpenStoreFirstAndWebPageWithoutStore() {
		LDJniHelper.openRateUrl();
		assertEquals("market://details?id=com.belvirex.slot.slotmachines", nextStarted().getDataString());
		LDJniHelper.openAppStore("com.other.game");
		assertEquals("market://details?id=com.other.game", nextStarted().getDataString());
		LDJniHelper.showMoreGamesPage();
		assertEquals("http://www.gamestudio.example/android/More.htm", nextStarted().getDataString());
		LDJniHelper.openUrl("http://example.com/news");
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://example.com/news", page.getDataString());

		// No store app: market:// throws, and only a browser is there for the web page.
		shadowOf(m_activity.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.other.game"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.browser";
		browser.activityInfo.name = "Browser";
		// Only the http Play page resolves, to the registered browser, so the fallback intent is
		// the one that gets started.
		shadowOf(m_activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		LDJniHelper.openAppStore("com.other.game");
		assertEquals(web.getData(), nextStarted().getData());
	}

	@Test
	public void supportMailAddsDeviceLines() {
		LDJniHelper.openSupportMail("help@example.com", "Help", "Hi\n", "Send with");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The device lines are appended directly after the given body. Because "Hi\n" already ends
		// in a newline, the result is "Hi", then "Phone: <model>", then "OS Version:
		// <sdk>,<release>".
		assertEquals("Hi\nPhone: " + Build.MODEL + "\nOS Version: " + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE,
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void ratePromptReportsLaterAndRate() {
		LDJniHelper.showAlertRate("Enjoying it?", "Rate", "Later");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Slot Machines", shadowOf(dialog).getTitle());
		// The "Later" label sits on the positive button, so the rate action is on the negative
		// button.
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The check comes after idle(). Later reports only didPressRateLaterButton and starts
		// nothing.
		assertEquals(asList("didPressRateLaterButton[]"), nativeCalls());
		assertEquals(null, nextStarted());

		LDJniHelper.showAlertRate("Enjoying it?", "Rate", "Later");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// nativeCalls() accumulates across the test, so the second click adds to the first entry
		// rather than replacing it.
		assertEquals(asList("didPressRateLaterButton[]", "didPressRateButton[]"), nativeCalls());
		assertEquals("market://details?id=com.belvirex.slot.slotmachines", nextStarted().getDataString());
	}

	@Test
	public void alertShowsTitleMessageAndButton() {
		LDJniHelper.showAlert("Bonus", "You won 100 coins", "Great");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Bonus", shadowOf(dialog).getTitle());
		assertEquals("You won 100 coins", shadowOf(dialog).getMessage());
		assertEquals("Great", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void waitingScreenIsOneNonCancelableDialog() {
		LDJniHelper.showWaitingScreen("Loading");
		LDJniHelper.showWaitingScreen("Loading again");
		// A second showWaitingScreen while one is up creates no new dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		LDJniHelper.dismissWaitingScreen();
		assertFalse(dialog.isShowing());
		LDJniHelper.showWaitingScreen("Loading");
		// The shown-dialogs list keeps the dismissed dialog, so a fresh show after dismissal
		// brings the count to 2.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void albumFoldersAndFiles() throws Exception {
		// All paths live under a "gamestudio" folder on external storage: the album is named after
		// the app, while AdKit and the share image sit under the package name.
		File root = new File(Environment.getExternalStorageDirectory(), "gamestudio");
		File album = new File(LDJniHelper.getImageAlbumFolderPath());
		assertEquals(new File(root, "Slot Machines"), album);
		assertTrue(album.isDirectory());
		File adKit = new File(LDJniHelper.getLDAdKitFolderPath());
		assertEquals(new File(root, "com.belvirex.slot.slotmachines/LDAdKit"), adKit);
		// The ".nomedia" file keeps the AdKit folder out of media scans; the test only checks that
		// it exists.
		assertTrue(new File(adKit, ".nomedia").isFile());
		File share = new File(m_activity.getShareImageFilePath());
		assertEquals(new File(root, "com.belvirex.slot.slotmachines/share.jpg"), share);
		assertTrue(share.getParentFile().isDirectory());

		File image = new File(album, "win.png");
		// A one-byte file is written so that there is an image in the album for the media scan to
		// report.
		Files.write(image.toPath(), new byte[] {1});
		LDJniHelper.didSaveImageToAlbum("Saved");
		// The first broadcast recorded is the scan request for the saved image.
		Intent scan = shadowOf(m_activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(image), scan.getData());
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		LDJniHelper.saveImageToAlbumFailed("Not saved");
		assertEquals("Not saved", ShadowToast.getTextOfLatestToast());
		// Both the success and the failure path report didSaveImageToAlbum to the native side,
		// which gives two identical entries.
		assertEquals(asList("didSaveImageToAlbum[]", "didSaveImageToAlbum[]"), nativeCalls());

		File source = new File(album, "save.txt");
		File copy = new File(album, "copy.txt");
		Files.write(source.toPath(), "coins=100\n".getBytes());
		assertTrue(LDJniHelper.keyedArchiverCopyFile(source.getPath(), copy.getPath()));
		assertEquals("coins=100\n", new String(Files.readAllBytes(copy.toPath())));
		LDJniHelper.deleteFile(copy.getPath());
		assertFalse(copy.exists());
		// A missing source makes the copy return false and leaves no destination file behind.
		assertFalse(LDJniHelper.keyedArchiverCopyFile(new File(album, "missing.txt").getPath(), copy.getPath()));
		assertFalse(copy.exists());
	}

	@Test
	public void installedAppCheck() {
		assertTrue(LDJniHelper.isInstalledApp("com.belvirex.slot.slotmachines"));
		assertFalse(LDJniHelper.isInstalledApp("com.not.installed"));
		// A null package name yields false rather than an exception.
		assertFalse(LDJniHelper.isInstalledApp(null));
	}

	@Test
	public void idleTimerWakeLockTakenAgainOnResume() {
		LDJniHelper.idleTimerDisabled(true);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		m_controller.pause();
		assertFalse(lock.isHeld());
		m_controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		LDJniHelper.idleTimerDisabled(false);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		m_controller.pause().resume();
		// Once the idle timer is re-enabled, a pause/resume cycle no longer takes the lock.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void localNotificationShowsOnAlarmAndCancelClearsAll() throws Exception {
		LDJniHelper.scheduleLocalNotification(60, "Free coins!");
		LDJniHelper.scheduleLocalNotification(120, "Spin again");
		ShadowAlarmManager alarms = shadowOf(m_activity.getSystemService(AlarmManager.class));
		// Both schedules stay pending; the second does not replace the first.
		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		// The delays are in seconds and the trigger times in milliseconds, so (120 - 60) * 1000 =
		// 60000 ms apart.
		assertEquals(60000, alarms.getScheduledAlarms().get(1).triggerAtTime - first.triggerAtTime);
		// The earliest alarm is the 60-second one, so the notification it posts carries "Free
		// coins!".
		alarms.fireAlarm(first);
		idle();
		ShadowNotificationManager notifications = shadowOf(m_activity.getSystemService(NotificationManager.class));
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("Slot Machines", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Free coins!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification title is the app name and its small icon is the application icon.
		assertEquals(m_activity.getApplicationInfo().icon, shown.getSmallIcon().getResId());

		LDJniHelper.cancelAllLocalNotifications();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// One cancel call removes both the pending alarms and the notifications already shown.
		assertTrue(notifications.getAllNotifications().isEmpty());
	}

	@Test
	public void gameExitIsLogged() {
		LDJniHelper.gameExit();
		// Only the newest entry under tag "slot" is checked, since earlier entries may come from
		// startup.
		assertEquals("gameexit", ShadowLog.getLogsForTag("slot").get(ShadowLog.getLogsForTag("slot").size() - 1).msg);
	}

	@Test
	public void navigationBarHiddenOnlyWhenDeviceHasOne() {
		int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		// By default the navigation-hiding flag is clear.
		assertEquals(0, m_activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
		// The property "qemu.hw.mainkeys" is set to "0", and only an activity built after the
		// override sees it. In that activity the hide flag is set.
		ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
		View decor = Robolectric.buildActivity(ZeusSlots.class).setup().get().getWindow().getDecorView();
		assertNotEquals(0, decor.getSystemUiVisibility() & hidden);
		// The bar shows again, and is hidden again.
		decor.setSystemUiVisibility(0);
		// The visibility change is dispatched as the system would report it, and the activity sets
		// the hide flag again.
		decor.dispatchSystemUiVisibilityChanged(0);
		assertNotEquals(0, decor.getSystemUiVisibility() & hidden);
	}
}
