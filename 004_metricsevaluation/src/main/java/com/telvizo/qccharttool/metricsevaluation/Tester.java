/*
 * Drives the metrics evaluation classes by hand and logs what they produce through the class's
 * log4j logger. Most methods build small inputs in memory, hand them to EvaluationEngine,
 * ExpressionEvaluator or the chart classes, and log the results. FE is the file-based path. It
 * reads a metric-set XML and an input XML from fixed paths, loads them into MetricSetEntity and
 * ExtractionSetData, and evaluates them through EvaluationData. It then logs the result XML and
 * appends start and end lines to a fixed log file. The helpers readFile, deleteFile and appendFile
 * do the file work, and FE and appendFile share that log file path.
 */
package com.telvizo.qccharttool.metricsevaluation;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.ui.ChartEntity;
import com.telvizo.qccharttool.ui.Chartutility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/*
 * Tester contains test functions for the metrics evaluation
 */
public class Tester {
	// Declare the static logger for Tester
	private static Logger objLogger = Logger.getLogger(Tester.class.getName());
	
	/**
	 * Builds one extraction named "ext1" and one metric with id 1 whose expression names col1 and
	 * col2. It adds one threshold and evaluates them. The four arguments fill the last four limit
	 * slots of the threshold, after the fixed values 12, 9, 6 and 2.
	 */
	public void evaluateMetric(Double upperLimitValue, Double upperWarningLimitValue, Double lowerWarningLimitValue, Double lowerLimitValue) {
		DataValue dataVal1 = new DataValue();
		dataVal1.setValue("0.0");
		dataVal1.setValueType("Double");
		
		ExtractionData extData = new ExtractionData();
		// Both column names map to the same DataValue instance, so a change to dataVal1 changes
		// col1 and col2 together.
		extData.addNameValue("col1", dataVal1);
		extData.addNameValue("col2", dataVal1);
		extData.setExtractionName("ext1");
		
		
		ExtractionSetData extSetData1 = new ExtractionSetData();
		extSetData1.addExtractionData("ext1", extData);
		
		
		MetricEntity metr1 = new MetricEntity("metric1", "¿col1¿+¿col2¿", true, "jdoe", new Date(0).toString(), new Date(0).toString());
		metr1.setMetricId(1);
		
		ThresholdEntity thr1 = new ThresholdEntity(1, 1, 1, 1, 12d, 9d, 6d, 2d, upperLimitValue, upperWarningLimitValue, lowerWarningLimitValue, lowerLimitValue, "query", "jdoe", true, new Date(0).toString(), new Date(0).toString());
		
		MetricSetEntity metricSet = new MetricSetEntity();
		
		LinkedHashMap<Integer, MetricEntity> metricMap = new LinkedHashMap<Integer, MetricEntity>();
		// The key 1 matches the id given to metr1 by setMetricId.
		metricMap.put(1, metr1);
		metricSet.setMetricsMap(metricMap);
		
		LinkedHashMap<Integer, ThresholdEntity> thresholdMap = new LinkedHashMap<Integer, ThresholdEntity>();
		thresholdMap.put(1, thr1);
		
		metricSet.setThresholdsMap(thresholdMap);

		
		// Put everything in EvaluationData Object
		EvaluationData evalDataObj = new EvaluationData();
		evalDataObj.setExtractionSetDataObject(extSetData1);
		evalDataObj.setMetricSetObject(metricSet);

		// Now we will get Evaluation Engine set it's evaluation data object
		EvaluationEngine evalEngine = new EvaluationEngine();
		// The data object is set before evaluate is called, the same order FE uses.
		evalEngine.setEvaluationDataObject(evalDataObj);
		evalEngine.evaluate();
	}

	public void evaluateExpression() {

		// One evaluator is reused for all six expressions, so each result is read from its public
		// field right after the matching calculateDouble call.
		ExpressionEvaluator exprEvaluator = new ExpressionEvaluator();

		exprEvaluator.calculateDouble("2+1");
		double result = exprEvaluator.result;
		objLogger.debug("2+1 : " + result);

		exprEvaluator.calculateDouble("3-2");
		double result2 = exprEvaluator.result;
		objLogger.debug("3-2 : " + result2);

		exprEvaluator.calculateDouble("4*3");
		double result3 = exprEvaluator.result;
		objLogger.debug("4*3 : " + result3);

		exprEvaluator.calculateDouble("6/2");
		double result4 = exprEvaluator.result;
		objLogger.debug("6/2 : " + result4);

		exprEvaluator.calculateDouble("(3-2)*4");
		double result5 = exprEvaluator.result;
		objLogger.debug("(3-2)*4 : " + result5);

		exprEvaluator.calculateDouble("(2-1)*(4-2)");
		double result6 = exprEvaluator.result;
		objLogger.debug("(2-1)*(4-2) : " + result6);

	}
	
