/*
 * Runs a command line through sh with the child sharing this process's standard streams, blocking
 * until it exits. The exit status is dropped, and a failure to start is only printed.
 */
package sylelor.permission;

import java.io.IOException;

/**
 * Runs commands for the caller. The key is kept as it is given.
 */
public class Permission {
    private final String mKey;

    public Permission(String key) {
        mKey = key;
    }

    /**
     * Runs the command through a shell, so redirections such as "> file" apply, and waits for it
     * to finish.
     */
    public void exec(String cmd) {
        try {
            new ProcessBuilder("sh", "-c", cmd).inheritIO().start().waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
