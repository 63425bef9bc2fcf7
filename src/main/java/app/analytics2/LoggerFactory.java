/*
 * Zero-argument function that creates a new LogWriter on each invocation; Logger hands it to a
 * lazy holder so a writer is built on first use.
 */
package app.analytics2;

import yd.Function0;
import zd.Lambda;

public final class LoggerFactory extends Lambda<LogWriter> implements Function0<LogWriter> {

    public static final LoggerFactory instance = new LoggerFactory();

    public LoggerFactory() {
        super(0);
    }

    @Override
    public final LogWriter invoke() {
        return new LogWriter();
    }
}
