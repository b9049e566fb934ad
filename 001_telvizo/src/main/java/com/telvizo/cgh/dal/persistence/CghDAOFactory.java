package com.telvizo.cgh.dal.persistence;

/**
 * Abstract factory of the DAOs of one persistence layer.
 */
public abstract class CghDAOFactory {

	/**
	 * @return	CghDAO - A persistence layer specific DAO
	 */
	public abstract CghDAO getDAO();
}
