/*
 * Turns a scheduled alarm broadcast into a status-bar notification whose tap brings back the
 * shop2x activity, then wakes the screen for ten seconds through a wake lock that releases itself.
 * The tag extra is both the notification id and the request code of the tap PendingIntent, so each
 * tag keeps its own notification and a later alarm with the same tag replaces the one shown.
 */
package ralriro.shop2x;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class NotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing tag falls back to 0, so all alarms sent without a tag share notification id 0.
		int tag = intent.getIntExtra("tag", 0);
		String message = intent.getStringExtra("message");

		// 通知クラスの取得
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 通知の生成
		Notification notification = new Notification(R.drawable.icon, message, System.currentTimeMillis());
	
		// タップ後に通知を消す
		notification.flags = Notification.FLAG_AUTO_CANCEL;
        
		// 通知タップ後のインテントを生成
		Intent startIntent = new Intent(context, shop2x.class);
		
		// 既存アクティビティ再利用のフラグ立て
		startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// 通知タップ時に実行するPendingIntentを生成
		PendingIntent contentIntent = PendingIntent.getActivity(context, tag, startIntent, 0);
		
		// タイトルやメッセージを設定
		notification.setLatestEventInfo(context, context.getString(R.string.app_name), message, contentIntent);
		
		// Intentの通知
		manager.notify(tag, notification);
		
		// 画面を一時的に点灯
		((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
				PowerManager.ACQUIRE_CAUSES_WAKEUP, "disableLock").acquire(10000);

    }
	
}
