/*
 * Per-platform integer pair; the one-argument constructor sets only android, so ios stays zero.
 */
package app.ads.cmp

class CmpInt {
    var ios: Int = 0
    var android: Int = 0

    constructor()

    constructor(android: Int) {
        this.android = android
    }
}
