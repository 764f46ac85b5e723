/*
 * Tree folder labelled Jar Files whose contents are the database's jar list, fetched again on each
 * call.
 */
package db2j.domain;

import java.util.Vector;

/** The database's jar files in the browser tree. */
public class JarFilesFolder extends DomainGroup
{
	public JarFilesFolder(Database db)
	{
		super("Jar Files", db);
	}

	public Vector getDomains()
	{
		return getDatabase().getJarFiles();
	}
}
