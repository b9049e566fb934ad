package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.PGSQLMicroArrayDAO;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Utilities of the QC metrics of CGH/SNP records: preferred ranges, range tests, the thresholds
 * of a design and the SNP QC metric values. A threshold is a list of two limits, lower then upper;
 * a null limit is not set.
 */
public class CytoUtil {

	/**
	 * True for designs listed in the setting SINGLE_CELL_AMADIDS.
	 */
	public static boolean isSingleCellAmadid(String designIdentifier) {
		Object amadids = CGHUtil.getProperty("SINGLE_CELL_AMADIDS");
		return amadids != null && Arrays.asList(amadids.toString().split(",")).contains(designIdentifier);
	}

	/**
	 * The range text of a threshold: each set limit with its operator, such as "&gt;= 0.8 and &lt;= 1.0".
	 * The flags say whether the lower and the upper limit themselves are in range. "NA" when no
	 * limit is set.
	 */
	public static String getPreferredRangeForMetricWithSingleEqualCondition(ArrayList<Double> threshold,
			boolean isLowerLimitInRange, boolean isUpperLimitInRange) {
		ArrayList<String> parts = new ArrayList<String>();
		if (threshold.get(0) != null) {
			parts.add((isLowerLimitInRange ? ">= " : "> ") + threshold.get(0));
		}
		if (threshold.get(1) != null) {
			parts.add((isUpperLimitInRange ? "<= " : "< ") + threshold.get(1));
		}
		return parts.isEmpty() ? "NA" : String.join(" and ", parts);
	}

	/**
	 * The range text of a threshold whose limits are in range unless doNotCheckEquals is set.
	 */
	public static String getPreferredRange(ArrayList<Double> threshold, boolean doNotCheckEquals) {
		return getPreferredRangeForMetricWithSingleEqualCondition(threshold, !doNotCheckEquals, !doNotCheckEquals);
	}

	/**
	 * Whether a value lies within the set limits; a value equal to a limit is in range unless
	 * doNotCheckEquals is set.
	 */
	public static boolean isValueInRange(Double value, Double lowerLimit, Double upperLimit, boolean doNotCheckEquals) {
		if (lowerLimit != null && (doNotCheckEquals ? value <= lowerLimit : value < lowerLimit)) {
			return false;
		}
		return upperLimit == null || (doNotCheckEquals ? value < upperLimit : value <= upperLimit);
	}

	/**
	 * The design's threshold of a metric, by design name.
	 */
	public static ArrayList<Double> getMetricThreshold(String metricName, String design) {
		return new PGSQLMicroArrayDAO().getDesignMetricThreshold(metricName, design);
	}

	/**
	 * The design's threshold of a metric in the migration source database, by design id.
	 */
	public static ArrayList<Double> getMetricThresholdForMigration(String metricName, String designId) {
		return PGSQLMicroArrayDAO.forMigration().getDesignMetricThreshold(metricName, designId);
	}

	/**
	 * The normalization used for a microarray shown without a record: the default one.
	 */
	public static RecordNormalization getRecordNormalizationForMicroArray() {
		return new RecordNormalization();
	}

	/**
	 * The value of one SNP QC metric, NaN when it is missing.
	 */
	public static float getMetricsValue(SNPQCmetrics snpQCMetrics, MicroArray array, String metricName,
			boolean isNormalized, RecordNormalization recordNormalization, boolean isSNPSettingsApplied) {
		return toFloat(snpQCMetrics.getMetrics().get(metricName));
	}

	/**
	 * The value of one SNP QC metric of the record as the migration source database holds it.
	 */
	public static float getMetricsValueForMigration(SNPQCmetrics snpQCMetrics, MicroArray array, String metricName,
			boolean isNormalized, RecordNormalization recordNormalization, boolean isSNPSettingsApplied) {
		Map<String, Object> metrics = PGSQLMicroArrayDAO.forMigration().getRecordSubResults(snpQCMetrics.getRecordId());
		return toFloat(metrics == null ? null : metrics.get(metricName));
	}

	private static float toFloat(Object value) {
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		return value == null ? Float.NaN : Float.parseFloat(value.toString());
	}
}
