package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.PGSQLMicroArrayDAO;
import com.telvizo.cgh.dal.persistence.QueryDAO;
import com.telvizo.cgh.dal.persistence.QueryDAOFactory;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.metricsevaluation.DataValue;
import com.telvizo.qccharttool.metricsevaluation.ExtractionData;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The QC chart tool's queries, and the microarray data that metric sets are evaluated on.
 */
public class QueryUtility {

	/**
	 * The saved queries, name to id.
	 */
	public Properties getAllQueryNames() throws CGHException {
		return ((QueryDAO) QueryDAOFactory.getDAOFactory().getDAO()).getAllQueryNames();
	}

	/**
	 * The parameters and statistics of each microarray, by microarray id; a statistic wins over a
	 * parameter of the same name. A failed read throws IllegalStateException.
	 */
	public HashMap<String, HashMap<String, MicroArraySampleInfo>> getExtractionData(List<MicroArray> microArrays) {
		return getExtractionData(microArrays, new PGSQLMicroArrayDAO());
	}

	/**
	 * The same as getExtractionData, read from the migration source database.
	 */
	public HashMap<String, HashMap<String, MicroArraySampleInfo>> getExtractionDataForMigration(
			List<MicroArray> microArrays) {
		return getExtractionData(microArrays, PGSQLMicroArrayDAO.forMigration());
	}

	private HashMap<String, HashMap<String, MicroArraySampleInfo>> getExtractionData(List<MicroArray> microArrays,
			PGSQLMicroArrayDAO dao) {
		HashMap<String, HashMap<String, MicroArraySampleInfo>> data = new HashMap<String, HashMap<String, MicroArraySampleInfo>>();
		try {
			for (MicroArray microArray : microArrays) {
				HashMap<String, MicroArraySampleInfo> sampleInfo = dao.getParams(microArray.getId());
				sampleInfo.putAll(dao.getStats(microArray.getId()));
				data.put(microArray.getId(), sampleInfo);
			}
		} catch (CGHException e) {
			throw new IllegalStateException(e);
		}
		return data;
	}

	/**
	 * One extraction per microarray id, named by the id, holding its values.
	 */
	public ExtractionSetData getDataForEvaluation(HashMap<String, HashMap<String, MicroArraySampleInfo>> data) {
		ExtractionSetData extractionSetData = new ExtractionSetData();
		for (Map.Entry<String, HashMap<String, MicroArraySampleInfo>> microArray : data.entrySet()) {
			ExtractionData extractionData = new ExtractionData();
			extractionData.setExtractionName(microArray.getKey());
			for (MicroArraySampleInfo info : microArray.getValue().values()) {
				DataValue value = new DataValue();
				value.setValue(info.value);
				value.setValueType(info.type);
				extractionData.addNameValue(info.name, value);
			}
			extractionSetData.addExtractionData(microArray.getKey(), extractionData);
		}
		return extractionSetData;
	}
}
