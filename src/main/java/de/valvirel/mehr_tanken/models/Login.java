/*
 * Holds an identifier and a password; PostParams sends it under the payload key login.
 */
package de.valvirel.mehr_tanken.models;

public class Login {
    public String identifier;
    public String password;

    public Login(String identifier, String password) {
        this.identifier = identifier;
        this.password = password;
    }
}
