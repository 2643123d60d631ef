/*
 * Runs the app under Robolectric from its launcher activity to the home screen, then records what
 * that screen shows. launchHome follows the splash to the activity it opens, and start builds an
 * activity from an intent. The test lets the start-up requests finish, prints every visible text,
 * and draws the screen and any open dialogs into a PNG under target.
 */
package com.mimevan.babycard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's start (RunApp): the manifest's launcher, followed through the splash to the home screen and the dialogs over it. */
public class AppSession extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity home = launchHome();
        // Idling alone would not wait for answers arriving from outside the main looper, so the
        // loop spends real time and keeps idling.
        long end = System.currentTimeMillis() + 3000; // lets the start requests answer
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        View decor = home.getWindow().getDecorView();
        System.out.println("Screen: " + home.getClass().getName());
        printTexts(decor);
        // The decor's size follows the 360x640 dp qualifiers of AppTestBase, and its native
        // graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs already closed, so only those still showing are
            // drawn.
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("Dialog:");
                printTexts(window);
                canvas.drawColor(0x99000000); // the dim behind a dialog
                canvas.save();
                // Each dialog window is centred: on a 720 px wide screen a 600 px wide dialog is
                // shifted 60 px to the right.
                canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/app-session.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/app-session.png");
    }

    /** Starts the launcher activity of the manifest, lets its splash run out and starts the screen it opens. */
    public static Activity launchHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Advances the main looper's clock by 3 s, so the splash's delayed work, such as starting
        // the next screen, runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The intent the splash started is built here as a real activity.
        return start(shadowOf(splash).getNextStartedActivity());
    }

    static Activity start(Intent intent) throws Exception {
        // The class named by the intent's component must extend Activity, or asSubclass throws
        // ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A back key press (down and up) as the window hands it to the activity. */
    public static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void printTexts(View view) {
        // GONE and INVISIBLE views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
