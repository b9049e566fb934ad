// Stand-in for the external migration utility that the application calls by name; not part of
// the application (see README, "Records of an earlier installation").
package com.telvizo.migration.util;

import com.telvizo.migration.entity.AbstractMigrateEntity;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the external migration utility (not part of the application): reads records of
 * the migration source database for the application.
 */
public class MigrationUtil {

	/**
	 * The GC correction slope and normalized derivative log ratio spread of a record in the
	 * migration source database (NaN where not computed), as the application's RecordQCMetrics,
	 * which is looked up by name; null when the record or the database is missing.
	 */
	public static Object getRecordQCMetrics(String recordId) throws ReflectiveOperationException {
		JdbcTemplate jdbcTemplate = AbstractMigrateEntity.getNewDatabaseConnection();
		if (jdbcTemplate == null) {
			return null;
		}
		List<double[]> metrics = jdbcTemplate.query("select cast(qcmetrics ->> 'GC Correction Slope' as float8), "
				+ "cast(qcmetrics ->> 'DerivativeLR_Spread_Norm' as float8) from cyto_record_subresults where recordid = ?",
				(rs, rowNum) -> new double[] {rs.getObject(1) == null ? Double.NaN : rs.getDouble(1),
						rs.getObject(2) == null ? Double.NaN : rs.getDouble(2)}, recordId);
		if (metrics.isEmpty()) {
			return null;
		}
		return Class.forName("com.telvizo.cgh.dal.entity.RecordQCMetrics").getConstructor(double.class, double.class)
				.newInstance(metrics.get(0)[0], metrics.get(0)[1]);
	}
}
