package com.telvizo.cgh.util;

import java.util.Properties;

/**
 * The SQL of the database queries, by key, from db/queries.properties.
 */
public class DatabaseQueryReader {

	private static final Properties queries = CGHUtil.loadProperties("/db/queries.properties");

	public static String getQueryForKey(String key) {
		return queries.getProperty(key);
	}
}
