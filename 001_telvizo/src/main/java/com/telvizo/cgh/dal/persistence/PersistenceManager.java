package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

/**
 * Routes a lookup to the DAO of its entity: "MetricSet" to the metric set DAO of the configured
 * persistence layer, "MicroArray" to the display names of the microarray columns, "Record" to the
 * records' QC metrics.
 */
public class PersistenceManager {

	private static final PersistenceManager reference = new PersistenceManager();

	public static PersistenceManager getReference() {
		return reference;
	}

	public Object getValue(String entity, String aKey, String aLookUpValue, Object aFinder)
			throws CGHException, IncompleteImportException {
		if ("MetricSet".equals(entity)) {
			return MetricSetDAOFactory.getDAOFactory().getDAO().getValue(aKey, aLookUpValue, aFinder);
		}
		if ("MicroArray".equals(entity)) {
			return new MYSQLDispNamesForStatsParamDAO().getValue(aKey, aLookUpValue, aFinder);
		}
		if ("Record".equals(entity) && "RecordQCMetrics".equals(aLookUpValue)) {
			return new PGSQLMicroArrayDAO().getRecordQCMetrics(aKey);
		}
		return null;
	}
}
