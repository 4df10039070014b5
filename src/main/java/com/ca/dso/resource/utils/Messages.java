package com.ca.dso.resource.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads the texts of one message bundle: the base text, and the text for the default locale.
 */
public class Messages
{
	private String _strBundleName = null;

	public Messages(String strBundleName)
	{
		_strBundleName = strBundleName;
	}

	/**
	 * Gets the bundle's base text for the key
	 */
	public String get(String strKey)
	{
		return ResourceBundle.getBundle(_strBundleName, Locale.ROOT).getString(strKey);
	}

	/**
	 * Gets the text for the key in the default locale
	 */
	public String getLocalized(String strKey)
	{
		return ResourceBundle.getBundle(_strBundleName, Locale.getDefault()).getString(strKey);
	}
}
