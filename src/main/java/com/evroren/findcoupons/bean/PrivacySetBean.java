/*
 * Pairs a setting's identifier with its value for one save request.
 */
package com.evroren.findcoupons.bean;

/**
 * The body that saves one setting: its identifier (e.g. "privacy", "push") and its whole value
 * object.
 */
public class PrivacySetBean {

    private String identifier;
    /**
     * Typed Object so one body class can carry a PrivacyBean, a PushSettings or any other value.
     * The whole object is sent, so switches that did not change must be filled in too.
     */
    private Object value;

    public PrivacySetBean(String identifier, Object value) {
        this.identifier = identifier;
        this.value = value;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
