package com.belvirex.slot.slotmachines;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * Shows a local notification when the alarm that ZeusSlots.scheduleLocalNotification set fires:
 * the app's name as title, the scheduled text as content.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	
	static final String EXTRA_ID = "id";
	static final String EXTRA_MESSAGE = "message";
	static final String CHANNEL_ID = "local";
	
	/**
	 * Each id has its own pending intent, so several notifications can wait at once and each
	 * can be cancelled by its id.
	 */
	static PendingIntent pendingIntent(Context context, int id, String message){
		Intent intent = new Intent(context, LocalNotificationReceiver.class);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_MESSAGE, message);
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		ApplicationInfo info = context.getApplicationInfo();
		CharSequence appName = info.loadLabel(context.getPackageManager());
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(info.icon).setContentTitle(appName).setContentText(intent.getStringExtra(EXTRA_MESSAGE)).setAutoCancel(true);
		manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
	}
}
