package com.telvizo.cgh.application.framework;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the navigator tree, identified by its id, which is also the text it shows.
 */
public class CGHDefaultMutableTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private final String id;

	public CGHDefaultMutableTreeNode(String id) {
		super(id);
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
