// Stand-in for the Rserve client's StartRserve helper, which the served Rserve jar does not hold:
// starts Rserve on this machine through R unless a connection to it already succeeds.
package org.rosuda.REngine.Rserve;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartRserve {

    private static final int TRIES = 40;

    public static boolean launchRserve(String cmd, String rargs, String rsrvargs, boolean debug)
            throws InterruptedException {
        if (isRserveRunning()) {
            Thread.sleep(500); // a server just shut down still answers for some milliseconds
            if (isRserveRunning())
                return true;
        }
        List<String> command = new ArrayList<>(List.of(cmd));
        command.addAll(Arrays.asList(rargs.split(" ")));
        command.add("-e");
        command.add("library(Rserve); Rserve(args='" + rsrvargs + "')");
        try {
            // Rserve daemonizes, so R returns once the server is up or has failed.
            new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(debug ? ProcessBuilder.Redirect.INHERIT : ProcessBuilder.Redirect.DISCARD)
                    .start().waitFor();
        } catch (IOException e) {
            if (debug)
                System.err.println("cannot start " + cmd + ": " + e.getMessage());
            return false;
        }
        for (int i = 0; i < TRIES; i++) {
            if (isRserveRunning())
                return true;
            Thread.sleep(250);
        }
        return false;
    }

    private static boolean isRserveRunning() {
        try {
            new RConnection().close();
            return true;
        } catch (RserveException e) {
            return false;
        }
    }
}
