/*
 * Turns LeanCloud push broadcasts into system notifications. onReceive checks the action, parses
 * the payload JSON from the com.avos.avoscloud.Data extra, and shows a notification only when a
 * userId is stored and the NOTIFY_SWITCH preference reads "false"; createIntent picks the tap
 * target from the push type. Any exception, from a missing key to a null extra, lands in the catch
 * and is logged, so a bad push is dropped without crashing the receiver.
 */
package com.mimevan.babycard.baby.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.avos.avoscloud.AVOSCloud;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.base.util.Logger;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.commBiz.view.WelComeAc;

import org.json.JSONException;
import org.json.JSONObject;

public class LeancloudNotificationAllReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null action makes equals throw, and the catch below logs it.
            if (intent.getAction().equals("com.mimevan.notification.action")) {
                JSONObject jsonObject = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                // A missing userId defaults to empty and skips the notification, while a missing
                // switch value defaults to "false", which lets the notification through.
                if (!StringUtil.isBlank(PreferenceUtil.getString("userId", ""))  && "false".equals(PreferenceUtil.getString(PrefKeys.NOTIFY_SWITCH, "false"))) {
                    Logger.info("receive:" + jsonObject);
                    // JSONObject getString and getInt throw when a key is absent, so message,
                    // title, type, params and noticId must all be present or nothing is shown.
                    String contentText = jsonObject.getString("message");
                    String title = jsonObject.getString("title");

                    String typeStr = jsonObject.getString("type");
                    String paramsStr = jsonObject.getString("params");

                    // Used as the notification id, so a later push with the same noticId replaces
                    // the earlier notification instead of adding one.
                    int noticId = jsonObject.getInt("noticId");

                    Intent contentIntent = createIntent(typeStr, paramsStr);


                    // Request code 0 with FLAG_UPDATE_CURRENT makes all notifications from here
                    // share one PendingIntent whose extras are replaced by the newest push's.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                            AVOSCloud.applicationContext)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(contentText)
                            .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND) //设置震动和声音
                            .setTicker(contentText);
                    notificationBuilder.setContentIntent(mPendingIntent);
                    notificationBuilder.setAutoCancel(true);
                    NotificationManager notificationManager =
                            (NotificationManager) AVOSCloud.applicationContext
                                    .getSystemService(Context.NOTIFICATION_SERVICE);

                    notificationManager.notify(noticId, notificationBuilder.build());
                }
            }
        } catch (Exception ex) {
            Logger.error("push not shown: " + ex);
        }
    }


    /**
     * Builds the tap target, the launcher screen, from the push type. Only "dayofread" reads params, taking its long
     * "id".
     */
    private Intent createIntent(String typeStr, String paramsStr) {
        Intent intent = new Intent(AVOSCloud.applicationContext, WelComeAc.class);
        try {
            switch (typeStr) {
                case "dayofread":
                    JSONObject paramObj = new JSONObject(paramsStr);
                    long id = paramObj.getLong("id");
                    intent.putExtra("id", id);
                    break;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return intent;
    }
}
