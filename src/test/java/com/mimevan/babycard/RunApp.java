/*
 * Command-line entry that prints each failing test's stack trace before exiting; exit code 0 means
 * every test passed, 1 that at least one failed.
 */
package com.mimevan.babycard;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The README's start command: runs AppSession (the app under Robolectric) and exits with its outcome. */
public class RunApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
