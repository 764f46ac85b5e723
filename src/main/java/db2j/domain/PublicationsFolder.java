/*
 * Tree folder labelled Publications that reads the database's publication list again on every
 * getDomains call.
 */
package db2j.domain;

import java.util.Vector;

/** The database's publications in the browser tree. */
public class PublicationsFolder extends DomainGroup
{
	public PublicationsFolder(Database db)
	{
		super("Publications", db);
	}

	public Vector getDomains()
	{
		return getDatabase().getPublications();
	}
}
