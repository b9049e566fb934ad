package com.telvizo.cgh.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON conversions and PostgreSQL JSON paths.
 */
public class JSONUtil {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * The path of a top-level key for PostgreSQL's #&gt;&gt; operator, as text to put inside single
	 * quotes: StdDevLR gives {"StdDevLR"}.
	 */
	public static String jsonKeyPath(String key) {
		String element = key.replace("\\", "\\\\").replace("\"", "\\\"");
		return ("{\"" + element + "\"}").replace("'", "''");
	}

	public static <T> T convertJSONToObject(String json, TypeReference<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String convertObjectToJSON(Object object) throws JsonProcessingException {
		return mapper.writeValueAsString(object);
	}
}