	public void fillExtDataFromXML() {
		ExtractionSetData extSetData1 = new ExtractionSetData();
		// In FE the first argument is the XML text and the second is the extraction name, so here
		// the literal "yo" is passed as the XML content.
		extSetData1.addExtractionDataFromXML("yo", "array1");
	}
	
	public void XML () {
		// Logs the XML form of a single MetricResult built from fixed values.
		MetricResult m1 = new MetricResult(10.0, "Pass", "Metric1", 1.0, 2.0, 3.0, 4.0);
		objLogger.debug(m1.toXML());

	}

		

	/**
	 * Builds ResultData with two extraction results, "Array1" and "Array2", each holding results
	 * for Metric1 and Metric2 keyed by metric name.
	 */
	public void fillDummyResultDataForCharting() {
		ResultData data = new ResultData();
		ExtractionResult extResult1 = new ExtractionResult();
		extResult1.setMetricSetName("Array1");
		
		MetricResult result1 = new MetricResult(5.0,"Pass", "Metric1", 3.0, 4.0, 5.0, 6.0);
		MetricResult result2 = new MetricResult(5.0,"Fail", "Metric2", 4.0, 5.0, 6.0, 7.0);
		
		extResult1.addResult("Metric1", result1);
		extResult1.addResult("Metric2", result2);
		
		ExtractionResult extResult2 = new ExtractionResult();
		extResult2.setMetricSetName("Array2");
		MetricResult result3 = new MetricResult(9.0,"Fail","Metric1", 3.0, 4.0, 5.0, 6.0);
		MetricResult result4 = new MetricResult(5.0, "Fail", "Metric2", 4.0, 5.0, 6.0, 7.0);
		
		extResult2.addResult("Metric1", result3);
		extResult2.addResult("Metric2", result4);
		
		data.addData("Array1", extResult1);
		data.addData("Array2", extResult2);
 
	}
	
	public void chartTest() {
		Chartutility chartutility = new Chartutility();
	 
		try {
			ChartEntity chartEntity1 = new ChartEntity();
			chartEntity1.setQcchartId(1);
			chartEntity1.setQcchartName("JaneDoeChart");
			chartEntity1.setAuthor("JaneDoe");
			chartEntity1.setOrderByColumn("Col1");
			// A CGHException from the chart setup is wrapped in a new CGHException with code 1000
			// before it is logged.
			chartutility.setChartObject(chartEntity1);

		} catch (CGHException e) {
			objLogger.error(new CGHException(1000, e));
		}
	}
	
	public void expressionMakeReady() {
		EvaluationEngine engine = new EvaluationEngine();
		engine.expressionMakeReady("Abs ( 5 - 2 )");
	}
	
	public void validateExpression() {
		EvaluationEngine engine = new EvaluationEngine();
		// Validates an expression that ends after its operator, and logs the integer status the
		// engine returns.
		int status = engine.validateExpression("a + ");
		objLogger.debug("status : " + status);
	}
	
