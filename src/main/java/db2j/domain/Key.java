/*
 * Key domain holding a type label, a column list and an optional REFERENCES text, from which it
 * builds an ALTER TABLE … ADD CONSTRAINT statement.
 */
package db2j.domain;

/** A primary, unique or foreign key of a table; its definition is a foreign key's REFERENCES clause. */
public class Key extends Domain
{
	/** The key types as shown, for the catalog's types 'P', 'U' and 'F'. */
	public static final String[] TYPES = {"Primary Key", "Unique", "Foreign Key"};

	protected String type;
	protected String columns;

	public Key(String name, String type, String columns, String references)
	{
		super(name);
		this.type = type;
		this.columns = columns;
		definition = references;
	}

	public String getType()
	{
		return type;
	}

	public String getCreateString()
	{
		// The label is upper-cased into the keyword, so Primary Key on ID gives PRIMARY KEY (ID),
		// and a null definition adds no clause; parent must be set.
		return "ALTER TABLE " + parent.getQualifiedName() + " ADD CONSTRAINT " + name + " "
			+ type.toUpperCase() + " (" + columns + ")" + (definition == null ? "" : " " + definition);
	}
}
