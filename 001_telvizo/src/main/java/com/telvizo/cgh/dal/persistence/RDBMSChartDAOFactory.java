package com.telvizo.cgh.dal.persistence;

/**
 * Chart DAO factory of the RDBMS persistence layer. It has no chart DAO, so getDAO is the one
 * inherited from ChartDAOFactory.
 */
public class RDBMSChartDAOFactory extends ChartDAOFactory {
}
