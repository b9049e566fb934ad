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
 * This class is responsible for interaction between
 * ChartTool Plugin and MySQL with respect to queries.
 */

public class MYSQLQueryDAO extends QueryDAO {

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#addQueryEntry(java.lang.String)
	 */
	@Override
	public Integer addQueryEntry(String parentNodeId) {
		// Returns null, so no new query id is produced for the parent node.
		return null;
	} //end addQueryEntry()
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#getAllQueryNames()
	 */
	public Properties getAllQueryNames() throws CGHException {
		return null;
	} //end getAllQueryNames()
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#getQueryEntity(java.lang.Integer)
	 */
	@Override
	public QueryEntity getQueryEntity(Integer id) throws CGHException {
		return null;
	} //end getQueryEntity()
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#delete(java.lang.String)
	 */
	@Override
	public void delete(String criteria) { }
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#getValue(java.lang.String, java.lang.String, java.lang.Object)
	 */
	@Override
	public Object getValue(String aKey, String aLookUpValue, Object aFinder) throws CGHException {
		// Always returns null here, so the range overload below also returns null.
		return null;
	} //end getValue()
	
	
	/**
	 * The range arguments fromID and toID are ignored. The call delegates to the three-argument
	 * getValue, so every range gives the same result as the plain lookup.
	 */
	public Object getValue(String aKey, String aLookUpValue, Object aFinder,int fromID,int toID ) throws CGHException {
		return getValue(aKey, aLookUpValue, aFinder);
	} //end getValue()
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#setValue(java.lang.String, java.lang.String, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setValue(String name, String id, Object criteria, Object value) throws CGHException { }
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#deleteQuery(java.lang.Integer)
	 */
	@Override
	public void deleteQuery(Integer id) throws CGHException { }
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#renameQuery(java.lang.Integer, java.lang.String)
	 */
	@Override
	public void renameQuery(Integer id, String newName) throws CGHException { }
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#updateQuery(java.lang.Integer, com.telvizo.qccharttool.ui.QueryEntity)
	 */
	@Override
	public void updateQuery(Integer id, QueryEntity newQueryEntity) throws CGHException { }
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#executeQuery(java.lang.Integer)
	 */
	@Override
 	public HashMap<String, HashMap<String, MicroArraySampleInfo>> executeQuery(Integer id) throws CGHException {
 		// Returns null rather than an empty map, so callers must test for null before iterating.
 		return null;
 	} //end executeQuery()
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#setQueryEntity(com.telvizo.qccharttool.ui.QueryEntity)
	 */
	@Override
	public Integer setQueryEntity(QueryEntity queryEntity) throws CGHException {
		return null;
	} //end setQueryEntity()
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#executeQuery(com.telvizo.qccharttool.queryengine.Query)
	 */
	@Override
	public ArrayList executeQuery(Query query) throws CGHException {
		// Returns null rather than an empty list. Callers of the Query overload must handle null.
		return null;
	} //end executeQuery()
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.QueryDAO#getCondList(java.lang.Integer)
	 */
	@Override
	public ArrayList<Condition> getCondList(Integer id) throws CGHException {
		// The condition list comes back null, not empty.
		return null;
	}
	
	/**
	 * Retrieves all microarray IDs from the
	 * underlying persistence layer.
	 * 
	 * @return ArrayList of microarray IDs.
	 */
	@Override
	public ArrayList getAllMicroArrayID() throws CGHException { 
		// Returns null, so a caller that iterates the ID list without a null check fails.
		return null;
	} //end getAllMicroArrayID()
	
	/**
	 * Retrieves all statistical parameter's name and values from underlying
	 * persistence Layer.
	 * 
	 * @param listOfMicroArrayID List containing microArray IDs.
	 * @return HashMap
	 * @throws CGHException
	 */
	@Override
	public HashMap<String, HashMap<String, MicroArraySampleInfo>> getStatsParamsAndSaf(ArrayList<String> listOfMicroArrayID) throws CGHException {
		// Returns null for any input list, including an empty one.
		return null;
	} //end getStatsParamsAndSaf()
	
	/**
	 * Retrieves list of MicroArrays under specified Query 
	 * from underlying persistence layer.
	 * 
	 * @param id id of query.
	 * @return ArrayList of MicroArray IDs.
	 */
	@Override
	public ArrayList<String> getListOfMicroArray(Integer id) {
		// Returns null, not an empty list, for every query id.
		return null;
	} //end getListOfMicroArray()

} //end class
