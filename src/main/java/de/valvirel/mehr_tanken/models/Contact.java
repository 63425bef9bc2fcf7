/*
 * Three string fields, all null until set; PostParams sends this under the payload key contact.
 */
package de.valvirel.mehr_tanken.models;

public class Contact {
    public String name;
    public String mail;
    public String text;
}
