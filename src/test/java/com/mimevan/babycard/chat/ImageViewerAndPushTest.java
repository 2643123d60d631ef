/*
 * Checks the chat's image viewer and the push receiver. shownWidth builds a fresh
 * MyLCIMImageActivity for one extra and returns the width of the bitmap it ends up showing, so a
 * local file and a backend url are each told apart by their known sizes. push() broadcasts the
 * payload the receiver reads and returns the notification posted under id 3, or null when none
 * was; the sequence of pushes shows that a saved user id, the switch preference and the noticId
 * field all decide whether one appears, and that its tap starts WelComeAc.
 */
package com.mimevan.babycard.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import backend.BackendServer;

import cn.leancloud.chatkit.utils.LCIMConstants;

import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.base.leancloud.activity.MyLCIMImageActivity;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.commBiz.view.WelComeAc;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chat's image viewer and the push receiver. */
public class ImageViewerAndPushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * extra picks the source: LCIMConstants.IMAGE_LOCAL_PATH for a file, LCIMConstants.IMAGE_URL
     * for a url.
     */
    private int shownWidth(String extra, String value) {
        ImageView image = Robolectric.buildActivity(MyLCIMImageActivity.class,
                new Intent(app, MyLCIMImageActivity.class).putExtra(extra, value)).setup().get().findViewById(R.id.imageView);
        // Picasso hands its results over in 200 ms batches: the clock has to move.
        waitFor(() -> {
            // Each poll moves the clock 50 ms, so a 200 ms batch is delivered within a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() != null;
        });
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void theImageViewerShowsALocalFileOrAUrl() throws Exception {
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 40x30 PNG written above is shown at its own width of 40.
        assertEquals(40, shownWidth(LCIMConstants.IMAGE_LOCAL_PATH, file.getPath()));
        // The backend's apple.png is 96 pixels wide, so this width proves the url was loaded.
        assertEquals(96, shownWidth(LCIMConstants.IMAGE_URL, BackendServer.BASE + "/img/apple.png"));
    }

    private Notification push(String json) {
        // The JSON travels as the "com.avos.avoscloud.Data" extra of the app's own notification
        // action.
        app.sendBroadcast(new Intent("com.mimevan.notification.action").putExtra("com.avos.avoscloud.Data", json));
        idle();
        // The JSON's noticId of 3 is the id looked up here.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
    }

    @Test
    public void aPushNotifiesALoggedInUserAndItsTapOpensTheApp() throws Exception {
        // params is a JSON string nested inside the JSON, carrying the id that the opened screen
        // must receive.
        String json = "{\"message\":\"该读卡片了\",\"title\":\"宝宝卡\",\"type\":\"dayofread\",\"params\":\"{\\\"id\\\":7}\"";
        // No user id is saved yet, so nothing is posted.
        assertNull(push(json + ",\"noticId\":3}"));
        PreferenceUtil.saveString(PrefKeys.USER_ID, "1");
        PreferenceUtil.saveString(PrefKeys.NOTIFY_SWITCH, "true");
        // With a user id but the switch saved as "true", still nothing is posted.
        assertNull(push(json + ",\"noticId\":3}"));
        PreferenceUtil.saveString(PrefKeys.NOTIFY_SWITCH, "false");
        // With the switch "false" but no noticId, nothing appears under id 3.
        assertNull(push(json + "}"));

        // User id, switch "false" and noticId 3 together make the notification appear.
        Notification n = push(json + ",\"noticId\":3}");
        assertEquals("宝宝卡", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("该读卡片了", n.extras.getString(Notification.EXTRA_TEXT));
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WelComeAc.class.getName(), opened.getComponent().getClassName());
        // The id inside params arrives as a long extra of 7.
        assertEquals(7L, opened.getLongExtra("id", 0));
    }
}
