/*
 * Covers the start from the launcher: AppSession.launchHome must end on BabyHomeMainAc with
 * HomeFragment, tagged "0", visible, and with the speech model files written under unisoundTTS on
 * external storage. When writing to storage is denied, the splash WelComeAc asks with request code
 * 910, shows a notice after the denial, and its confirm button still opens home without writing
 * the models. The last test shows that both the splash and home need two back presses, the
 * splash's second sending a broadcast named after the package and home's finishing it.
 */
package com.mimevan.babycard.commBiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mimevan.babycard.AppSession;
import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.baby.activity.BabyHomeMainAc;
import com.mimevan.babycard.baby.course.HomeFragment;
import com.mimevan.babycard.commBiz.view.WelComeAc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start from the launcher to the home screen, and the back key's double press. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherEndsOnHomeWithHomeTabShown() throws Exception {
        Activity home = AppSession.launchHome();
        assertTrue(home instanceof BabyHomeMainAc);
        Fragment shown = ((BabyHomeMainAc) home).getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(shown instanceof HomeFragment && shown.isVisible());
        // Both model files must exist after a normal start, which needs the storage permission
        // granted by default.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "unisoundTTS/frontend_model").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "unisoundTTS/backend_female").exists());
    }

    @Test
    public void deniedStorageShowsNoticeThenStartsWithoutModels() {
        // Denied before the splash is built, so its startup permission check asks.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(WelComeAc.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The answers below must use this request code to reach the splash's handler.
        assertEquals(910, request.requestCode);
        // the models are written, so writing is asked for
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        splash.onRequestPermissionsResult(910, new String[0], new int[0]); // an interrupted request: no result
        // The real denial, which brings up the notice.
        splash.onRequestPermissionsResult(910, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ArrayList<View> ok = new ArrayList<>();
        // The notice's confirm button is found by its text "确定" anywhere in the window.
        splash.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        shadowOf(splash).clearNextStartedActivities(); // the permission request
        // Confirming continues the start without the permission.
        ok.get(0).performClick();
        idle();
        assertEquals(BabyHomeMainAc.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Without write permission the models are never copied.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "unisoundTTS/frontend_model").exists());
    }

    @Test
    public void backTwiceExitsSplashAndLeavesHome() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(WelComeAc.class).setup().get();
        // The first press only warns with a toast; no broadcast is sent yet.
        AppSession.pressBack(splash);
        assertEquals("再按一次退出", latestToast());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertTrue(broadcasts.isEmpty());
        AppSession.pressBack(splash);
        // App.exit: the package-name broadcast, then the process ends 500 ms later (the clock is not advanced).
        assertEquals(app.getPackageName(), broadcasts.get(0).getAction());

        // Home gets the same double press, but its second press finishes the activity instead of
        // broadcasting.
        Activity home = Robolectric.buildActivity(BabyHomeMainAc.class).setup().get();
        AppSession.pressBack(home);
        // One press leaves home open.
        assertFalse(home.isFinishing());
        AppSession.pressBack(home);
        assertTrue(home.isFinishing());
    }
}
