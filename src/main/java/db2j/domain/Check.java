/*
 * Creates a Key whose third argument is the condition and whose fourth is null.
 */
package db2j.domain;

/** A check constraint of a table, scripted as a key of type Check on its condition. */
public class Check extends Key
{
	public Check(String name, String condition)
	{
		super(name, "Check", condition, null);
	}
}
