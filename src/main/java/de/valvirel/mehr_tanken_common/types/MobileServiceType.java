package de.valvirel.mehr_tanken_common.types;

/** The mobile services a device offers. */
public enum MobileServiceType {
    Google,
    Huawei,
    /**
     * Neither Google Play services nor the HMS Core package was found.
     */
    None
}
