/*
 * Tree folder labelled Stored Statements whose children come straight from the database's stored
 * statement list on each call.
 */
package db2j.domain;

import java.util.Vector;

/** The database's stored statements in the browser tree. */
public class StoredStatementsFolder extends DomainGroup
{
	public StoredStatementsFolder(Database db)
	{
		super("Stored Statements", db);
	}

	public Vector getDomains()
	{
		return getDatabase().getStoredStatements();
	}
}
