package com.telvizo.cgh.dal.persistence;

/**
 * Chart DAO factory of the serialized persistence layer. It has no chart DAO, so getDAO is the
 * one inherited from ChartDAOFactory.
 */
public class SerializedChartDAOFactory extends ChartDAOFactory {
}
