package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.persistence.PGSQLMicroArrayDAO;

import java.util.HashMap;

/**
 * The application's workspace: values by numeric key that the workflow steps hand on to each
 * other, the workflow's filters, and the microarrays and designs, which are looked up in the
 * database.
 */
public class WorkSpace {

	private static final WorkSpace instance = new WorkSpace();

	private final HashMap<Integer, Object> values = new HashMap<Integer, Object>();
	private final Filters filters = new Filters();

	public static WorkSpace getInstance() {
		return instance;
	}

	public Object get(int key) {
		return values.get(key);
	}

	public void set(int key, Object value) {
		values.put(key, value);
	}

	public Filters getFilters() {
		return filters;
	}

	public PGSQLMicroArrayDAO getMicroArrays() {
		return new PGSQLMicroArrayDAO();
	}

	public PGSQLMicroArrayDAO getDesigns() {
		return new PGSQLMicroArrayDAO();
	}
}
