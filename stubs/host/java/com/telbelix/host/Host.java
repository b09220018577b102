// The start command's entry point: the host (Robolectric) runs the app as a device would, and
// HostSession plays the Unity side from a command file (or standard input). Not part of the app.
package com.telbelix.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Host {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("host.commands", args[0]);
        }
        Result result = new JUnitCore().run(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
