/*
 * Plain holder for one changelog entry's text and type, defaulting to other.
 */
package app.models

class Changelog {
    var text = ""
    var type = "other"
}
