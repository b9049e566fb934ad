/*
 * Reads everything through one JdbcTemplate, fetching each SQL text by key from
 * DatabaseQueryReader and mapping rows straight into entities. Lookups nest: getRecord calls
 * getMicroArrayByID for its row, which calls getAttributes, so one record can cost three queries.
 * QC metrics live as one JSON text per record; getRecordSubResults parses it into a map, and
 * getRecordQCMetrics picks two numbers from that map. Some methods wrap Spring's
 * DataAccessException in CGHException, while others let it propagate unchecked.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads microarrays, their statistics, parameters and attributes, their designs with the
 * designs' QC metric thresholds, and the QC metrics of their records from PostgreSQL.
 */
public class PGSQLMicroArrayDAO {

	/**
	 * Fixed at construction, either the default connection manager's template or the migration
	 * source's, and used by every query of this instance.
	 */
	private final JdbcTemplate jdbcTemplate;

	public PGSQLMicroArrayDAO() {
		this(NewDatabaseConnectionManager.getJDBCTemplate());
	}

	public PGSQLMicroArrayDAO(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * The DAO of the migration source database that the external migration utility connects to.
	 */
	public static PGSQLMicroArrayDAO forMigration() {
		return new PGSQLMicroArrayDAO((JdbcTemplate) CGHUtil.runExternalUtil(
				"com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null));
	}

	public HashMap<String, MicroArraySampleInfo> getStats(String microArrayId) throws CGHException {
		return getSampleInfo(microArrayId, true);
	}

	public HashMap<String, MicroArraySampleInfo> getParams(String microArrayId) throws CGHException {
		return getSampleInfo(microArrayId, false);
	}

	/**
	 * Statistics and parameters share one query and differ only in the isStat argument, which
	 * follows microArrayId as the second bind value. Each row is name, type, value; a repeated
	 * name keeps the last row.
	 */
	private HashMap<String, MicroArraySampleInfo> getSampleInfo(String microArrayId, boolean isStat) throws CGHException {
		HashMap<String, MicroArraySampleInfo> sampleInfo = new HashMap<String, MicroArraySampleInfo>();
		try {
			jdbcTemplate.query(DatabaseQueryReader.getQueryForKey("dna.get.microarray.sampleinfo"), rs -> {
				sampleInfo.put(rs.getString(1), newSampleInfo(rs.getString(1), rs.getString(2), isStat, rs.getString(3)));
			}, microArrayId, isStat);
		} catch (DataAccessException e) {
			throw new CGHException(e);
		}
		return sampleInfo;
	}

	/**
	 * The attributes of a microarray that are named in attributeNames, as sample information.
	 */
	public HashMap<String, MicroArraySampleInfo> getSAF(String microArrayId, List<String> attributeNames) throws CGHException {
		HashMap<String, MicroArraySampleInfo> saf = new HashMap<String, MicroArraySampleInfo>();
		try {
			// Fetches all attributes and filters them afterwards, so names absent from the
			// microarray simply do not appear. Each kept attribute is typed "text" and marked as
			// not a statistic.
			getAttributes(microArrayId).forEach((name, value) -> {
				if (attributeNames.contains(name)) {
					saf.put(name, newSampleInfo(name, "text", false, value));
				}
			});
		} catch (DataAccessException e) {
			throw new CGHException(e);
		}
		return saf;
	}

	private static MicroArraySampleInfo newSampleInfo(String name, String type, boolean isStat, String value) {
		MicroArraySampleInfo info = new MicroArraySampleInfo();
		info.name = name;
		info.type = type;
		info.isStat = isStat;
		info.value = value;
		return info;
	}

	/**
	 * Has no catch block, so a DataAccessException reaches the caller: getSAF converts it, but
	 * getMicroArrayByID does not.
	 */
	private HashMap<String, String> getAttributes(String microArrayId) {
		HashMap<String, String> attributes = new HashMap<String, String>();
		jdbcTemplate.query(DatabaseQueryReader.getQueryForKey("dna.get.microarray.attributes"),
				rs -> {
					attributes.put(rs.getString(1), rs.getString(2));
				}, microArrayId);
		return attributes;
	}

	/**
	 * The microarray of the given id, or null.
	 */
	public MicroArray getMicroArrayByID(String microArrayId) {
		// singleResult gives null for no row and throws if the query returns more than one. The
		// row mapper runs a second query for the attributes.
		return DataAccessUtils.singleResult(jdbcTemplate.query(DatabaseQueryReader.getQueryForKey("dna.get.microarray"),
				(rs, rowNum) -> new MicroArray(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
						rs.getBoolean(5), getAttributes(rs.getString(1))), microArrayId));
	}

	public MicroArray getFirstCompleteMicroArray(String barCode) throws CGHException {
		try {
			List<String> ids = jdbcTemplate.queryForList(
					DatabaseQueryReader.getQueryForKey("dna.get.first.complete.microarray"), String.class, barCode);
			// Only the first id the query returns is used, and that second lookup may itself give
			// null. Its DataAccessException is caught by the same handler.
			return ids.isEmpty() ? null : getMicroArrayByID(ids.get(0));
		} catch (DataAccessException e) {
			throw new CGHException(e);
		}
	}

	/**
	 * The designs of a design identifier (AMADID), by name.
	 */
	public ArrayList<Design> getAllDesignForAmaded(String designIdentifier) {
		return new ArrayList<Design>(jdbcTemplate.query(DatabaseQueryReader.getQueryForKey("dna.get.designs.for.amadid"),
				(rs, rowNum) -> {
					HashMap<String, String> generalInfo = new HashMap<String, String>();
					generalInfo.put("NumArrays", rs.getString(2));
					return new Design(rs.getString(1), generalInfo);
				}, designIdentifier));
	}

	/**
	 * The lower and upper limit a design sets for a QC metric; both null when it sets none.
	 */
	public ArrayList<Double> getDesignMetricThreshold(String metricName, String design) {
		// Pre-filled with two nulls so that set(0) and set(1) work and callers always get size 2.
		// With no row the result is [null, null]; with several rows the last row wins. The bind
		// order is design, then metric name.
		ArrayList<Double> threshold = new ArrayList<Double>();
		threshold.add(null);
		threshold.add(null);
		jdbcTemplate.query(DatabaseQueryReader.getQueryForKey("cyto.get.design.metric.threshold"), rs -> {
			threshold.set(0, (Double) rs.getObject(1));
			threshold.set(1, (Double) rs.getObject(2));
		}, design, metricName);
		return threshold;
	}

	/**
	 * The record of the given id with its microarray and design, or null. Its design id is the
	 * design's identifier (AMADID).
	 */
	public Record getRecord(String recordId) {
		return DataAccessUtils.singleResult(jdbcTemplate.query(DatabaseQueryReader.getQueryForKey("cyto.get.record"),
				(rs, rowNum) -> {
					// Columns: 1 record id, 2 microarray id, 3 metric set name, 4 SNP flag, 5
					// design name, 6 design id, 7 NumArrays.
					HashMap<String, Object> properties = new HashMap<String, Object>();
					properties.put("Metric Set Name", rs.getString(3));
					HashMap<String, String> generalInfo = new HashMap<String, String>();
					generalInfo.put("NumArrays", rs.getString(7));
					return new Record(rs.getString(1), properties, getMicroArrayByID(rs.getString(2)), rs.getString(6),
							new Design(rs.getString(5), generalInfo), new RecordNormalization(), rs.getBoolean(4));
				}, recordId));
	}

	/**
	 * The QC metrics computed for a record, by metric name, or null when it has none.
	 */
	public Map<String, Object> getRecordSubResults(String recordId) {
		// Null when no row exists, and also when the stored JSON is null. More than one row
		// throws.
		String json = DataAccessUtils.singleResult(jdbcTemplate.queryForList(
				DatabaseQueryReader.getQueryForKey("cyto.get.record.qcmetrics"), String.class, recordId));
		return json == null ? null : JSONUtil.convertJSONToObject(json, new TypeReference<Map<String, Object>>() {});
	}

	public RecordQCMetrics getRecordQCMetrics(String recordId) {
		Map<String, Object> metrics = getRecordSubResults(recordId);
		// Example: {"GC Correction Slope": 0.12} gives slope 0.12 and spread NaN, because that key
		// is absent.
		return metrics == null ? null : new RecordQCMetrics(toDouble(metrics.get("GC Correction Slope")),
				toDouble(metrics.get("DerivativeLR_Spread_Norm")));
	}

	private static double toDouble(Object value) {
		// A JSON number is used directly, a string such as "0.5" is parsed to 0.5, and null
		// becomes NaN. An unparsable string throws NumberFormatException.
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		return value == null ? Double.NaN : Double.parseDouble(value.toString());
	}
}
