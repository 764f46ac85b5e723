/*
 * Statement domain scripted as CREATE STATEMENT with its qualified name followed by the stored
 * text as given.
 */
package db2j.domain;

/** A stored statement; its definition is the statement's text. */
public class StoredStatement extends Domain
{
	public StoredStatement(String name)
	{
		super(name);
	}

	public String getCreateString()
	{
		return "CREATE STATEMENT " + getQualifiedName() + " AS " + definition;
	}
}
