/*
 * Schema domain whose parent is set to the database on construction, scripted as CREATE SCHEMA.
 */
package db2j.domain;

/** A schema of the database. */
public class Schema extends Domain
{
	public Schema(String name, Database db)
	{
		super(name);
		parent = db;
	}

	public String getCreateString()
	{
		return "CREATE SCHEMA " + name;
	}
}
