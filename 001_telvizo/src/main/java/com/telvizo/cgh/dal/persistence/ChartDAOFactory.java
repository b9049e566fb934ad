package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

/**
 * This class is used as an Abstract factory class to create 
 * or get DAO (Data Access Object). 
 */
public class ChartDAOFactory extends CghDAOFactory {
	
	/**
	 * Abstract factory method to get a specific DAO which corresponds to a specific 
	 * Factory class. Here it is chart DAO.
	 * 
	 * @return	CghDAO - A persistence layer specific DAO
	 */
	public CghDAO getDAO() {
		return null;
	}

	/**
	 * Factory method to create a specific DAO Factory class based on the 
	 *  value of the property "PERSISTENCE_LAYER" 
	 * 
	 * @return	ChartDAOFactory - A specific DAO Factory class
	 */
	public static CghDAOFactory getDAOFactory() {
		CghDAOFactory factory = null;
		// PERSISTENCE_LAYER must be set, because a null property value makes the comparison below
		// throw NullPointerException.
		String dataSource = (String) CGHUtil.getProperty("PERSISTENCE_LAYER");
		// Matching ignores case, so "serialized" also selects the serialized factory. Any other
		// value selects the RDBMS factory.
		if (dataSource.equalsIgnoreCase("SERIALIZED")) {
			factory = new SerializedChartDAOFactory();
		}
		else {
			factory = new RDBMSChartDAOFactory();
		}
		return factory;
	}
}
