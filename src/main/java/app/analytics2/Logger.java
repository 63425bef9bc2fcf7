/*
 * Tagged loggers gate each call on their own loggable flag or a global switch, then funnel into
 * log, which applies a second level gate, formats the message, writes it to a per-tag sink,
 * appends it to a bounded in-memory history and notifies an optional listener. Tags are built by
 * joining parts under a fixed prefix. Error-level calls are counted process-wide before any
 * gating.
 */
package app.analytics2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import dh.LogSinks;

import md.Lazy;
import md.LazyKt;
import md.Pair;
import md.TuplesKt;

import zd.Intrinsics;

public final class Logger {
    public static final Logger instance = new Logger();

    /**
     * History of (timestamp millis, formatted line) pairs, capped at 200 entries by log; every
     * access there synchronizes on this list.
     */
    public static final List<Pair<Long, String>> recentLogs = new ArrayList<>();

    /**
     * The LogWriter is built by LoggerFactory on first access to the lazy value, not when the
     * class loads.
     */
    public static final Lazy lazyWriter = LazyKt.lazy(LoggerFactory.instance);

    /**
     * Counts every errorWithThrowable call, including calls whose output the gates suppress.
     */
    public static final AtomicLong errorCount = new AtomicLong(0);

    /**
     * The tag array is copied before joining, so later changes to the caller's array do not affect
     * the logger; the empty anonymous subclass is needed because TaggedLogger is abstract.
     */
    public static final TaggedLogger createTaggedLogger(String[] tags, boolean loggable) {
        Intrinsics.checkNotNullParameter(tags, "tags");
        return new TaggedLogger(instance.joinTags(Arrays.copyOf(tags, tags.length)), loggable) {
        };
    }

    /**
     * Loggers made here have loggable set to false, so they emit only when VehicleSearchController
     * reports logging as enabled.
     */
    public static final TaggedLogger createLogger(String... tags) {
        Intrinsics.checkNotNullParameter(tags, "tags");
        return createTaggedLogger(Arrays.copyOf(tags, tags.length), false);
    }

    /**
     * Example: tags Net and Http give "IOMb:Net:Http"; no tags give "IOMb:", and no separator
     * follows the last part.
     */
    public final String joinTags(String... tags) {
        StringBuilder sb = new StringBuilder();
        sb.append("IOMb:");
        for (int i = 0; i < tags.length; i++) {
            sb.append(tags[i]);
            if (i < tags.length - 1) {
                sb.append(":");
            }
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "sb.toString()");
        return sb2;
    }

    public final AtomicLong getErrorCount() {
        return errorCount;
    }

