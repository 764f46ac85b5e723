/*
 * Holds the URL prefix and attributes used to reach a database, both taken from ConnectionConfig
 * when an instance is made.
 */
package db2j.config;

/** Where a database is reached: the URL prefix and the attributes that follow the name. */
public class ConnectionSource
{
	private String urlPrefix = ConnectionConfig.getFullURLPrefix();
	private String attributes = ConnectionConfig.getAttributes();

	/** A new source for the named database, without attributes. */
	public ConnectionSource getConnectionSource(String name)
	{
		// The new instance first takes the configured values. It is then given this prefix, and
		// its attributes are cleared.
		ConnectionSource source = new ConnectionSource();
		source.urlPrefix = urlPrefix;
		source.attributes = "";
		return source;
	}

	public String getAttributes()
	{
		return attributes;
	}

	public void setAttributes(String attributes)
	{
		this.attributes = attributes;
	}

	public String getURLPrefix()
	{
		return urlPrefix;
	}
}
