package com.telvizo.cgh.dal.persistence;

/**
 * Query DAO factory of the serialized persistence layer.
 */
public class SerializedQueryDAOFactory extends QueryDAOFactory {

	public CghDAO getDAO() {
		return new SerializedQueryDAO();
	}
}
