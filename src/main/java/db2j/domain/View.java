/*
 * View domain scripted as CREATE VIEW with its qualified name and then its query text.
 */
package db2j.domain;

/** A view; its definition is its query. */
public class View extends Domain implements PublicationColumnHolder
{
	public View(String name)
	{
		super(name);
	}

	public String getCreateString()
	{
		return "CREATE VIEW " + getQualifiedName() + " AS " + definition;
	}
}
