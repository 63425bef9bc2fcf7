// Stand-in for the measurement SDK's ConfigCode (this part of the SDK is not in the tree): the config
// instructions the measurement server can answer with.
package daltalix;

public enum ConfigCode {
    C1("C1", "Keep the config, reset its expiration"),
    C2("C2", "Delete the cached config and use the default config"),
    C3("C3", "Delete the cached config and load it again");

    public final String code;
    public final String description;

    ConfigCode(String code, String description) {
        this.code = code;
        this.description = description;
    }
}
