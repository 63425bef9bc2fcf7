/*
 * Declares an empty marker interface with an empty nested sub-marker.
 */
package app.core

interface Marker: MarkerBase {
    interface Sub: MarkerBase {
    }
}
