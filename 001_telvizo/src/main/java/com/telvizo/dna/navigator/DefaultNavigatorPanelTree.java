package com.telvizo.dna.navigator;

import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * The navigator tree. The current selection is recorded under "selPaths" (a TreePath[]) in
 * currentSelectedNode, which stays null until something is selected.
 */
public class DefaultNavigatorPanelTree extends JTree {

	private static final long serialVersionUID = 1L;

	public static HashMap<String, Object> currentSelectedNode = null;

	public DefaultNavigatorPanelTree(TreeNode root) {
		super(root);
		addTreeSelectionListener(e -> {
			HashMap<String, Object> selection = new HashMap<String, Object>();
			selection.put("selPaths", getSelectionPaths());
			currentSelectedNode = selection;
		});
	}
}
