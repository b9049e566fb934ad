/*
 * Checks QCChartUtil's lookups from navigator tree selections to stored ids and names, its two-way
 * mapping between column codes and labels, and its lists of statistic and parameter columns.
 * storeSetAndChart resets the database, imports SetA (id 1) and stores chart 7, so both the Metric
 * Sets and the Charts categories have an id to resolve. The node helper hangs a parent-child pair
 * under one shared root. Two selection sources are tested: the tree's live selection, which the
 * first test clears through the static DefaultNavigatorPanelTree.currentSelectedNode, and the path
 * array handed to setLastSelectedPath.
 */
package com.telvizo.cgh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvizo.cgh.TestDatabase;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHMainTest;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.qccharttool.ui.ChartEntity;
import com.telvizo.qccharttool.ui.Chartutility;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

public class QCChartUtilTest {

	DefaultNavigatorPanelTree tree;
	/**
	 * Every node call adds another parent under this root, so one tree holds all the pairs a test
	 * creates.
	 */
	CGHDefaultMutableTreeNode root = new CGHDefaultMutableTreeNode("Navigator");

	/**
	 * Returns the path root, parent, child. The parent's text is the category the util methods are
	 * asked about, and the child's text is the item name looked up in the database.
	 */
	TreePath node(String parent, String child) {
		CGHDefaultMutableTreeNode parentNode = new CGHDefaultMutableTreeNode(parent);
		CGHDefaultMutableTreeNode childNode = new CGHDefaultMutableTreeNode(child);
		root.add(parentNode);
		parentNode.add(childNode);
		return new TreePath(childNode.getPath());
	}

	@Before
	public void storeSetAndChart() throws Exception {
		TestDatabase.reset();
		CGHMainTest.importSetA();
		ChartEntity chart = new ChartEntity();
		// The Charts lookups must return this id, 7, for the chart name stored below.
		chart.setQcchartId(7);
		chart.setQcchartName("JaneDoeChart");
		chart.setAuthor("JaneDoe");
		chart.setOrderByColumn("Col1");
		new Chartutility().setChartObject(chart);
	}

	@Test
	public void theNavigatorSelectionResolvesToTheStoredId() throws Exception {
		TreePath setA = node("Metric Sets", "SetA");
		TreePath chart = node("Charts", "JaneDoeChart");
		TreePath query = node("Queries", "Q1");
		tree = new DefaultNavigatorPanelTree(root);
		// The selection is static and survives earlier tests, so it is cleared first. With nothing
		// selected the id is null and the name is empty.
		DefaultNavigatorPanelTree.currentSelectedNode = null;
		assertNull(QCChartUtil.getCurrentSelectedNodeId("Metric Sets"));
		assertEquals("", QCChartUtil.getCurrentSelectedNodeName("Metric Sets"));
		tree.setSelectionPath(setA);
		// A match needs both the parent category and a stored name. The same SetA selection gives
		// null and an empty name when asked about Charts.
		assertEquals(Integer.valueOf(1), QCChartUtil.getCurrentSelectedNodeId("Metric Sets"));
		assertEquals("SetA", QCChartUtil.getCurrentSelectedNodeName("Metric Sets"));
		assertNull(QCChartUtil.getCurrentSelectedNodeId("Charts"));
		assertEquals("", QCChartUtil.getCurrentSelectedNodeName("Charts"));
		tree.setSelectionPath(chart);
		assertEquals(Integer.valueOf(7), QCChartUtil.getCurrentSelectedNodeId("Charts"));
		tree.setSelectionPath(query);
		// the query DAOs keep no queries
		assertNull(QCChartUtil.getCurrentSelectedNodeId("Queries"));
		assertEquals("Q1", QCChartUtil.getCurrentSelectedNodeName("Queries"));
		// Selecting the bare root, which has no category parent, resets both answers.
		tree.setSelectionPath(new TreePath(root));
		assertNull(QCChartUtil.getCurrentSelectedNodeId("Metric Sets"));
		assertEquals("", QCChartUtil.getCurrentSelectedNodeName("Metric Sets"));
	}

