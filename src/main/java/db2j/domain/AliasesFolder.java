/*
 * Has no children of its own, because getDomains returns whatever the database's getAliases
 * returns.
 */
package db2j.domain;

import java.util.Vector;

/** The database's aliases in the browser tree. */
public class AliasesFolder extends DomainGroup
{
	public AliasesFolder(Database db)
	{
		super("Aliases", db);
	}

	public Vector getDomains()
	{
		return getDatabase().getAliases();
	}
}
