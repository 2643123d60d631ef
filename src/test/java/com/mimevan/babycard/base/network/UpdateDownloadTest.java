/*
 * Drives the app-update path: building the home activity makes an update prompt appear, its
 * confirm button starts DownloadService with the apk's url, and running the service's intent
 * handler saves the file in the cache directory and starts an install activity. A url the backend
 * cannot serve must leave a failure text in the service's notification and start nothing. The
 * tests share the BackendServer instance, so its version.force flag has to be set before the
 * activity is built for the prompt to see it.
 */
package com.mimevan.babycard.base.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import backend.BackendServer;

import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.baby.activity.BabyHomeMainAc;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update prompt starts DownloadService, which saves the file and asks to install it. */
public class UpdateDownloadTest extends AppTestBase {

    @Test
    public void confirmDownloadsTheFileAndFiresInstall() throws Exception {
        // The prompt only appears once the home activity has started and checked the version, so
        // the activity is built before promptOf() is called.
        BabyHomeMainAc home = Robolectric.buildActivity(BabyHomeMainAc.class).setup().get();
        AlertDialog prompt = promptOf();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A normal, unforced prompt closes on confirm; the forced test below asserts the opposite.
        assertFalse(prompt.isShowing());
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(BackendServer.BASE + "/files/babycard-2.0.0.apk", start.getStringExtra("url"));

        // onHandleIntent is called straight on the test thread, so the download has finished when
        // it returns and the file can be read at once.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        service.onHandleIntent(start);
        File file = new File(StorageUtils.getCacheDirectory(service), "babycard-2.0.0.apk");
        // Comparing with the resource the backend serves catches a truncated or altered download,
        // not just a missing file.
        byte[] served = BackendServer.class.getResourceAsStream("/backend/files/babycard-2.0.0.apk").readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(service).getNextStartedActivity();
        // The install activity must carry the apk MIME type and point at the exact saved path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void failedDownloadSaysSoInItsNotification() {
        // The service is started without the activity here, with a url for which the backend has
        // no file.
        Intent start = new Intent().putExtra("url", BackendServer.BASE + "/files/missing.apk");
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        service.onHandleIntent(start);
        // Notification id 0 is where the service reports progress and outcome.
        Notification n = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("下载失败", n.extras.getString(Notification.EXTRA_TEXT));
        // A failed download must not offer an install.
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void forcedPromptCannotBeDismissed() {
        // Set before the activity is built, since the prompt is made during startup.
        BackendServer.get().version.force = true;
        BabyHomeMainAc home = Robolectric.buildActivity(BabyHomeMainAc.class).setup().get();
        AlertDialog prompt = promptOf();
        // Forced means the prompt ignores back and outside taps, and the cancel button is hidden.
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming still starts the download but keeps the prompt up, so the user cannot go on
        // without updating.
        assertTrue(prompt.isShowing());
        assertEquals(DownloadService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    private static AlertDialog promptOf() {
        // The prompt waits on the version request, so this polls until a dialog exists instead of
        // reading it at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