	@Test
	public void theLastSelectedPathResolvesToTheStoredId() {
		// The last selected path is kept in static state, so passing null resets it before the
		// checks.
		QCChartUtil.setLastSelectedPath(null);
		assertNull(QCChartUtil.getSelectedNodeId("Metric Sets"));
		assertEquals("", QCChartUtil.getSelectedNodeName("Metric Sets"));
		QCChartUtil.setLastSelectedPath(new TreePath[] {node("Charts", "JaneDoeChart")});
		assertEquals(Integer.valueOf(7), QCChartUtil.getSelectedNodeId("Charts"));
		assertEquals("JaneDoeChart", QCChartUtil.getSelectedNodeName("Charts"));
		assertNull(QCChartUtil.getSelectedNodeId("Metric Sets"));
		assertEquals("", QCChartUtil.getSelectedNodeName("Metric Sets"));
		QCChartUtil.setLastSelectedPath(new TreePath[] {node("Metric Sets", "SetA")});
		assertEquals(Integer.valueOf(1), QCChartUtil.getSelectedNodeId("Metric Sets"));
		QCChartUtil.setLastSelectedPath(new TreePath[] {node("Queries", "Q1")});
		assertNull(QCChartUtil.getSelectedNodeId("Queries"));
		// a path without a parent names no node
		QCChartUtil.setLastSelectedPath(new TreePath[] {new TreePath(root)});
		assertNull(QCChartUtil.getSelectedNodeId("Metric Sets"));
		assertNull(QCChartUtil.getSelectedNodeId("Charts"));
	}

	@Test
	public void columnCodesMapToLabelsAndBack() {
		// Each triple is category, stored code and label, and the loop checks both directions of
		// the mapping.
		String[][] codes = {{"QCReportType", "1", "CGH"}, {"QCReportType", "3", "Location Analysis"},
				{"ColorMode", "0", "1-Color"}, {"ColorMode", "1", "2-Color"}, {"Status", "5", "EXTRACTED"}, {"Status", "-1", "NA"}};
		for (String[] code : codes) {
			assertEquals(code[2], QCChartUtil.getColumnName(code[0], code[1]));
			assertEquals(code[1], QCChartUtil.getColumnValue(code[0], code[2]));
		}
		// Unknown codes and unknown labels give an empty string. A label written without its
		// space, LocationAnalysis, still maps to 3. A category outside the table passes the value
		// through unchanged.
		assertEquals("", QCChartUtil.getColumnName("Status", "9"));
		assertEquals("", QCChartUtil.getColumnValue("QCReportType", "Unknown"));
		assertEquals("3", QCChartUtil.getColumnValue("QCReportType", "LocationAnalysis"));
		assertEquals("as is", QCChartUtil.getColumnName("Other", "as is"));
	}

	@Test
	public void statisticsAndParametersComeFromTheDisplayNames() throws Exception {
		// getListOfStats keeps its own order, gSignal before gNoise. The header lists are sorted
		// before comparing, so only their content is checked.
		TestDatabase.storeDisplayNames();
		assertEquals(Arrays.asList("gSignal", "gNoise"), QCChartUtil.getListOfStats());
		List<String> stats = QCChartUtil.getAllStatsHeaderNames();
		Collections.sort(stats);
		assertEquals(Arrays.asList("gNoise", "gSignal"), stats);
		List<String> params = QCChartUtil.getAllParamHeadersNames();
		Collections.sort(params);
		assertEquals(Arrays.asList("ExtractionName", "FeatureExtractor_Barcode", "Scan_Date"), params);
		// The type maps return the declared column type of a parameter and of a statistic.
		assertEquals("text", QCChartUtil.getParamTypeMap().get("Scan_Date"));
		assertEquals("float", QCChartUtil.getStatsTypeMap().get("gNoise"));
	}
}
