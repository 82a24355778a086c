/*
 * Contract for objects that report an entity uuid string.
 */
package com.evroren.framework.model;

public interface Identifiable {
	public String getEntityUuid();
}
