/*
 * Empty marker interface with no members; implementing it adds no behavior.
 */
package app.analytics2;

public interface ProcessingMarker {
}
