package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PGSQLMicroArrayDAO;
import com.telvizo.cgh.exception.CGHException;

import java.util.Map;

/**
 * A microarray stored in the database, with its attributes. An incomplete array is one whose
 * feature extraction did not store its own parameters and statistics.
 */
public class MicroArray implements IMicroArray {

	private final String id;
	private final String name;
	private final String barCode;
	private final String feFileName;
	private final boolean complete;
	private final Map<String, String> attributes;

	public MicroArray(String id, String name, String barCode, String feFileName, boolean complete,
			Map<String, String> attributes) {
		this.id = id;
		this.name = name;
		this.barCode = barCode;
		this.feFileName = feFileName;
		this.complete = complete;
		this.attributes = attributes;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBarCode() {
		return barCode;
	}

	public String getFeFileName() {
		return feFileName;
	}

	public boolean isComplete() {
		return complete;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	/**
	 * The first complete microarray of the same slide (same barcode), or null.
	 */
	public MicroArray getFirstCompleteMA() throws CGHException {
		return new PGSQLMicroArrayDAO().getFirstCompleteMicroArray(barCode);
	}
}
