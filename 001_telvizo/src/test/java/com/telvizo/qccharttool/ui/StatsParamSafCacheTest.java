/*
 * Checks that StatsParamSafCache answers a cell of one array by display name and column index. It
 * draws on the array's attributes, sample-info statistics and parameters, reformats values where
 * needed and keeps what it has read. The fixture stores two arrays with the same barcode, and only
 * MA1 has sample-info rows.
 */
package com.telvizo.qccharttool.ui;

import static org.junit.Assert.assertEquals;

import com.telvizo.cgh.TestDatabase;

import org.junit.Before;
import org.junit.Test;

/**
 * MA1 is complete; MA2, on the same slide, is not, and borrows MA1's parameters and statistics.
 * Columns 3 to 4 are SAF (attribute) columns.
 */
public class StatsParamSafCacheTest {

	@Before
	public void storeArrays() {
		TestDatabase.reset();
		TestDatabase.storeDisplayNames();
		TestDatabase.jdbc().update("insert into dna_microarray values ('MA1', 'one', '251459310019', 'one.txt', true), "
				+ "('MA2', 'two', '251459310019', 'two.txt', false)");
		TestDatabase.jdbc().update("insert into dna_microarray_attributes values ('MA1', 'Polarity', '1'), ('MA2', 'Polarity', '0')");
		TestDatabase.jdbc().update("insert into dna_microarray_sampleinfo values ('MA1', 'gNoise', 'float', '3.5', true), "
				+ "('MA1', 'Metric_Spread', 'float', '0.2', true), ('MA1', 'ExtractionName', 'text', 'one', false), "
				+ "('MA1', 'Scan_Date', 'text', '07-03-2026 10:11:12', false), ('MA1', 'FeatureExtractor_Barcode', 'text', '', false)");
	}

	@Test
	public void getReadsSafColumnsStatisticsAndParameters() {
		// The second argument is where the attribute columns stop. Polarity at index 3 gives 1,
		// while the same name at index 5 gives an empty string.
		StatsParamSafCache cache = new StatsParamSafCache("MA1", 5);
		assertEquals("1", cache.get("Polarity", 3));
		assertEquals("", cache.get("Polarity", 5));
		assertEquals("3.5", cache.get("Green Noise", 6));
		assertEquals("0.2", cache.get("Metric_Spread", 7));
		assertEquals("one", cache.get("Extraction", 8));
		// The stored month-first date text is rewritten with the day first and the month's short
		// name. The empty stored barcode is replaced by the barcode column of the array row.
		assertEquals("03-Jul-2026 10:11:12", cache.get("Scan Date", 9));
		assertEquals("251459310019", cache.get("Barcode", 10));
		// read once, then served from the cache
		TestDatabase.jdbc().update("delete from dna_microarray_sampleinfo");
		assertEquals("3.5", cache.get("Green Noise", 6));
	}

	@Test
	public void anIncompleteArrayBorrowsFromTheFirstCompleteArrayOfItsSlide() {
		StatsParamSafCache cache = new StatsParamSafCache("MA2", 5);
		// MA2 takes the statistic from MA1. Its Extraction value is its own file name, and its
		// Polarity is its own attribute, 0.
		assertEquals("3.5", cache.get("Green Noise", 6));
		assertEquals("two.txt", cache.get("Extraction", 8));
		assertEquals("0", cache.get("Polarity", 3));
	}
}