    /**
     * level uses the Android priority numbers 2 to 6 for V, D, I, W and E; any other value is
     * shown as its number.
     */
    public final void log(String tag, int level, Throwable tr, String message, Object... args) {
        String prefix;
        // Levels below 6 need LogHooks enabled, while level 6 and above pass this gate regardless;
        // the TaggedLogger gate has already been applied before this.
        if (LogHooks.isEnabled() || level >= 6) {
            switch (level) {
                case 2:
                    prefix = "V";
                    break;
                case 3:
                    prefix = "D";
                    break;
                case 4:
                    prefix = "I";
                    break;
                case 5:
                    prefix = "W";
                    break;
                case 6:
                    prefix = "E";
                    break;
                default:
                    prefix = String.valueOf(level);
                    break;
            }
            String text = message;
            // Formatting is skipped when there are no args, so a message with a literal % stays as
            // is; Locale.ROOT keeps number output independent of the device locale, e.g. "took %d
            // ms" with 42 becomes "took 42 ms".
            if (args != null && (!(args.length == 0)) && text != null) {
                String format = String.format(Locale.ROOT, text, Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(format, "format(locale, this, *args)");
                text = format;
            }
            // The sink gets the text without the stack trace and receives the throwable
            // separately.
            LogSinks.instance.forTag(tag).write(level, tr, text);
            String stackTrace = tr != null ? ThrowableFormatter.format(tr) : null;
            String formattedMessage = text;
            if (stackTrace != null) {
                formattedMessage = formattedMessage + "\n" + stackTrace;
            }
            // Only a call with both a null message and a null throwable skips the history and the
            // listener; the sink write above happens either way.
            if (formattedMessage != null || tr != null) {
                // Keep at most 200 recent entries, dropping the oldest first
                synchronized (recentLogs) {
                    // Removing the oldest entry before adding keeps the size at 200 once full;
                    // removing from the front of an ArrayList shifts all remaining entries.
                    if (recentLogs.size() >= 200) {
                        List<Pair<Long, String>> list = recentLogs;
                        if (list.size() > 0) {
                            list.remove(0);
                        }
                    }
                    List<Pair<Long, String>> list2 = recentLogs;
                    Long valueOf = Long.valueOf(System.currentTimeMillis());
                    // Entries look like "E/IOMb:Net: timeout", followed by a newline and the stack
                    // trace when a throwable was given.
                    list2.add(TuplesKt.to(valueOf, prefix + "/" + tag + ": " + formattedMessage));
                }
                // The listener is read outside the lock and receives the formatted text without
                // the stack trace, plus the throwable.
                LogHooks.Listener listener = LogHooks.getListener();
                if (listener != null) {
                    listener.onLog(level, tag, text, tr);
                }
            }
        }
    }

    /**
     * Each level has a plain form that delegates with a null throwable and a WithThrowable form
     * that does the gating; args must be non-null even when empty.
     */
    public abstract static class TaggedLogger {
        public final boolean loggable;
        public final String tag;

        public TaggedLogger(String tag, boolean loggable) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            this.tag = tag;
            this.loggable = loggable;
        }

        public final void verbose(String message, Object... args) {
            Intrinsics.checkNotNullParameter(args, "args");
            verboseWithThrowable(null, message, Arrays.copyOf(args, args.length));
        }

        public final void verboseWithThrowable(Throwable error, String message, Object... args) {
            Intrinsics.checkNotNullParameter(args, "args");
            if (this.loggable || VehicleSearchController.instance.isLoggingEnabled()) {
                Logger.instance.log(this.tag, 2, error, message, Arrays.copyOf(args, args.length));
            }
        }

        public final void debug(String message, Object... args) {
            Intrinsics.checkNotNullParameter(args, "args");
            debugWithThrowable(null, message, Arrays.copyOf(args, args.length));
        }

        public final void debugWithThrowable(Throwable error, String message, Object... args) {
            Intrinsics.checkNotNullParameter(args, "args");
            if (this.loggable || VehicleSearchController.instance.isLoggingEnabled()) {
                Logger.instance.log(this.tag, 3, error, message, Arrays.copyOf(args, args.length));
            }
        }

        public final void info(String message, Object... args) {
            Intrinsics.checkNotNullParameter(args, "args");
            infoWithThrowable(null, message, Arrays.copyOf(args, args.length));
        }

        public final void infoWithThrowable(Throwable error, String message, Object... args) {
            Intrinsics.checkNotNullParameter(args, "args");
            if (this.loggable || VehicleSearchController.instance.isLoggingEnabled()) {
                Logger.instance.log(this.tag, 4, error, message, Arrays.copyOf(args, args.length));
            }
        }

        public final void warn(String message, Object... args) {
            Intrinsics.checkNotNullParameter(args, "args");
            warnWithThrowable(null, message, Arrays.copyOf(args, args.length));
        }

        public final void warnWithThrowable(Throwable error, String message, Object... args) {
            Intrinsics.checkNotNullParameter(args, "args");
            if (this.loggable || VehicleSearchController.instance.isLoggingEnabled()) {
                Logger.instance.log(this.tag, 5, error, message, Arrays.copyOf(args, args.length));
            }
        }

        public final void error(String message, Object... args) {
            Intrinsics.checkNotNullParameter(args, "args");
            errorWithThrowable(null, message, Arrays.copyOf(args, args.length));
        }

        public final void errorWithThrowable(Throwable error, String message, Object... args) {
            Intrinsics.checkNotNullParameter(args, "args");
            // Counted before the loggable check, so suppressed errors still raise the count.
            Logger.instance.getErrorCount().incrementAndGet();
            if (this.loggable || VehicleSearchController.instance.isLoggingEnabled()) {
                Logger.instance.log(this.tag, 6, error, message, Arrays.copyOf(args, args.length));
            }
        }
    }
}
