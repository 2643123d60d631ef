/*
 * Shared setup and helpers for Robolectric tests of the app: a fixed 360x640 dp screen, native
 * graphics so views draw real pixels, and looper helpers that let tests wait on conditions, read
 * the latest toast and get the device id.
 */
package com.mimevan.babycard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import backend.BackendServer;

import com.avos.avoscloud.AVInstallation;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend's replacement once, resets its data, grants the runtime permissions and lets the application's start finish. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    @Before
    public void startBackend() {
        // reset gives every test the same starting data.
        BackendServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's runtime permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        idle(); // the application's start work (App saves the installation id) runs, as during the splash
    }

    /** This device's installation id, which App saves as the guid. */
    protected static String deviceId() {
        return AVInstallation.getCurrentInstallation().getInstallationId();
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, so one that already holds returns at once
        // without running the looper.
        while (!cond.getAsBoolean()) {
            // The 10 s are wall-clock time rather than looper time, so answers from outside the
            // looper can arrive while waiting.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        // idle runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
