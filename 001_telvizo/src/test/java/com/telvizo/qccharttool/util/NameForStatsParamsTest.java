/*
 * Checks NameForStatsParams, a static lookup between column names and display names loaded from
 * dna_disp_names_stats_params. It also checks that saveMap writes the loaded map back. The second
 * test calls getDisplayName before it deletes the rows, so the map is already loaded when the
 * table is emptied.
 */
package com.telvizo.qccharttool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvizo.cgh.TestDatabase;
import com.telvizo.cgh.dal.persistence.MYSQLDispNamesForStatsParamDAO;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class NameForStatsParamsTest {

	@Before
	public void storeDisplayNames() {
		TestDatabase.reset();
		TestDatabase.storeDisplayNames();
	}

	@Test
	public void answersForEachColumnFromTheStoredDisplayNames() {
		// Names that are not known come back unchanged. getType returns the caller's default and
		// getShow returns true.
		assertEquals("Green Noise", NameForStatsParams.getDisplayName("gNoise"));
		assertEquals("unknown", NameForStatsParams.getDisplayName("unknown"));
		assertEquals("gSignal", NameForStatsParams.getColumnFromDisplayName("Green Signal"));
		assertEquals("Nobody", NameForStatsParams.getColumnFromDisplayName("Nobody"));
		// gSignal's index is -4 while an unknown name gives -1, so a negative index alone does not
		// mean the name is missing.
		assertEquals(-4, NameForStatsParams.getIndex("gSignal"));
		assertEquals(3, NameForStatsParams.getIndexFromDisplayName("Scan Date"));
		assertEquals(-1, NameForStatsParams.getIndex("unknown"));
		// This order is not plain ascending index, since Scan Date at 3 comes before Green Signal
		// at -4.
		assertEquals(Arrays.asList("Extraction", "Barcode", "Green Noise", "Scan Date", "Green Signal"),
				NameForStatsParams.getAllDisplayNamesIndexWise());
		assertEquals("float", NameForStatsParams.getTypeFromDisplayName("Green Noise", "text"));
		assertEquals("none", NameForStatsParams.getType("unknown", "none"));
		assertTrue(NameForStatsParams.getShow("gNoise"));
		assertFalse(NameForStatsParams.getShow("gSignal"));
		assertTrue(NameForStatsParams.getShow("unknown"));
		assertTrue(NameForStatsParams.getIsStat("gNoise"));
		assertFalse(NameForStatsParams.getIsStat("Scan_Date"));
	}

	@Test
	public void saveMapWritesTheLoadedColumnsBack() throws Exception {
		NameForStatsParams.getDisplayName("gNoise");
		// The stored content is captured first, so the check after all rows are deleted shows that
		// saveMap rewrote the same content.
		Map<String, Map<String, String>> stored = (Map<String, Map<String, String>>) new MYSQLDispNamesForStatsParamDAO()
				.getValue(null, "DispNamesStatsParams", null);
		TestDatabase.jdbc().update("delete from dna_disp_names_stats_params");
		NameForStatsParams.saveMap();
		assertEquals(stored, new MYSQLDispNamesForStatsParamDAO().getValue(null, "DispNamesStatsParams", null));
	}
}
