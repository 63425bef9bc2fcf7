// Stand-in for the measurement SDK's SessionEvent (this part of the SDK is not in the tree): the app
// session started, or went to the background or foreground.
package daltalix;

public class SessionEvent extends Event {

    public enum Kind {
        Start("start"),
        EnterBackground("enterBackground"),
        EnterForeground("enterForeground");

        public final String state;

        Kind(String state) {
            this.state = state;
        }
    }

    public SessionEvent(Kind kind) {
        setEventType("session");
        setState(kind.state);
    }
}
