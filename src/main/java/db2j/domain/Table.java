/*
 * Table domain that keeps its columns as children, with separate key, index and check lists filled
 * by the database's loaders. Columns join through addColumn, which also sets their parent, and the
 * create string lists them in child order.
 */
package db2j.domain;

import java.util.Enumeration;
import java.util.Vector;

/** A table: its children are its columns. */
public class Table extends Domain implements PublicationColumnHolder
{
	protected Vector keys = new Vector();
	protected Vector indexes = new Vector();
	protected Vector checks = new Vector();

	public Table(String name)
	{
		super(name);
	}

	public void addColumn(Column column)
	{
		children.addElement(column);
		column.setParent(this);
	}

	/** A column for this table, numbered after the columns it has. */
	public Column getNewColumn()
	{
		// Only builds the column and does not add it; with two columns the name is COLUMN3.
		return new Column("COLUMN" + (children.size() + 1), "INTEGER");
	}

	public Vector getKeys()
	{
		return keys;
	}

	public Vector getIndexes()
	{
		return indexes;
	}

	public Vector getChecks()
	{
		return checks;
	}

	/** The table's details are read again: the database reloads them for all its tables. */
	public void initialize()
	{
		super.initialize();
		// Only these four bits are cleared; the database's other load flags keep their state.
		getDatabase().loadedFlags &= ~(Database.KEYS | Database.INDEXES | Database.CHECKS | Database.COLUMNS);
	}

	public String getCreateString()
	{
		StringBuffer sb = new StringBuffer("CREATE TABLE " + getQualifiedName() + " (");
		for (Enumeration en = children.elements(); en.hasMoreElements(); ) {
			sb.append(((Column)en.nextElement()).getCreateString());
			// No separator follows the last column, and a table without columns gives an empty
			// pair of parentheses.
			if (en.hasMoreElements())
				sb.append(", ");
		}
		return sb.append(")").toString();
	}
}
