/*
 * Gives every stored entity an int id that the storage layer reads and assigns through two
 * abstract accessors.
 */
package com.pelmetor.chenlovellbracelet.sqlite.model;

/**
 * Base of all KJDB entities; SqLiteTool saves, updates and deletes through it.
 */
public abstract class SQLiteParent {

	public SQLiteParent() {
	}

	public abstract int getId();

	public abstract void setId(int id);
}
