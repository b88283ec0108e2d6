package com.belravia.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The README's start command: runs LaunchApp, the device's part, under Robolectric. */
public class AppLauncher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            // Each failure's stack trace is printed, since JUnitCore alone reports nothing here.
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed, so a script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
