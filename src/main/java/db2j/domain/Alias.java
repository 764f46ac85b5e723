/*
 * Scripts an alias as CREATE ALIAS with its qualified name and its definition. The alias starts
 * under the database, and setAliasGroup moves it under a folder.
 */
package db2j.domain;

/** An alias of a Java class or method; its definition is the Java name. */
public class Alias extends Domain
{
	protected int aliasType;

	public Alias(String name, Database db, int type)
	{
		super(name);
		parent = db;
		aliasType = type;
	}

	public void setAliasGroup(AliasesFolder group)
	{
		parent = group;
	}

	public void setAliasType(int type)
	{
		aliasType = type;
	}

	public String getCreateString()
	{
		return "CREATE ALIAS " + getQualifiedName() + " FOR " + definition;
	}
}
