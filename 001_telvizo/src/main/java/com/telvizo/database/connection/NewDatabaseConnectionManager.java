package com.telvizo.database.connection;

import com.telvizo.cgh.util.CGHUtil;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The connection to the application's PostgreSQL database, named by the settings DATABASE_URL,
 * DATABASE_USER and DATABASE_PASSWORD.
 */
public class NewDatabaseConnectionManager {

	private static JdbcTemplate jdbcTemplate;

	public static synchronized JdbcTemplate getJDBCTemplate() {
		if (jdbcTemplate == null) {
			jdbcTemplate = new JdbcTemplate(new DriverManagerDataSource((String) CGHUtil.getProperty("DATABASE_URL"),
					(String) CGHUtil.getProperty("DATABASE_USER"), (String) CGHUtil.getProperty("DATABASE_PASSWORD")));
		}
		return jdbcTemplate;
	}

	/**
	 * One column of every row. The argument types may be null.
	 */
	public static <T> List<T> queryForList(String sql, Object[] args, Class<T> elementType, int[] argTypes) {
		return getJDBCTemplate().queryForList(sql, args, argTypes, elementType);
	}
}
