/*
 * Declares the QC chart tool's query operations a persistence layer must provide, on top of
 * CghDAO's generic getValue, setValue and delete. Stored queries are addressed by Integer ids.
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
 * DAO of the QC chart tool's queries.
 */
public abstract class QueryDAO extends CghDAO {

	/**
	 * It declares no CGHException, as does getListOfMicroArray, so implementations can only fail
	 * with unchecked exceptions.
	 */
	public abstract Integer addQueryEntry(String parentNodeId);

	public abstract Properties getAllQueryNames() throws CGHException;

	public abstract QueryEntity getQueryEntity(Integer id) throws CGHException;

	public abstract void deleteQuery(Integer id) throws CGHException;

	public abstract void renameQuery(Integer id, String newName) throws CGHException;

	public abstract void updateQuery(Integer id, QueryEntity newQueryEntity) throws CGHException;

	/**
	 * Overloaded: by a stored query's id it returns nested maps ending in MicroArraySampleInfo,
	 * while with a Query object it returns a raw ArrayList whose element type callers must cast.
	 */
	public abstract HashMap<String, HashMap<String, MicroArraySampleInfo>> executeQuery(Integer id) throws CGHException;

	public abstract Integer setQueryEntity(QueryEntity queryEntity) throws CGHException;

	public abstract ArrayList executeQuery(Query query) throws CGHException;

	public abstract ArrayList<Condition> getCondList(Integer id) throws CGHException;

	public abstract ArrayList getAllMicroArrayID() throws CGHException;

	/**
	 * Returns the same nested map shape as executeQuery(Integer), but for an explicit list of
	 * microarray ids.
	 */
	public abstract HashMap<String, HashMap<String, MicroArraySampleInfo>> getStatsParamsAndSaf(ArrayList<String> listOfMicroArrayID) throws CGHException;

	public abstract ArrayList<String> getListOfMicroArray(Integer id);
}
