package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.qccharttool.util.NameForStatsParams.DispColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DAO of the display names of the statistics and parameter columns, with each column's index,
 * type, whether it is shown and whether it is a statistic.
 */
public class MYSQLDispNamesForStatsParamDAO {

	/**
	 * "AllStats": the column names of the statistics, by index. "DispNamesStatsParams": every
	 * column's data by column name, under the keys displayName, indexNum, shown, type and isStat.
	 */
	public Object getValue(String aKey, String aLookUpValue, Object aFinder) throws CGHException {
		try {
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			if ("AllStats".equals(aLookUpValue)) {
				return new ArrayList<String>(jdbcTemplate.queryForList(
						DatabaseQueryReader.getQueryForKey("dna.get.all.stats.names"), String.class));
			}
			if ("DispNamesStatsParams".equals(aLookUpValue)) {
				Map<String, Map<String, String>> columns = new HashMap<String, Map<String, String>>();
				jdbcTemplate.query(DatabaseQueryReader.getQueryForKey("dna.get.disp.names.stats.params"), rs -> {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("displayName", rs.getString(2));
					data.put("indexNum", rs.getString(3));
					data.put("shown", rs.getString(4));
					data.put("type", rs.getString(5));
					data.put("isStat", String.valueOf(rs.getBoolean(6)));
					columns.put(rs.getString(1), data);
				});
				return columns;
			}
		} catch (DataAccessException e) {
			throw new CGHException(e);
		}
		return null;
	}

	/**
	 * "ALL": replaces the stored columns with the given map of column name to DispColumn.
	 */
	public void setValue(String aKey, String aLookUpValue, Object aFinder, Object aValue) throws CGHException {
		if (!"ALL".equals(aLookUpValue)) {
			return;
		}
		try {
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			jdbcTemplate.update(DatabaseQueryReader.getQueryForKey("dna.delete.disp.names.stats.params"));
			for (Map.Entry<String, DispColumn> e : ((Map<String, DispColumn>) aFinder).entrySet()) {
				DispColumn column = e.getValue();
				jdbcTemplate.update(DatabaseQueryReader.getQueryForKey("dna.insert.disp.names.stats.params"), e.getKey(),
						column.getDisplayName(), column.getIndex(), column.isShown(), column.getType(), column.getIsStat());
			}
		} catch (DataAccessException e) {
			throw new CGHException(e);
		}
	}
}
