/*
 * Tree folder labelled Tables whose contents are the database's table list, fetched again on each
 * call.
 */
package db2j.domain;

import java.util.Vector;

/** The database's tables in the browser tree. */
public class TablesFolder extends DomainGroup
{
	public TablesFolder(Database db)
	{
		super("Tables", db);
	}

	public Vector getDomains()
	{
		return getDatabase().getTables();
	}
}
