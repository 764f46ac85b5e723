/*
 * Scripts a column as its name, a space and its data type, for example ID INTEGER.
 */
package db2j.domain;

/** A column of a table or view; its definition is its data type. */
public class Column extends Domain
{
	public Column(String name, String dataType)
	{
		super(name);
		definition = dataType;
	}

	public String getCreateString()
	{
		return name + " " + definition;
	}
}
