/*
 * Mutable holder for a consent setup's property name, numeric property id and privacy manager id,
 * with a getter and setter for each.
 */
package com.melsalix.adIntegration.Consent;

public class ConsentData {
    private String privacyManagerId,
            propertyName;
    private int propertyId;

    /**
     * Arguments come as name, id, then privacy manager id, an order that differs from the field
     * declarations.
     */
    public ConsentData(String propertyName, int propertyId, String privacyManagerId) {
        this.propertyName = propertyName;
        this.propertyId = propertyId;
        this.privacyManagerId = privacyManagerId;
    }

    public String getPrivacyManagerId() {
        return privacyManagerId;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPrivacyManagerId(String privacyManagerId) {
        this.privacyManagerId = privacyManagerId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }
}
