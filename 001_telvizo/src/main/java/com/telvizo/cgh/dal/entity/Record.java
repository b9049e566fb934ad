/*
 * Holds one analysis record's values, all set once in the constructor and only read afterwards
 * through the getters. PGSQLMicroArrayDAO.getRecord builds it from one database row. CGHMain reads
 * its id and microarray to fill the workspace and to load the record's SNP QC metrics.
 */
package com.telvizo.cgh.dal.entity;

import java.util.Map;

/**
 * An analysis record of one microarray. Its properties hold "Metric Set Name", the metric set
 * its QC metrics are judged by.
 */
public class Record {

	private final String recordId;
	private final Map<String, Object> properties;
	/**
	 * Typed as the interface, but CGHMain casts it to MicroArray. When built by getRecord it is
	 * null if no microarray matches the stored microarray id.
	 */
	private final IMicroArray microArray;
	private final String designId;
	private final Design design;
	private final RecordNormalization recordNormalization;
	private final boolean snpSettingsApplied;

	public Record(String recordId, Map<String, Object> properties, IMicroArray microArray, String designId,
			Design design, RecordNormalization recordNormalization, boolean snpSettingsApplied) {
		this.recordId = recordId;
		this.properties = properties;
		this.microArray = microArray;
		this.designId = designId;
		this.design = design;
		this.recordNormalization = recordNormalization;
		this.snpSettingsApplied = snpSettingsApplied;
	}

	public String getRecordId() {
		return recordId;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public IMicroArray getMicroArray() {
		return microArray;
	}

	public String getDesignId() {
		return designId;
	}

	public Design getDesign() {
		return design;
	}

	public RecordNormalization getRecordNormalization() {
		return recordNormalization;
	}

	public boolean isSNPSettingsApplied() {
		return snpSettingsApplied;
	}
}
