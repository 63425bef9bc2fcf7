/*
 * Returns the current system instant from Instant.now() on each call of now.
 */
package app.analytics2;

import java.time.Instant;

import zd.o_2;

public final class InstantClock {
    public final Instant now() {
        Instant now = Instant.now();
        o_2.g(now, "now()");
        return now;
    }
}
