/*
 * Holds a database as the user object of a Swing tree node. Only initDatabaseDomainGUI can make
 * one, since the constructor is private.
 */
package db2j.domain;

import javax.swing.tree.DefaultMutableTreeNode;

/** The database's node in the browser tree. */
public class DatabaseGUI extends DefaultMutableTreeNode
{
	private DatabaseGUI(Database db)
	{
		super(db);
	}

	public static DatabaseGUI initDatabaseDomainGUI(Database db)
	{
		return new DatabaseGUI(db);
	}
}
