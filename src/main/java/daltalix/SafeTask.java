/*
 * Runnable base that runs a subclass's execute and turns any Exception it throws into error log
 * lines with the full stack trace, so the Exception does not reach the executing thread.
 * Throwables that are not Exceptions still propagate.
 */
package daltalix;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class SafeTask implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            Logger.error("An unexpected Exception has been thrown. Please report the following stacktrace to DaltaLix.\n");
            Logger.error("DaltaLix library version 2.3.2(674)\n");

            try {
                final StringWriter sw = new StringWriter();
                final PrintWriter pw = new PrintWriter(sw);
                // The trace is rendered into a string so it goes through Logger; if that fails, it
                // is printed to standard error only when debugging is on.
                e.printStackTrace(pw);
                pw.close();

                final String stacktrace = sw.toString();
                Logger.error(stacktrace);
            } catch (Exception ex) {
                if (TrackingSession.isDebug()) {
                    e.printStackTrace();
                }
            }
       }
    }
}
