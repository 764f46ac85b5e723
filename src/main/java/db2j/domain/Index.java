/*
 * Builds its CREATE INDEX string from the index name, the parent table's qualified name and the
 * column text, so parent must be set first.
 */
package db2j.domain;

/** An index of a table; its definition is the indexed columns. */
public class Index extends Domain
{
	public Index(String name, String columns)
	{
		super(name);
		definition = columns;
	}

	public String getCreateString()
	{
		return "CREATE INDEX " + name + " ON " + parent.getQualifiedName() + " (" + definition + ")";
	}
}
