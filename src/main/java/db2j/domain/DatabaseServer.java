/*
 * Sits at the top of the tree: getSystem returns this server, which ends the parent walk of
 * Domain.getSystem. Adding or removing a database notifies its listeners.
 */
package db2j.domain;

/** A server in the browser tree: its domains are its databases. */
public class DatabaseServer extends Domain
{
	public DatabaseServer(String name)
	{
		super(name);
	}

	public DatabaseServer getSystem()
	{
		return this;
	}

	public void addDatabase(Database db)
	{
		children.addElement(db);
		db.setParent(this);
		fireNewDomain(db);
	}

	/** A database that is not here changes nothing and tells no one. */
	public void removeDatabase(Database db)
	{
		// The index is taken before removal, so listeners learn where the database was.
		int index = getIndex(db);
		if (index == -1)
			return;
		children.removeElement(db);
		fireDomainsRemoved(new int[] {index}, new Domain[] {db});
	}
}
