package com.telvizo.cgh;

import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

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
	 * Empties every table and restarts the ids.
	 */
	public static void reset() {
		String tables = jdbc().queryForObject("select string_agg(tablename, ',') from pg_tables where schemaname = 'public'", String.class);
		jdbc().execute("truncate " + tables + " restart identity");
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
