package com.telvizo.cgh.ui;

/**
 * Workspace keys of the CGH/SNP views.
 */
public class CytoWorkspaceKeys {

	/** The record being reassigned by hand, if any. */
	public static final int MANUAL_REASSIGN_RECORD = 90001;

	/** Boolean: true while a workflow runs. */
	public static final int IS_WORKFLOW_MODE = 90002;
}
