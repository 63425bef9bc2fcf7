package app;

import java.security.Permission;

/**
 * Lets the app's exitProcess calls end the app's "process" without ending the JVM that hosts it:
 * System.exit throws {@link Exit} instead, which unwinds the app's code as the end of its process
 * would, and is remembered.
 */
final class ProcessExit {

    /** Thrown where the app ended its process. */
    static final class Exit extends SecurityException {
        Exit(int status) {
            // checkExit vetoes an exit only by throwing a SecurityException, which is why Exit
            // extends it.
            super("exit " + status);
        }
    }

    /**
     * Volatile because the app may exit on a different thread from the test that reads the flag.
     */
    private static volatile boolean exited;

    private ProcessExit() {
    }

    /**
     * setSecurityManager is deprecated for removal; newer JVMs accept it only when a security
     * manager is allowed at launch.
     */
    @SuppressWarnings("removal")
    static void install() {
        // Reset on every install so a test starts unexited; the guard itself is installed only
        // once.
        exited = false;
        if (!(System.getSecurityManager() instanceof Guard)) {
            System.setSecurityManager(new Guard());
        }
    }

    static boolean exited() {
        return exited;
    }

    @SuppressWarnings("removal")
    private static final class Guard extends SecurityManager {
        @Override
        public void checkExit(int status) {
            for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                // A surefire frame on the stack means the runner is ending its own JVM, so the
                // exit goes ahead.
                if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                    return; // the test runner itself ends its JVM
                }
            }
            exited = true;
            throw new Exit(status);
        }

        /**
         * Every other permission is granted, so installing the guard changes nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }
}
