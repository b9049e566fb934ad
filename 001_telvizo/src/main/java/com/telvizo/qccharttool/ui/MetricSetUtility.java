package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.dal.persistence.MetricSetDAO;
import com.telvizo.cgh.dal.persistence.MetricSetDAOFactory;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;

import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * The metric sets of the configured persistence layer. The *ForMigration methods read the
 * migration source database instead.
 */
public class MetricSetUtility {

	private MetricSetDAO getDAO() {
		return (MetricSetDAO) MetricSetDAOFactory.getDAOFactory().getDAO();
	}

	/**
	 * The metric sets, name to id.
	 */
	public Properties getListOfMetricSetNames() throws CGHException {
		return getDAO().getAllMetricSetNames();
	}

	public Properties getListOfMetricSetNamesForMigration() throws CGHException {
		return getDAO().getAllMetricSetNamesForMigration();
	}

	public MetricSetEntity getMetricSetEntity(Integer metricSetId) throws CGHException {
		return getDAO().getMetricSetEntity(metricSetId);
	}

	public MetricSetEntity getMetricSetEntityForMigration(Integer metricSetId) throws CGHException {
		return getDAO().getMetricSetEntityForMigration(metricSetId);
	}

	/**
	 * The set's metrics (MetricEntity) by metric id.
	 */
	public LinkedHashMap getMetrics(Integer metricSetId) throws CGHException {
		return getDAO().getMetrics(metricSetId);
	}

	public LinkedHashMap getMetricsForMigration(Integer metricSetId) throws CGHException {
		return getDAO().getMetricsForMigration(metricSetId);
	}

	/**
	 * The set's thresholds (ThresholdEntity) by metric id.
	 */
	public LinkedHashMap getThresholds(Integer metricSetId) throws CGHException {
		return getDAO().getThresholds(metricSetId);
	}

	public LinkedHashMap getThresholdsForMigration(Integer metricSetId) throws CGHException {
		return getDAO().getThresholdsForMigration(metricSetId);
	}

	/**
	 * Stores a metric set read from a metric set file, with its metrics and each metric's
	 * thresholds. A stored set of the same name is emptied and refilled, and a stored metric of
	 * the same name is updated. Returns the set's id.
	 */
	public Integer importMetricSet(MetricSetEntity metricSet) throws CGHException {
		MetricSetDAO dao = getDAO();
		Integer metricSetId = dao.addMetricSetEntry(metricSet.getGroupName(), metricSet.getDescription(),
				metricSet.getMetricSetType(), metricSet.getCategory());
		for (Object key : metricSet.getMetricsMap().keySet()) {
			Integer metricId = dao.addNewMetric((MetricEntity) metricSet.getMetricsMap().get(key));
			dao.associateExistingMetric(metricSetId, metricId);
			ThresholdEntity threshold = (ThresholdEntity) metricSet.getThresholdsMap().get(key);
			threshold.setMetricSetId(metricSetId);
			threshold.setMetricId(metricId);
			dao.addNewThreshold(threshold);
		}
		return metricSetId;
	}
}
