/*
 * Declares the metric set operations a persistence layer must provide, on top of CghDAO's generic
 * getValue, setValue and delete. Metric sets and metrics are addressed by Integer ids. The four
 * ForMigration methods take the same arguments as getAllMetricSetNames, getMetricSetEntity,
 * getThresholds and getMetrics.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

/**
 * DAO of metric sets, their metrics and the metrics' thresholds.
 */
public abstract class MetricSetDAO extends CghDAO {

	/**
	 * Returns the new set's Integer id, which the by-id methods below take as metricSetId. The
	 * date arrives as text, so its format is left to the implementation.
	 */
	public abstract Integer addMetricSetEntry(String aName, String aDescription, String aMSType, String aDate) throws CGHException;

	/**
	 * Overloads renameMetricSet(Integer, String), addressing the set by its old name. It declares
	 * no CGHException, so an implementation can only fail with an unchecked exception.
	 */
	public abstract void renameMetricSet(String oldName, String newName);

	public abstract Properties getAllMetricSetNames() throws CGHException;

	public abstract MetricSetEntity getMetricSetEntity(Integer metricSetId) throws CGHException;

	public abstract Integer addNewMetric(MetricEntity aMetricEntity) throws CGHException;

	public abstract String associateExistingMetric(Integer metricSetId, Integer metricId) throws CGHException;

	public abstract void addNewThreshold(ThresholdEntity aThreshold) throws CGHException;

	/**
	 * Raw LinkedHashMap: the signature fixes neither key nor value types, so callers must cast the
	 * entries. Iteration follows the order in which the implementation filled the map.
	 */
	public abstract LinkedHashMap getMetrics(Integer metricSetId) throws CGHException;

	public abstract LinkedHashMap getThresholds(Integer metricSetId) throws CGHException;

	public abstract LinkedHashMap getUnassociatedMetrics(Integer metricSetId) throws CGHException;

	public abstract void deleteMetricSet(Integer metricSetId) throws CGHException;

	public abstract void renameMetricSet(Integer metricSetId, String newName) throws CGHException;

	public abstract void duplicateMetricSet(Integer metricSetId, String newName) throws CGHException;

	public abstract MetricEntity getMetricEntity(Integer metricId) throws CGHException;

	public abstract Properties getListOfMetrics(Integer metricSetId) throws CGHException;

	public abstract Properties getListOfAllMetrics() throws CGHException;

	public abstract void dissociate(Integer metricSetId, Integer metricId) throws CGHException;

	public abstract List<MetricEntity> getListOfDeletableMetrics() throws CGHException;

	public abstract void deleteMetric(Integer metricId) throws CGHException;

	public abstract Properties getListOfUnassociatedMetricsName(Integer metricSetId) throws CGHException;

	/**
	 * Unlike getAllMetricSetNames, it declares no CGHException.
	 */
	public abstract Properties getAllMetricSetNamesForMigration();

	public abstract MetricSetEntity getMetricSetEntityForMigration(Integer metricSetId) throws CGHException;

	public abstract LinkedHashMap getThresholdsForMigration(Integer metricSetId) throws CGHException;

	public abstract LinkedHashMap getMetricsForMigration(Integer metricSetId) throws CGHException;
}
