package com.telvizo.cgh.dal.persistence.exception;

/**
 * Signals data whose import into the database has not completed. It is declared by
 * PersistenceManager.getValue beside CGHException, and its callers handle both.
 */
public class IncompleteImportException extends Exception {

	private static final long serialVersionUID = 1L;
}
