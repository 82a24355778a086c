/*
 * Serializable holder of a list of BaseEntity subclasses, exposed through getItems.
 */
package com.evroren.framework.model;

import java.io.Serializable;
import java.util.List;

/**
 * 列表项对象的泛型抽象
 */
public interface Listable<T extends BaseEntity> extends Serializable {

	public List<T> getItems();
}
