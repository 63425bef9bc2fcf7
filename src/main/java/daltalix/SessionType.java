/*
 * The two tracking session types; state holds the label used in log prefixes and dispatch error
 * messages.
 */
package daltalix;

public enum SessionType {

    SZM("SZM"),
    OEWA("OEWA");

    public final String state;

    SessionType(String state) {

        this.state = state;
    }

    @Override
    public String toString() {
        return "IOLSessionType{" +
                "state='" + state + '\'' +
                '}';
    }
}
