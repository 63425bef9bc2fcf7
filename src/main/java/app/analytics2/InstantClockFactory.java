/*
 * Supplies InstantClock objects: create always returns the single factory held by the nested
 * holder, made when that holder class is first loaded, while get and newInstance build a new clock
 * on every call.
 */
package app.analytics2;

public final class InstantClockFactory implements dc.b_2<InstantClock> {

    public static final class InstantClockFactoryHolder {
        public static final InstantClockFactory instance = new InstantClockFactory();

        public static InstantClockFactory getInstance() {
            return instance;
        }
    }

    public static InstantClockFactory create() {
        return InstantClockFactoryHolder.getInstance();
    }

    public static InstantClock newInstance() {
        return new InstantClock();
    }

    @Override
    public InstantClock get() {
        return newInstance();
    }
}
