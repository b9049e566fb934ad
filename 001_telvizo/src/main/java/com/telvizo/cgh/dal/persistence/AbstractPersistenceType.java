package com.telvizo.cgh.dal.persistence;

/**
 * The persistence layer's view of the session. The sign-in service is not part of this program,
 * so the logged-in user is the operating system user that runs it.
 */
public class AbstractPersistenceType {

	private static final AbstractPersistenceType instance = new AbstractPersistenceType();

	public static AbstractPersistenceType getInstance() {
		return instance;
	}

	public String getCurrentLoggedInUserName() {
		return System.getProperty("user.name");
	}
}
