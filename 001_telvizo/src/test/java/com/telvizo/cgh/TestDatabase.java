package com.telvizo.cgh;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The test database, named by the DATABASE_URL setting (scripts/test.sh sets it).
 */
public class TestDatabase {

	public static final String SET_A = "<MetricSetFile><MetricSet Name=\"SetA\" CreatedOn=\"01-Dec-2026 10:00\" Type=\"Agilent\">"
			+ "<Metric Name=\"Noise\" Expression=\"gNoise\" UpperLimitValue=\"10\" UpperWarningLimitValue=\"5\" Owner=\"ann\"/>"
			+ "<Metric Name=\"S2N\" Expression=\"gSignal / gNoise\" LowerWarningLimitValue=\"50\" LowerLimitValue=\"30\"/>"
			+ "<Metric Name=\"Flag\" Expression=\"IsGoodGrid\" LowerWarningLimitValue=\"1\" LowerLimitValue=\"1\"/>"
			+ "</MetricSet></MetricSetFile>";

	public static final String SET_B = "<MetricSetFile><MetricSet Name=\"SetB\" Type=\"Custom\">"
			+ "<Metric Name=\"Noise\" Expression=\"gNoise\" UpperLimitValue=\"8\" Owner=\"bob\"/>"
			+ "<Metric Name=\"Ratio\" Expression=\"gNoise / rNoise\" UpperLimitValue=\"2\" LowerLimitValue=\"0.5\"/>"
			+ "</MetricSet></MetricSetFile>";

	public static JdbcTemplate jdbc() {
		return NewDatabaseConnectionManager.getJDBCTemplate();
	}

	/**
	 * The migration source database: the test database's name with _migration appended
	 * (scripts/test.sh creates it).
	 */
	public static final String MIGRATION_URL = CGHUtil.getProperty("DATABASE_URL") + "_migration";

	public static JdbcTemplate migration() {
		return new JdbcTemplate(new DriverManagerDataSource(MIGRATION_URL, (String) CGHUtil.getProperty("DATABASE_USER"),
				(String) CGHUtil.getProperty("DATABASE_PASSWORD")));
	}

	/**
	 * Empties every table and restarts the ids.
	 */
	public static void reset() {
		reset(jdbc());
	}

	static void reset(JdbcTemplate jdbc) {
		String tables = jdbc.queryForObject("select string_agg(tablename, ',') from pg_tables where schemaname = 'public'", String.class);
		jdbc.execute("truncate " + tables + " restart identity");
	}

	/**
	 * The migration source holds SetM (id 5): Noise (1, gNoise) up to 10, Excellent up to 5, and
	 * S2N (2, gSignal / gNoise) from 30, Excellent from 50; microarray MA1 with gNoise 4 and
	 * gSignal 400; the QC metrics of record R1; and the SNP Call Rate limit of design 014593.
	 */
	public static void storeMigrationSource() {
		JdbcTemplate migration = migration();
		reset(migration);
		migration.update("insert into dna_qcchart_metricsetslist values (5, 'SetM', '01-Jan-2020', '', 'Agilent', '', '1,2,')");
		migration.update("insert into dna_qcchart_metrics values (1, 'Noise', 'gNoise', 0, 'old', null, null, null), "
				+ "(2, 'S2N', 'gSignal / gNoise', 0, 'old', null, null, null)");
		migration.update("insert into dna_qcchart_thresholds (thresholdtype, calculationtype, metricsetid, metricid, upperlimitvalue, "
				+ "upperwarninglimitvalue, lowerwarninglimitvalue, lowerlimitvalue, isevaluator) values (1, 0, 5, 1, 10, 5, null, null, 1), "
				+ "(3, 0, 5, 2, null, null, 50, 30, 1)");
		migration.update("insert into dna_microarray_sampleinfo values ('MA1', 'gNoise', 'float', '4', true), "
				+ "('MA1', 'gSignal', 'float', '400', true)");
		migration.update("insert into cyto_record_subresults values ('R1', '{\"SNP Call Rate\": 0.5, "
				+ "\"GC Correction Slope\": 0.02, \"DerivativeLR_Spread_Norm\": 0.35}')");
		migration.update("insert into cyto_design_qcmetric_thresholds values ('014593', 'SNP Call Rate', 0.6, null)");
	}

	public static Map<String, Object> row(String sql, Object... args) {
		return jdbc().queryForMap(sql, args);
	}

	/**
	 * Display names of columns: statistics gNoise (Green Noise, index 2) and gSignal (Green
	 * Signal, index -4, hidden); parameters ExtractionName (0), FeatureExtractor_Barcode (1) and
	 * Scan_Date (3).
	 */
	public static void storeDisplayNames() {
		jdbc().update("insert into dna_disp_names_stats_params values ('gNoise', 'Green Noise', 2, 'true', 'float', true), "
				+ "('gSignal', 'Green Signal', -4, 'false', 'float', true), ('ExtractionName', 'Extraction', 0, 'true', 'text', false), "
				+ "('FeatureExtractor_Barcode', 'Barcode', 1, 'true', 'text', false), ('Scan_Date', 'Scan Date', 3, 'true', 'text', false)");
	}
}
