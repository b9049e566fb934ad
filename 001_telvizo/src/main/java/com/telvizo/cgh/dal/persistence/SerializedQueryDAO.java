/*
 * Implements each operation that QueryDAO declares here with an empty body: every method that
 * returns a value returns null, and every void method returns at once without storing, changing or
 * removing anything. No state is kept between calls, so a value passed to setValue, setQueryEntity
 * or updateQuery is never seen by a later getValue, getQueryEntity or executeQuery. Callers must
 * treat each null result as a normal outcome rather than a failure, since none of these bodies
 * throws the CGHException they declare.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.queryengine.Condition;
import com.telvizo.qccharttool.queryengine.Query;
import com.telvizo.qccharttool.ui.QueryEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Performs query related persistence operations.
 */
public class SerializedQueryDAO extends QueryDAO {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#addQueryEntry(java.lang.String)
	 */
	@Override
	public Integer addQueryEntry(String id) {
		// No entry is created for the given id, and a caller that unboxes the returned Integer to
		// an int gets a NullPointerException, so callers must check for null first.
		return null;
	} 

	/**
	 * Callers that look up a query id by name in the returned Properties must check for null
	 * first, because no name table is ever built here.
	 */
	public Properties getAllQueryNames() throws CGHException {
		return null;
	} 

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#getQueryEntity(java.lang.Integer
	 * )
	 */
	@Override
	public QueryEntity getQueryEntity(Integer id) throws CGHException {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#delete(java.lang.String)
	 */
	@Override
	public void delete(String id) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#getValue(java.lang.String,
	 * java.lang.String, java.lang.Object)
	 */
	@Override
	public Object getValue(String name, String columnName, Object value)
			throws CGHException {
		return null;
	}


	/**
	 * The fromID and toID range arguments are not read; unlike the matching overload in
	 * MYSQLQueryDAO, this one does not call the three-argument getValue, though both end with
	 * null.
	 */
	public Object getValue(String name, String columnName, Object value,int fromID,int toID) throws CGHException {
		return null;
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#setValue(java.lang.String,
	 * java.lang.String, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setValue(String name, String columnName, Object value,
			Object criteria) throws CGHException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#deleteQuery(java.lang.Integer)
	 */
	@Override
	public void deleteQuery(Integer id) throws CGHException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#executeQuery(java.lang.Integer)
	 */
	@Override
	public HashMap<String, HashMap<String, MicroArraySampleInfo>> executeQuery(
			Integer id) throws CGHException {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#renameQuery(java.lang.Integer,
	 * java.lang.String)
	 */
	@Override
	public void renameQuery(Integer id, String newName) throws CGHException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#setQueryEntity(com.telvizo.
	 * qccharttool.ui.QueryEntity)
	 */
	@Override
	public Integer setQueryEntity(QueryEntity queryEntity) throws CGHException {
		// Nothing is stored and no identifier is assigned, so the returned id cannot be used for a
		// later getQueryEntity or executeQuery call.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#getCondList(java.lang.Integer)
	 * Not Implemented
	 */
	@Override
	public ArrayList<Condition> getCondList(Integer id) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#executeQuery(com.telvizo.qccharttool
	 * .queryengine.Query)
	 */
	@Override
	public ArrayList executeQuery(Query query) throws CGHException {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#updateQuery(java.lang.Integer,
	 * com.telvizo.qccharttool.ui.QueryEntity)
	 */
	@Override
	public void updateQuery(Integer id, QueryEntity newQueryEntity)
			throws CGHException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#getListOfMicroArray(java.lang
	 * .Integer) Not Implemented
	 */
	@Override
	public ArrayList<String> getListOfMicroArray(Integer id) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#getAllMicroArrayID()
	 */
	@Override
	public ArrayList<String> getAllMicroArrayID() throws CGHException {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.QueryDAO#getStatsParamsAndSaf(java.util
	 * .ArrayList) Not Implemented
	 */
	@Override
	public HashMap<String, HashMap<String, MicroArraySampleInfo>> getStatsParamsAndSaf(
			ArrayList<String> listOfMicroArrayID) throws CGHException {
		return null;
	}

}
