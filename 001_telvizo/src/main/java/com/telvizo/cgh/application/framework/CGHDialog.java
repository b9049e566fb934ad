package com.telvizo.cgh.application.framework;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A modal dialog of the application.
 */
public class CGHDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public CGHDialog(String title) {
		super((Frame) null, title, true);
	}
}
