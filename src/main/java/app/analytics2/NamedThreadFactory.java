/*
 * Names each new thread from a fixed prefix and a shared counter that starts at 1; the AtomicLong
 * gives concurrent newThread calls distinct numbers, and each call uses one number whichever
 * naming branch runs.
 */
package app.analytics2;

import ie.u;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import zd.o_2;

public final class NamedThreadFactory implements ThreadFactory {
    public final String threadPrefix;
    public final AtomicLong threadCounter;

    public NamedThreadFactory(String str) {
        o_2.h(str, "threadPrefix");
        this.threadPrefix = str;
        this.threadCounter = new AtomicLong(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        o_2.h(runnable, "runnable");
        Thread thread = new Thread(runnable);
        String name;
        // A prefix containing "%d" is used as a format pattern for the thread number.
        if (u.L(this.threadPrefix, "%d", false, 2, (Object) null)) {
            // For a prefix like "io-%d" the first thread is "io-1"; Locale.ROOT keeps the digits
            // ASCII whatever the device locale.
            name = String.format(Locale.ROOT, this.threadPrefix, Arrays.copyOf(new Object[]{Long.valueOf(this.threadCounter.getAndIncrement())}, 1));
            o_2.g(name, "format(locale, format, *args)");
        } else {
            // Otherwise "-" and the number are appended: prefix "IOL:Core" gives "IOL:Core-1",
            // then "IOL:Core-2".
            name = this.threadPrefix + "-" + this.threadCounter.getAndIncrement();
        }
        thread.setName(name);
        return thread;
    }
}
