package com.telvizo.cgh.dal.entity;

import java.util.HashMap;

/**
 * A microarray design. Its general information holds NumArrays, the number of arrays per slide.
 */
public class Design {

	private final String name;
	private final HashMap<String, String> generalInfo;

	public Design(String name, HashMap<String, String> generalInfo) {
		this.name = name;
		this.generalInfo = generalInfo;
	}

	public String getName() {
		return name;
	}

	public HashMap<String, String> getGeneralInfo() {
		return generalInfo;
	}
}
