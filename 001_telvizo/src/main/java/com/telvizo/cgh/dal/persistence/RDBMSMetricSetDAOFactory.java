package com.telvizo.cgh.dal.persistence;

/**
 * Metric set DAO factory of the RDBMS persistence layer (PostgreSQL).
 */
public class RDBMSMetricSetDAOFactory extends MetricSetDAOFactory {

	public CghDAO getDAO() {
		return new PGSQLMetricSetDAO();
	}
}
