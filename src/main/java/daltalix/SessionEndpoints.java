/*
 * Maps a session type to its configuration endpoint and its cookie name prefix. SZM and OEWA each
 * get their own values, and a null type gets an empty string from both lookup methods.
 */
package daltalix;

public class SessionEndpoints {

    public static boolean isSzm(SessionType type) {
        return type == SessionType.SZM;
    }

    public static String getConfigUrl(SessionType type) {
        if (type == SessionType.SZM) {
            return "https://config.ioam.de/appcfg.php";
        } else if (type == SessionType.OEWA) {
            return "https://config-at.iocnt.net/appcfg.php";
        }
        return "";
    }

    public static String getCookiePrefix(SessionType type) {
        if (type == SessionType.SZM) {
            return "szm_";
        } else if (type == SessionType.OEWA) {
            return "oewa_";
        }
        return "";
    }
}
