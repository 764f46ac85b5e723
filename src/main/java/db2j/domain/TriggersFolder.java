/*
 * Tree folder labelled Triggers; getDomains hands back the database's trigger list on every call.
 */
package db2j.domain;

import java.util.Vector;

/** The database's triggers in the browser tree. */
public class TriggersFolder extends DomainGroup
{
	public TriggersFolder(Database db)
	{
		super("Triggers", db);
	}

	public Vector getDomains()
	{
		return getDatabase().getTriggers();
	}
}
