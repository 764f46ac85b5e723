/*
 * Trigger domain whose create string is its stored definition, returned verbatim with nothing
 * added.
 */
package db2j.domain;

/** A trigger; its definition is the statement that creates it. */
public class Trigger extends Domain
{
	public Trigger(String name)
	{
		super(name);
	}

	public String getCreateString()
	{
		return definition;
	}
}
