/*
 * Reads connection settings lazily from a properties resource. The first getter call loads the
 * file into a shared Properties object, and later calls reuse it.
 */
package db2j.config;

import java.io.InputStream;
import java.util.Properties;

/** The connection settings, read once from connection.properties beside this class. */
public class ConnectionConfig
{
	private static Properties settings;

	private static String get(String key)
	{
		if (settings == null) {
			settings = new Properties();
			try (InputStream in = ConnectionConfig.class.getResourceAsStream("connection.properties")) {
				settings.load(in);
			} catch (Exception e) {
				// A failure to load surfaces as an unchecked RuntimeException wrapping the cause.
				throw new RuntimeException(e);
			}
		}
		return settings.getProperty(key);
	}

	public static boolean getDDLCaseInsensitivity()
	{
		// parseBoolean gives false for a missing key or for any text other than true, in any case.
		return Boolean.parseBoolean(get("ddlCaseInsensitive"));
	}

	public static String getFullURLPrefix()
	{
		return get("urlPrefix");
	}

	public static String getAttributes()
	{
		return get("attributes");
	}

	public static boolean hasSynchronization()
	{
		return Boolean.parseBoolean(get("synchronization"));
	}
}
