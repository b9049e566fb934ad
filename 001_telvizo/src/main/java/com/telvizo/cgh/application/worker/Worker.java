package com.telvizo.cgh.application.worker;

/**
 * A step of a workflow. errorType tells what kind of error stopped a job that returned false.
 */
public abstract class Worker {

	protected int errorType;

	/**
	 * Runs the step on the workspace; true when it succeeded.
	 */
	public abstract boolean doJob();
}
