package com.telvizo.cgh.dal.persistence;

/**
 * Metric set DAO factory of the serialized persistence layer, which keeps no metric sets: it
 * hands out no DAO.
 */
public class SerializedMetricSetDAOFactory extends MetricSetDAOFactory {

	public CghDAO getDAO() {
		return null;
	}
}
