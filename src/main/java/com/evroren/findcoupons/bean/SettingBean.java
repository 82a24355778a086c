/*
 * Describes one setting with an identifier, a value of any type T, a description and a display
 * name. The type parameter lets the same bean hold, for example, a boolean or a string value. No
 * field is checked, and all of them start null.
 */
package com.evroren.findcoupons.bean;

public class SettingBean<T> {

    private String identifier;
    private T value;
    private String description;
    private String display_name;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getDisplay_name() {
        return display_name;
    }
}
