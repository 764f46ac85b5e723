/*
 * Holds one database property's name and value, and tracks whether the value changed since it was
 * read.
 */
package db2j.domain;

import java.util.Vector;

/** A property of the database; saveDatabaseProps writes the changed ones. */
public class DatabaseProperty extends Domain
{
	/** The property that holds the database's id. */
	public static final String UUID = "db2j.databaseUUID";

	protected String value;
	protected boolean changed;

	public DatabaseProperty(String name, Database db)
	{
		super(name);
		parent = db;
	}

	/** The properties the tool shows for a database. */
	public static Vector getDefaultProperties(Database db)
	{
		Vector properties = new Vector();
		// The UUID entry holds the id that getDatabaseUUID reads by the same name.
		properties.addElement(new DatabaseProperty("db2j.engineType", db));
		properties.addElement(new DatabaseProperty(UUID, db));
		return properties;
	}

	/** Sets the value read from the database: it counts as unchanged. */
	public void initValue(String value)
	{
		// Unlike setValue, this clears changed, so saveDatabaseProps skips the property.
		this.value = value;
		changed = false;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
		changed = true;
	}

	public boolean isChanged()
	{
		return changed;
	}
}