	public void FE() {
		// deleteFile throws IllegalArgumentException if the log file is write-protected or not
		// removed. Nothing here catches it; a missing log file, as on a first run, is not deleted.
		if (new File("c:\\MetricSetEvalLogger.txt").exists())
			deleteFile("c:\\MetricSetEvalLogger.txt");
		// The start line is appended after any old log file has been deleted, so each run begins a
		// new file.
		appendFile("Evaluation Step started");
		String metricsXML = null, inputXML = null;

		// readFile catches its own read failures and returns null, so this catch only sees an
		// IOException from closing the reader. If that happens on the first read, inputXML stays
		// null.
		try {
			metricsXML = readFile("C:\\MS.xml");
			objLogger.debug("metricsXML : \n\n" + metricsXML);
			inputXML = readFile("C:\\Stat.xml");
			// Replaces a null read result with the same literal that is used below as the
			// extraction name.
			inputXML = inputXML == null?"hfgjhghgh":inputXML;
			objLogger.debug("inputXML : \n\n" + inputXML);
		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e));
		}
		
		String extName = "hfgjhghgh";
		
		MetricSetEntity mSetEntity = new MetricSetEntity();
		// metricsXML is still null here if its read failed, and it is passed on unchanged.
		mSetEntity.loadMetricSetFromXML(metricsXML);
		
		ExtractionSetData 	extractionObject = new ExtractionSetData();
		// Needed because inputXML is still null if an IOException left the try block before the
		// fallback assignment.
		if (inputXML != null) {
			extractionObject.addExtractionDataFromXML(inputXML,extName);
		}
		
		EvaluationData evalData = new EvaluationData();
		evalData.setExtractionSetDataObject(extractionObject);
		evalData.setMetricSetObject(mSetEntity);
		// Pass the data object to the evaluation engine object
		
		EvaluationEngine evaluationEngine = new EvaluationEngine();
		evaluationEngine.setEvaluationDataObject(evalData);
		
		// Evaluation returns a ResultData, which is serialized to XML for the debug log.
		ResultData evaluateResult = evaluationEngine.evaluate();
		String xmlRet = evaluateResult.toXML();
		objLogger.debug(xmlRet);
	
		// The end line is written only if no exception escaped the steps above.
		appendFile("Evaluation Step Ended");
	}
	
	/**
	 * Rebuilds the file's text line by line and appends the platform line separator after each
	 * line. A two-line file gives "a" + sep + "b" + sep, and an empty file gives "".
	 */
	private String readFile( String inputFile) throws IOException {
	        BufferedReader reader = null;

	        try {
	            reader = new BufferedReader(new FileReader(inputFile));

	            String line = null;
	            /*
	            * readLine is a bit quirky :
	            * it returns the content of a line MINUS the newline.
	            * it returns null only for the END of the stream.
	            * it returns an empty String if two newlines appear in a row.
	            */
	            StringBuilder strB = new StringBuilder();
	            String ls = System.getProperty("line.separator");
	            while( (line = reader.readLine()) != null ) {
	                strB.append(line);
	                strB.append(ls);
	            }
	            return strB.toString();
	        } catch (Throwable e) {
				objLogger.error(new CGHException(1000, e));
			} finally {
	            if(reader != null) {
	                reader.close();
	            }
	        }
	        // This is reached only after reading failed. The error is already logged, and null is
	        // returned instead of the exception, so FE's fallback applies.
	        return null;
	}
	
	/**
	 * Runs its checks in order: the path exists, the path is writable, and a directory is empty.
	 * Each failed check throws IllegalArgumentException, and a false result from delete throws as
	 * well.
	 */
	public static void deleteFile(String sPath) {
		  File file = new File(sPath);
		  
		  if (!file.exists()) {
		  throw new IllegalArgumentException
		    ("Delete: no such file or directory: " + sPath);
		  }

		  if (!file.canWrite()) {
		  throw new IllegalArgumentException("Delete: write protected: "
		    + sPath);
		  }

		  // If it is a directory, make sure it is empty
		  if (file.isDirectory()) {
		  String[] files = file.list();
		  
		  if (files.length > 0)
		   throw new IllegalArgumentException
		    ("Delete: directory not empty: " + sPath);
		  }

		  // Attempt to delete it
		  boolean success = file.delete();

		  if (!success) {
		  throw new IllegalArgumentException("Delete: deletion failed");
		  }

	}
	
	/**
	 * Each call opens the log file in append mode, writes one line and closes the file. Errors are
	 * logged and never thrown to the caller.
	 */
	public static void appendFile(String text)  
	{  
	    FileWriter fstream = null;  
	    BufferedWriter out = null;  
	    try { 
	    	// Open the log file in append mode
	        fstream = new FileWriter("c:\\MetricSetEvalLogger.txt", true);  
	        out = new BufferedWriter(fstream);  
	        // Adds a fixed CRLF, whatever the platform, unlike readFile, which uses the
	        // line.separator property.
	        text = text + "\r\n";
	        out.write(text);   
	    }  
	    catch (Exception e) {  //Catch exception if any   
	    	objLogger.error(new CGHException(1000, e));
	    }
		finally {
			// Closing out flushes the buffered line to the file; without this the text could stay
			// in the buffer.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					objLogger.error(new CGHException(1000, ex));
				}
			}
			// Closes the FileWriter on its own, which covers the case where opening it succeeded
			// but out was never created.
			if (fstream != null) {
				try {
					fstream.close();
				} catch (IOException ex) {
					objLogger.error(new CGHException(1000, ex));
				}
			}
			
	    
		}
	}  

}
