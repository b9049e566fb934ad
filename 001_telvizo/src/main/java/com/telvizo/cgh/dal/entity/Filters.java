package com.telvizo.cgh.dal.entity;

import java.util.HashMap;

/**
 * The filters of the workspace, by id.
 */
public class Filters extends HashMap<String, Filter> {

	private static final long serialVersionUID = 1L;

	public Filter getFilterById(String id) {
		return get(id);
	}
}
