package com.telvizo.cgh.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A map whose values are held by soft references, so the garbage collector may drop them when
 * memory runs short; a dropped value reads as absent.
 */
public class SoftHashMap {

	private final HashMap<Object, SoftReference<Object>> map = new HashMap<Object, SoftReference<Object>>();

	public Object get(Object key) {
		SoftReference<Object> reference = map.get(key);
		return reference == null ? null : reference.get();
	}

	public Object put(Object key, Object value) {
		SoftReference<Object> previous = map.put(key, new SoftReference<Object>(value));
		return previous == null ? null : previous.get();
	}
}
