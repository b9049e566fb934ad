package com.telvizo.cgh.dal.persistence;

/**
 * Query DAO factory of the RDBMS persistence layer.
 */
public class RDBMSQueryDAOFactory extends QueryDAOFactory {

	public CghDAO getDAO() {
		return new MYSQLQueryDAO();
	}
}
