package com.telvizo.cgh.liteMultiSampleTriage.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities of the multi-sample triage.
 */
public class MSTUtil {

	/**
	 * The ids as a list of SQL string literals, such as 'a','b'.
	 */
	public static String getRecordIdListInStringFormat(List<String> recordIds) {
		List<String> literals = new ArrayList<String>();
		for (String recordId : recordIds) {
			literals.add("'" + recordId.replace("'", "''") + "'");
		}
		return String.join(",", literals);
	}
}
