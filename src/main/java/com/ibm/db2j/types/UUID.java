/*
 * Wraps java.util.UUID, whose parsing throws IllegalArgumentException for text that is not a UUID.
 */
package com.ibm.db2j.types;

/** A database's unique id. */
public class UUID
{
	private final java.util.UUID value;

	public UUID(String value)
	{
		this.value = java.util.UUID.fromString(value);
	}

	public String toString()
	{
		return value.toString();
	}
}
