package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.dal.persistence.MetricSetDAO;
import com.telvizo.cgh.dal.persistence.MetricSetDAOFactory;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;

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

}
