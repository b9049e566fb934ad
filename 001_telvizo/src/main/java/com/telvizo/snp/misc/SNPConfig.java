package com.telvizo.snp.misc;

import com.telvizo.cgh.util.CGHUtil;

/**
 * The SNP settings: a setting of the application, or the given default when it is not set.
 */
public class SNPConfig {

	public static String getProperty(String key, String defaultValue) {
		Object value = CGHUtil.getProperty(key);
		return value == null ? defaultValue : value.toString();
	}
}
