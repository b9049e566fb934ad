package com.telvizo.cgh.ui;

import com.telvizo.cgh.util.CGHUtil;

import java.util.Properties;

/**
 * The texts shown to the user, by message id, from messages.properties.
 */
public class CGHMessages {

	private static final Properties messages = CGHUtil.loadProperties("/messages.properties");

	public static String getMessage(int messageId) {
		return messages.getProperty(String.valueOf(messageId));
	}
}
