/*
 * Process-wide holder that creates a DefaultAppConfig on the first getInstance call when the field
 * is null; an instance assigned to the public field is returned unchanged.
 */
package app.config;

public class ConfigHolder {
    public static AppConfig instance;

    public static synchronized AppConfig getInstance() {
        AppConfig appConfig;
        synchronized (ConfigHolder.class) {
            if (instance == null) {
                instance = new DefaultAppConfig();
            }
            appConfig = instance;
        }
        return appConfig;
    }
}
