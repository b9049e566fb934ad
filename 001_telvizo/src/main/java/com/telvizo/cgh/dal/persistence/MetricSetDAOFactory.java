package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

/**
 * This class is used as an Abstract factory class to create 
 * or get DAO (Data Access Object). 
 */
public abstract class MetricSetDAOFactory extends CghDAOFactory {
	
	/**
	 * Abstract factory method to get a specific DAO which corresponds to a specific 
	 * Factory class. Here it is metricset DAO.
	 * 
	 * @return	CghDAO - A persistence layer specific DAO
	 */
	public abstract CghDAO getDAO();
	
	/**
	 * Factory method to create a specific DAO Factory class based on the 
	 *  value of the property "PERSISTENCE_LAYER" 
	 * 
	 * @return	MetricSetDAOFactory - A specific DAO Factory class
	 */
	public static CghDAOFactory getDAOFactory() {
		CghDAOFactory factory = null;
		// PERSISTENCE_LAYER must be set, because a null value makes equalsIgnoreCase throw
		// NullPointerException.
		String dataSource = (String) CGHUtil.getProperty("PERSISTENCE_LAYER");
		// Comparison ignores case. Every value other than "SERIALIZED" yields the RDBMS metric set
		// factory.
		if (dataSource.equalsIgnoreCase("SERIALIZED")) {
			factory = new SerializedMetricSetDAOFactory();
		}
		else {
			factory = new RDBMSMetricSetDAOFactory();
		}
		return factory;
	}
}
