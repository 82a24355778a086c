/*
 * Abstract serializable entity that stores its uuid; subclasses must supply getEntityUuid from
 * Identifiable.
 */
package com.evroren.framework.model;

import java.io.Serializable;

public abstract class BaseEntity implements Identifiable, Serializable {
    protected String entityUuid;

    public void setEntityUuid(String entityUUID) {
        this.entityUuid = entityUUID;
    }
}
