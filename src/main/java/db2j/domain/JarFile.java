/*
 * Keeps the jar's path as its definition along with its schema name, and installs that path under
 * the qualified name, as in INSTALL_JAR('lib/utils.jar', 'APP.UTILS', 0).
 */
package db2j.domain;

/** A jar file stored in the database; its definition is the file's path. */
public class JarFile extends Domain
{
	public JarFile(String name, String path, String schemaName)
	{
		super(name);
		definition = path;
		this.schemaName = schemaName;
	}

	public String getCreateString()
	{
		return "CALL SQLJ.INSTALL_JAR('" + definition + "', '" + getQualifiedName() + "', 0)";
	}
}
