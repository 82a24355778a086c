/*
 * Empty abstract base type with no fields or methods.
 */
package com.evroren.framework.model;

public abstract class BaseModel {
}
