/*
 * Empty class with no fields, constructors or methods of its own.
 */
package de.valvirel.mehr_tanken.models;

public class BundleProfile {
}
