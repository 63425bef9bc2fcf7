/*
 * Plain entry; type defaults to "other" and text to an empty string.
 */
package de.valvirel.mehr_tanken.models;

public class Changelog {
    public String type = "other";
    public String text = "";
}
