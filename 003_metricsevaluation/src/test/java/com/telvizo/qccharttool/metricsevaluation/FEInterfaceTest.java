/*
 * Tests of the metric evaluation path: metric set and statistics XML go in, and a Results XML
 * string with each metric's value and status comes out. Small string builders assemble the inputs,
 * and `result` cuts one metric's element out of the output so each assertion can check its
 * trailing value and status. Further tests call the engine and the expression evaluator directly
 * to check per-extraction values, validation codes and arithmetic, and one test captures what
 * `main` prints for its sample.
 */
package com.telvizo.qccharttool.metricsevaluation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class FEInterfaceTest {

	/**
	 * Statistics for a single extraction: gNoise is 3 and gSignal is 120, so "gNoise * 2" below
	 * evaluates to 6.0.
	 */
	static final String STATS = "<StatsTable><Stat type=\"float\" name=\"gNoise\" value=\"3\"/>"
			+ "<Stat type=\"float\" name=\"gSignal\" value=\"120\"/></StatsTable>";

	/**
	 * The `limits` text is inserted as raw attributes, so an empty string gives a metric with no
	 * limits at all.
	 */
	static String metric(String name, String expression, String limits) {
		return "<Metric Name=\"" + name + "\" Expression=\"" + expression + "\" " + limits + "/>";
	}

	static String metricSet(String... metrics) {
		return "<MetricSetFile><MetricSet Name=\"MySet\">" + String.join("", metrics) + "</MetricSet></MetricSetFile>";
	}

	/**
	 * The search text has spaces around "=", which is the output layout, not the input one. If the
	 * metric is absent, `at` is -1 and `substring` throws, so the test fails rather than matching
	 * some other element.
	 */
	static String result(String xml, String metricName) {
		int at = xml.indexOf("<Metric Name = \"" + metricName + "\"");
		return xml.substring(at, xml.indexOf("/>", at));
	}

	@Test
	public void mainPrintsTheEvaluationOfItsSample() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The output is redirected before `main` runs and restored in `finally`, so later tests
		// print normally even if `main` throws.
		System.setOut(new PrintStream(printed));
		try {
			FEInterface.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String xml = printed.toString();
		assertTrue(xml, xml.startsWith("Return value: <Results><Extraction Ordinal = \"1\" MetricSetName = \"CGH_QCMT_Sep17\""
				+ " Metrics_InExcellentRange = \"10\" Metrics_InGoodRange = \"2\" Metrics_InPoorRange = \"1\">"));
		assertTrue(result(xml, "gRepro").endsWith("Value = \"0.062450900000000004\" Result = \"Good\""));
		assertTrue(result(xml, "RestrictionControl").endsWith("Value = \"-1.0\" Result = \"Evaluate\""));
		assertTrue(result(xml, "LogRatioImbalance").endsWith("Value = \"0.0\" Result = \"Excellent\""));
	}

	@Test
	public void metricEvaluationGivesValueAndStatusFromLimits() {
		String all = "UpperLimitValue=\"10\" UpperWarningLimitValue=\"8\" LowerWarningLimitValue=\"2\" LowerLimitValue=\"0\"";
		// Worked cases: Noise is 6, which lies above the upper warning of 5 but under the limit of
		// 10, so it is Good. A value on a warning limit stays Excellent, a value on a hard limit
		// is Good, and a value beyond one is Evaluate. With hard limits only, 5 is Good. With no
		// limits, the status is NA. Missing names rNoise, which is not among the statistics, so
		// both its value and status are NA.
		String xml = FEInterface.metricEvaluation(STATS, metricSet(
				metric("Noise", "gNoise * 2", "UpperLimitValue=\"10\" UpperWarningLimitValue=\"5\""),
				metric("Missing", "rNoise", "LowerLimitValue=\"1\""),
				metric("Above", "11", all), metric("OnUpper", "10", all), metric("Middle", "5", all),
				metric("OnLowerWarning", "2", all), metric("OnLower", "0", all), metric("BelowLower", "0 - 1", all),
				metric("HardOnly", "5", "UpperLimitValue=\"10\" LowerLimitValue=\"0\""), metric("NoLimits", "5", "")), "a1");
		assertTrue(result(xml, "Noise").endsWith("Value = \"6.0\" Result = \"Good\""));
		assertTrue(result(xml, "Missing").endsWith("Value = \"NA\" Result = \"NA\""));
		String[][] expected = {{"Above", "Evaluate"}, {"OnUpper", "Good"}, {"Middle", "Excellent"},
				{"OnLowerWarning", "Excellent"}, {"OnLower", "Good"}, {"BelowLower", "Evaluate"},
				{"HardOnly", "Good"}, {"NoLimits", "NA"}};
		for (String[] e : expected) {
			assertTrue(e[0], result(xml, e[0]).endsWith("Result = \"" + e[1] + "\""));
		}
	}

	@Test
	public void evaluateExpressionUsesEachExtractionsColumnValues() {
		ExtractionSetData extractions = new ExtractionSetData();
		// Two extractions are added: a1 with both statistics, and a2 with only gSignal at 7.
		extractions.addExtractionDataFromXML(STATS, "a1");
		extractions.addExtractionDataFromXML("<StatsTable><Stat type=\"float\" name=\"gSignal\" value=\"7\"/></StatsTable>", "a2");
		EvaluationData data = new EvaluationData();
		data.setExtractionSetDataObject(extractions);
		EvaluationEngine engine = new EvaluationEngine();
		engine.setEvaluationDataObject(data);
		// For a1 the expression gives Max(120, 3) + 3 = 123. For a2, which has no gNoise, it gives
		// 7.0.
		Double[] values = engine.evaluateExpression("Max(gSignal, gNoise) + gNoise");
		// The values are sorted so the assertion does not depend on the order in which extractions
		// are returned.
		Arrays.sort(values);
		assertArrayEquals(new Double[] {7.0, 123.0}, values);
	}

	@Test
	public void validateExpressionReturnsTheEvaluatorsCode() {
		EvaluationEngine engine = new EvaluationEngine();
		// Code 0 marks a valid expression. A dangling operator or an unclosed bracket gives code
		// 1.
		assertEquals(0, engine.validateExpression("Max(gNoise, rNoise) + Abs(gSignal - rSignal) * Min(gNoise, 2)"));
		assertEquals(1, engine.validateExpression("a + "));
		assertEquals(1, engine.validateExpression("(a + b"));
	}

	@Test
	public void expressionsWithNamesInsideNamesKeywordsAndUnaryMinus() {
		String stats = "<StatsTable><Stat type=\"float\" name=\"a\" value=\"2\"/><Stat type=\"float\" name=\"ab\" value=\"5\"/>"
				+ "<Stat type=\"float\" name=\"gNoise\" value=\"3\"/></StatsTable>";
		// Sub gives 5 - 2 = 3, so "a" is not replaced inside "ab". AbsLower gives |3 - 10| = 7, so
		// lowercase "abs" works too. A minus sign after an operator is read as a sign: 3 * -2 = -6
		// and 3 - -2 = 5. A blank expression or a function without brackets gives NA even when a
		// limit is set.
		String xml = FEInterface.metricEvaluation(stats, metricSet(metric("Sub", "ab - a", ""), metric("MaxA", "Max(a, ab)", ""),
				metric("Nested", "Max(Min(a, ab), gNoise)", ""), metric("AbsLower", "abs(gNoise - 10)", ""),
				metric("Unary", "gNoise * -2", ""), metric("Minus", "gNoise - -2", ""),
				metric("Empty", " ", "UpperLimitValue=\"10\""), metric("NoBrackets", "Abs gNoise", "UpperLimitValue=\"10\"")), "a1");
		String[][] expected = {{"Sub", "3.0"}, {"MaxA", "5.0"}, {"Nested", "3.0"}, {"AbsLower", "7.0"},
				{"Unary", "-6.0"}, {"Minus", "5.0"}, {"Empty", "NA"}, {"NoBrackets", "NA"}};
		for (String[] e : expected) {
			assertTrue(e[0], result(xml, e[0]).contains("Value = \"" + e[1] + "\""));
		}
		assertTrue(result(xml, "Empty").endsWith("Result = \"NA\""));
	}

	@Test
	public void expressionEvaluatorComputesInfixArithmetic() {
		ExpressionEvaluator evaluator = new ExpressionEvaluator();
		// (3 - 1) * 4 + 6 / 2 = 8 + 3 = 11. The return value is the status code and the number is
		// read from `result`.
		assertEquals(0, evaluator.calculateDouble("(3 - 1) * 4 + 6 / 2"));
		assertEquals(11.0, evaluator.result, 0);
		String[][] expected = {{"3 != 2", "3.0"}, {"7 && 2", "1.0"}, {"0 || 0", "0.0"}, {"2 * -3", "-6.0"}};
		for (String[] e : expected) {
			assertEquals(e[0], 0, evaluator.calculateDouble(e[0]));
			assertEquals(e[0], Double.valueOf(e[1]), evaluator.result);
		}
		// Both a modulo by zero and a blank expression return code 4.
		assertEquals(4, evaluator.calculateDouble("5 % 0"));
		assertEquals(4, evaluator.calculateDouble(" "));
	}
}
