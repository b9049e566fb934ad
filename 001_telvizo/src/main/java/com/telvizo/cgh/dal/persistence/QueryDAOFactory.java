package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

/**
 * This class is used as an Abstract factory class to create 
 * or get DAO (Data Access Object). 
 */
public abstract class QueryDAOFactory extends CghDAOFactory {
	
	/**
	 * Abstract factory method to get a specific DAO which corresponds to a specific 
	 * Factory class. Here it is query DAO.
	 * 
	 * @return	CghDAO - A persistence layer specific DAO
	 */
	public abstract CghDAO getDAO();

	/**
	 * Factory method to create a specific DAO Factory class based on the 
	 *  value of the property "PERSISTENCE_LAYER" 
	 * 
	 * @return	QueryDAOFactory - A specific DAO Factory class
	 */
	public static CghDAOFactory getDAOFactory() {
		CghDAOFactory factory = null;
		// A null PERSISTENCE_LAYER property makes the comparison below throw NullPointerException.
		String dataSource = (String) CGHUtil.getProperty("PERSISTENCE_LAYER");
		// "SERIALIZED" in any letter case selects the serialized factory. Every other value
		// selects the RDBMS query factory.
		if (dataSource.equalsIgnoreCase("SERIALIZED")) {
			factory = new SerializedQueryDAOFactory();
		}
		else {
			factory = new RDBMSQueryDAOFactory();
		}
		return factory;
	}
}
