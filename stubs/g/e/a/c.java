// Stand-in for the Huawei services' configuration reader (not served), under the renamed package
// the app's code imports: the values of the app's service configuration file. No such file is
// shipped here, so no value is found.
package g.e.a;

public final class c {

    private static final c instance = new c();

    private c() {
    }

    /** The reader. */
    public static c b() {
        return instance;
    }

    /** Its configuration values. */
    public c c() {
        return this;
    }

    /** The value under this path, or null. */
    public String a(String path) {
        return null;
    }
}
