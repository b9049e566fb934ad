// Stand-in for the external migration utility that the application calls by name; not part of
// the application (see README, "Records of an earlier installation").
package com.telvizo.migration.entity;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Stand-in for the external migration utility (not part of the application): the connection to
 * the migration source database, a database of an earlier installation with the same tables.
 * It is named by the Java system properties MIGRATION_DATABASE_URL, MIGRATION_DATABASE_USER and
 * MIGRATION_DATABASE_PASSWORD; without MIGRATION_DATABASE_URL there is nothing to migrate from.
 */
public abstract class AbstractMigrateEntity {

	/**
	 * The migration source database, or null when none is set.
	 */
	public static JdbcTemplate getNewDatabaseConnection() {
		return getNewDatabaseConnection(null);
	}

	/**
	 * The database at the given JDBC URL, or the migration source database for null; null when
	 * neither is set.
	 */
	public static JdbcTemplate getNewDatabaseConnection(String databaseUrl) {
		String url = databaseUrl != null ? databaseUrl : System.getProperty("MIGRATION_DATABASE_URL");
		if (url == null) {
			return null;
		}
		return new JdbcTemplate(new DriverManagerDataSource(url, System.getProperty("MIGRATION_DATABASE_USER", "postgres"),
				System.getProperty("MIGRATION_DATABASE_PASSWORD", "")));
	}
}
