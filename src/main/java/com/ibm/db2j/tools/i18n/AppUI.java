/*
 * Looks messages up by key in the AppUI bundle. It uses the default locale or, when localization
 * is off, the root locale, so that only the base bundle applies.
 */
package com.ibm.db2j.tools.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/** The application's messages, read from the AppUI bundle beside this class. */
public class AppUI
{
	private static boolean localized = true;

	public static String getTextMessage(String key)
	{
		return ResourceBundle.getBundle("com.ibm.db2j.tools.i18n.AppUI",
			localized ? Locale.getDefault() : Locale.ROOT).getString(key);
	}

	/** When off, messages come from the base bundle whatever the default locale. */
	public static void enableLocalization(boolean b)
	{
		localized = b;
	}
}
