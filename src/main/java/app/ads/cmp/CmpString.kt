/*
 * Per-platform string pair, both empty until set; CmpConfig turns a null android value into an
 * empty string.
 */
package app.ads.cmp

class CmpString {
    var ios: String? = ""
    var android: String? = ""
}
