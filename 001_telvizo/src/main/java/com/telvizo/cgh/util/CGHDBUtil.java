package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

/**
 * Database related utilities.
 */
public class CGHDBUtil {

	/**
	 * The id under which the current user's changes are logged: the logged-in user name.
	 */
	public static String getPersonIdForCurrentUser() {
		return AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
	}
}
