/*
 * Three privacy settings, each holding its lowercase code string in privacyType.
 */
package daltalix;

public enum PrivacyType {

    ACK("ack"),

    LIN("lin"),

    PIO("pio");

    public final String privacyType;

    PrivacyType(final String privacyType) {
        this.privacyType = privacyType;
    }
}
