/*
 * Tree folder labelled Views that lists the database's views, read from the database on each call.
 */
package db2j.domain;

import java.util.Vector;

/** The database's views in the browser tree. */
public class ViewsFolder extends DomainGroup
{
	public ViewsFolder(Database db)
	{
		super("Views", db);
	}

	public Vector getDomains()
	{
		return getDatabase().getViews();
	}
}
