/*
 * Runs the WQCMetricEvaluation workflow step directly, its inputs given as WorkSpace entries and a
 * named Filter of Conditions, and checks how it stops, fails or passes. Missing filters, an FE
 * file that fails SetA and a stored microarray that passes are each covered.
 */
package com.telvizo.cgh.application.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvizo.cgh.TestDatabase;
import com.telvizo.cgh.application.framework.CGHMainTest;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WQCMetricEvaluationTest {

	/** Runs the step; returns what it printed. */
	static String doJob(WQCMetricEvaluation step) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// Every use of this helper also asserts that the step returned false.
			assertFalse(step.doJob());
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void withoutItsFilterTheStepStops() {
		WorkSpace.getInstance().set(10035, null);
		assertEquals(CGHMessages.getMessage(31505) + "\n", doJob(new WQCMetricEvaluation()));
		// A name absent from the workspace filters prints the same message as no name at all.
		WorkSpace.getInstance().set(10035, "no such filter");
		assertEquals(CGHMessages.getMessage(31505) + "\n", doJob(new WQCMetricEvaluation()));
	}

	@Test
	public void whenNoArrayPassesTheStepFailsWithErrorType3() throws Exception {
		TestDatabase.reset();
		CGHMainTest.importSetA();
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(30002, true);
		ws.set(3103, new String[] {CGHMainTest.feFile("7", "140", "0")});
		ws.set(30157, "bad.txt,path,bad|");
		// These entries are cleared rather than left to whatever an earlier test in the run stored
		// there.
		ws.set(30003, null);
		ws.set(30004, null);
		ws.set(30055, null);
		Conditions conditions = new Conditions();
		conditions.add(new Condition("Noise", "Excellent", "SetA", null));
		ws.getFilters().put("f", new Filter(true, conditions));
		ws.set(10035, "f");
		WQCMetricEvaluation step = new WQCMetricEvaluation();
		// The file's gNoise of 7 is above SetA's Excellent limit of 5 for Noise, so no input
		// passes.
		String printed = doJob(step);
		assertEquals(3, step.errorType);
		// The first printed line is skipped; the message must be all the remaining output.
		assertEquals(CGHMessages.getMessage(31365) + "\n", printed.substring(printed.indexOf('\n') + 1));
		assertEquals(null, ws.get(30055));
	}

	@Test
	public void storedMicroarraysWithoutTheExperimentKeyPassAsSelectedImports() throws Exception {
		TestDatabase.reset();
		CGHMainTest.importSetA();
		TestDatabase.jdbc().update("insert into dna_microarray values ('MA1', 'one', '251459310019', 'one.txt', true)");
		TestDatabase.jdbc().update("insert into dna_microarray_sampleinfo values ('MA1', 'gNoise', 'float', '3', true)");
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(30002, null);
		ws.set(30003, true);
		ws.set(30004, null);
		ws.set(30153, new String[] {"MA1"});
		Conditions conditions = new Conditions();
		conditions.add(new Condition("Noise", "Excellent", "SetA", null));
		ws.getFilters().put("f", new Filter(true, conditions));
		ws.set(10035, "f");
		assertTrue(new WQCMetricEvaluation().doJob());
		// gNoise 3 is within 5, so MA1 passes and is written to entry 30048.
		assertEquals("MA1", ws.get(30048));
		// a metric set name that is not stored fails the step
		conditions.set(0, new Condition("Noise", "Excellent", "NoSuchSet", null));
		// The helper asserts that the step returns false for the unknown set.
		doJob(new WQCMetricEvaluation());
	}
}
