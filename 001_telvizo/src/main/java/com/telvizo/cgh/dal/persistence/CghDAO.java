package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;

/**
 * A persistence layer specific DAO (Data Access Object). A value is looked up or stored by a key,
 * a lookup name saying what is wanted, and a finder that narrows it.
 */
public abstract class CghDAO {

	public abstract Object getValue(String aKey, String aLookUpValue, Object aFinder) throws CGHException;

	public abstract void setValue(String aKey, String aLookUpValue, Object aFinder, Object aValue) throws CGHException;

	public abstract void delete(String aKey);
}
