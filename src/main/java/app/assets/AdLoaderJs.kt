/*
 * Holds ad loader script text with the asset version it came from.
 */
package app.assets

data class AdLoaderJs(val js: String, val assetVersion: String)
