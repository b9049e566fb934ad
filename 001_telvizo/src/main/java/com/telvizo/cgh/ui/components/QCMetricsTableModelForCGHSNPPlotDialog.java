/*
 * Supplies a read-only table of QC metrics for one record, with three columns: metric name, value
 * and preferred range. Each table row is a metric, and every value comes from the first
 * microarray's data. The constructor builds the metric list from configuration, inserts "Dye Flip"
 * as the fourth entry and decides whether the record is migrated. It then calls init, which picks
 * a metric set name; through setMetricSet, updateData and createTableRows this runs the evaluation
 * engine and builds TableRow objects. populateModelMaps then fills the parallel values, isInRange
 * and preferredRange arrays and CGHSNPAttributeMap, while getValueAt recomputes value and range
 * text on each call from the same first TableRow. The static isMigratedRecord flag switches each
 * data source between its normal and migration variant, including inside TableRow.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.qccharttool.metricsevaluation.EvaluationData;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;
import com.telvizo.qccharttool.metricsevaluation.ExtractionResult;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;
import com.telvizo.qccharttool.metricsevaluation.MetricResult;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ResultData;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.qccharttool.ui.QueryUtility;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Table model to be used for display of QC metrics data in QCMetricsTable.
 */
public class QCMetricsTableModelForCGHSNPPlotDialog extends QCMetricsTableModel {

	
	private static final long serialVersionUID = 3675138478736091318L;

	/**
	 * Text shown in the value column for "Dye Flip": NORMAL when the array's Polarity attribute is
	 * "1", FLIPPED for any other non-null value.
	 */
	private final String NORMAL = "Normal";
	private final String FLIPPED = "Flipped";
	
	/**
	 * Column headers come from the message catalogue. getColumnName maps them to indexes through
	 * the constants below, so they must stay in step with getColumnCount returning 3.
	 */
	private final String _COLUMN_METRIC_NAME = CGHMessages.getMessage(81611);
	private final String _COLUMN_METRIC_VALUE = CGHMessages.getMessage(80040);
	private final String _COLUMN_METRIC_PREFERRED_RANGE = CGHMessages.getMessage(81612);
		
	private static final int METRIC_NAME_INDEX = 0;
	private static final int METRIC_VALUE_COLUMN_INDEX = 1;
	private static final int PREFERRED_RANGE_COLUMN_INDEX = 2;

	/**
	 * One TableRow per microarray found by updateData, in that order. createTableRows clears and
	 * refills it, and both populateModelMaps and getValueAt read only the entry at index 0.
	 */
	private ArrayList<TableRow> rows = new ArrayList<TableRow>();	
	
	/**
	 * Metric names that get true as the last flag of isValueInRange and getPreferredRange on the
	 * design or evaluation-result path. With threshold editing on, doNotCheckEqualsSnpMetrics
	 * plays this role for SNP metrics.
	 */
	private List<String> doNotCheckEquals = new ArrayList<String>();
	/**
	 * Metrics whose range text is built by getPreferredRangeForMetricWithSingleEqualCondition
	 * instead of getPreferredRange; the default property value holds only "Separability".
	 */
	private List<String> metricWithSingleLessThanEqualToCondition = new ArrayList<String>();
	/**
	 * List view over metricNamesFromPropertyFile so the routing checks can call contains; it is
	 * set in the constructor before init runs.
	 */
	private List<String> metricNamesFromPropertyFileList;
	
	/**
	 * SNP metrics matched to microarrays by position in createTableRows. A null or shorter list
	 * leaves those rows without SNP metrics, so their SNP values read as NaN.
	 */
	private ArrayList<SNPQCmetrics> snpQCMetricList ;
	private com.telvizo.cgh.dal.entity.Record record;
	
	/**
	 * Metric set name mapped to id text, as loaded by init. updateData parses the id for
	 * selectedMetricSetName, so this must be set before setMetricSet is called.
	 */
	private Properties metricSetNameId;
	private String selectedMetricSetName;

	/**
	 * Names routed as SNP metrics: values go through getSNPMetricValue, with StdDevLR,
	 * DerivativeLR_Spread_Norm and RestrictionControl handled apart, and thresholds come from the
	 * design or SNP metric set rather than evaluation-result limits. Matching is exact and
	 * case-sensitive, so a configured name differing in spacing or case takes the
	 * evaluation-result path.
	 */
	private String[] metricNamesFromPropertyFile = { "Reference Correct"
			,"SNP Call Rate"
			,"Heterozygosity"
			,"Goodness of Fit (Diploid Region)"	
			,"Separability"
			,"Call Ambiguity"	
			,"Clonal Fraction"	
			,"cnLOH Fraction"	
			,"Call Accuracy"
			,"StdDevLR"
			,"DerivativeLR_Spread_Norm"
			,"AOH/cnLOH Percentage"
	};
	
	/**
	 * Instance field initialisers run before the constructor body, so this formatter exists when
	 * the constructor fixes it to exactly six fraction digits without grouping; for example 1234.5
	 * prints as "1234.500000".
	 */
	NumberFormat numformat = NumberFormat.getInstance(Locale.ENGLISH);

	/**
	 * Static, so TableRow sees it; each construction finds it anew.
	 */
	private static boolean isMigratedRecord = false;
		
	/**
	 * Constructor
	 */
	public QCMetricsTableModelForCGHSNPPlotDialog(ArrayList<SNPQCmetrics> snpQCMetricList,com.telvizo.cgh.dal.entity.Record record) {
		super();
		numformat.setMaximumFractionDigits(6);
		numformat.setMinimumFractionDigits(6);
		numformat.setGroupingUsed(false);
		this.snpQCMetricList = snpQCMetricList;	
		this.record=record;
		metricNamesFromPropertyFileList = Arrays.asList(metricNamesFromPropertyFile);
		// The metric rows come from a comma-separated property whose names are not trimmed, so a
		// space after a comma becomes part of the next name. The default value has 20 names,
		// giving 21 rows once Dye Flip is added.
		metrics = SNPConfig.getProperty("MANUAL_DIALOG_QC_METRICS_NAMES","IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,gRepro,g_BGNoise,"+
				"g_Signal2Noise,g_SignalIntensity,rRepro,r_BGNoise,"+
				"r_Signal2Noise,r_SignalIntensity,RestrictionControl,Reference Correct" +
				",SNP Call Rate" +
				",Heterozygosity" +
				",Goodness of Fit (Diploid Region)" +				
				",Separability" +
				",Call Ambiguity" +				
				",Clonal Fraction" +
				",Call Accuracy").split(",");
		
		// Defaults to the same names as the metric list, so by default every configured metric
		// gets true for the equality flag on the design and evaluation-result path.
		doNotCheckEquals = CGHUtil.stringArrayToArrayList(SNPConfig.getProperty("DO_NOT_CHECK_EQUALS" ,"IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,gRepro,g_BGNoise,"+
				"g_Signal2Noise,g_SignalIntensity,rRepro,r_BGNoise,"+
				"r_Signal2Noise,r_SignalIntensity,RestrictionControl,Reference Correct" +				
				",SNP Call Rate" +
				",Heterozygosity" +
				",Goodness of Fit (Diploid Region)" +
				",Separability"+
				",Call Ambiguity" +				
				",Clonal Fraction" +
				",Call Accuracy").split(","));
		
		metricWithSingleLessThanEqualToCondition = CGHUtil.stringArrayToArrayList(SNPConfig.getProperty("METRIC_WITH_SINGLE_LESS_THAN_EQUAL_TO_CONDITION" ,"Separability").split(","));
		
		List list = new ArrayList();
				
		// The list.add(3, ...) below needs at least three configured names, or it throws
		// IndexOutOfBoundsException. With the default list, Dye Flip lands after
		// DerivativeLR_Spread and gRepro moves to index 4.
		Collections.addAll(list, metrics);		
		
		//Adding dye flip as fourth metric
		list.add(3,"Dye Flip");
		
		// The new array has exactly the list's size, so toArray fills it and returns it rather
		// than allocating another.
		metrics = new String[metrics.length+1];
		 
		metrics = (String[]) list.toArray(metrics);
        
		// CGHSNPAttributeMap is inherited. It is cleared and then replaced, and populateModelMaps
		// later fills it with each metric name mapped to its in-range flag.
		if(CGHSNPAttributeMap!=null)
			CGHSNPAttributeMap.clear();
		
		// Parallel arrays indexed like metrics; populateModelMaps writes one slot per metric.
		isInRange=new Boolean[metrics.length];
		values=new Double[metrics.length];
		preferredRange=new String[metrics.length];
		
		//initializing map
		CGHSNPAttributeMap=new HashMap<String, Boolean>();
		
	try{
			// Migrated mode needs three things: not being in workflow mode (a missing flag counts
			// as not), no manual-reassign record in the workspace, and a non-null JdbcTemplate
			// from the external getNewDatabaseConnection call. Any exception leaves the flag
			// false.
			isMigratedRecord = false;
			Object manualReassignRecord=WorkSpace.getInstance().get(CytoWorkspaceKeys.MANUAL_REASSIGN_RECORD);
		    Boolean isWorkflowMode = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
		    if(isWorkflowMode==null || !isWorkflowMode)
		    {
			    if(manualReassignRecord==null && (JdbcTemplate)CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", new Object[] { null }) != null)
		   	 		isMigratedRecord=true;
		    }
		}catch(Exception exp)
		{
			isMigratedRecord = false ;
		}
	
		// init must come first: it reaches createTableRows through setMetricSet and updateData.
		// populateModelMaps reads rows.get(0), which throws IndexOutOfBoundsException if no row
		// was built.
		init();
		populateModelMaps() ;
	}
	
	private void init()
	{
		       try
		       {	    	   
		    	   MetricSetUtility metricsetUtility = new MetricSetUtility();
		    	   
		            Properties metricsetProp = null ;
		          
		            // The name-to-id list is read from the normal or the migration source. If it
		            // is null or empty nothing else runs, so metricSetNameId stays null and no
		            // rows are built.
		            if(!isMigratedRecord)
		            	metricsetProp = metricsetUtility.getListOfMetricSetNames();		           
		            else
		            	metricsetProp = metricsetUtility.getListOfMetricSetNamesForMigration();
		            
		            if(metricsetProp != null && metricsetProp.size() > 0)
		            {
		               	this.metricSetNameId = metricsetProp;
		               	
		               	Design design=null;
		               	// The record's stored metric set name is kept only when persistence
		               	// confirms that the set exists. In migrated mode the check is skipped, so
		               	// the design-based branch below always runs.
		               	String qcMetricsSetName = (String) record.getProperties().get("Metric Set Name");
		               	
		               	boolean isMetricSetPresent = false;
		               	try
		               	{
		               		if(!isMigratedRecord)
		               			isMetricSetPresent = Boolean.TRUE.equals(PersistenceManager.getReference().getValue("MetricSet", qcMetricsSetName, "IS_METRIC_SET_PRESENT", null));
		               	} 
		               	catch (CGHException | IncompleteImportException ex)
		               	{
		               		// A failed lookup leaves isMetricSetPresent false, which sends control
		               		// to the design-based choice.
		               		ex.printStackTrace();
		               	}
		               	if (qcMetricsSetName != null && isMetricSetPresent)
		               	{
		               		//Do nothing
		               	}
		               	else
		               	{
		               		// Designs for which CytoUtil.isSingleCellAmadid is true get a fixed
		               		// set name. Otherwise the first design for the identifier passes its
		               		// NumArrays value to CGHUtil.getMetricSetName. If no design matches,
		               		// the record's own name, possibly null, is passed on.
		               		String designIdentifier=CGHUtil.getDesignIdentifier(((MicroArray)record.getMicroArray()).getBarCode());	                    	
		               		if(designIdentifier!=null && CytoUtil.isSingleCellAmadid(designIdentifier))
		               		{
		               				qcMetricsSetName = "CytoCGH_QCMT_SingleCell_Nov17";
		               		}
		               		else
		               		{
		               			ArrayList<Design> designs = WorkSpace.getInstance().getDesigns().getAllDesignForAmaded(designIdentifier);
		               			if(designs!=null && designs.size()>0)
		               			{   
		               				
		               				design=designs.get(0);

		               				HashMap designAttribute=design.getGeneralInfo();		               			
		               				if(designAttribute!=null)
		               				{						   											
		               						qcMetricsSetName = CGHUtil.getMetricSetName(designAttribute.get("NumArrays"));
		               				}
		               			}
		               		}
		               	}
		            	
		            	// setMetricSet catches its own errors, so a name it cannot load leaves
		            	// rows as they were, empty on first construction, rather than failing
		            	// here.
		            	setMetricSet(qcMetricsSetName);
		            }
		        }
		        catch (Exception e)
		        {
		            // Errors are printed and swallowed, so construction continues into
		            // populateModelMaps with whatever rows exist.
		            e.printStackTrace();
		        }
	}
	
			/**
	         * Putting all metrics value and dye flip with range and value.
	         */
	        private void populateModelMaps() {
	            // Walks metrics in row order, keeping rowCounter equal to the index of
	            // tempMetricName, and takes every value from the first microarray's TableRow only.
	            int rowCounter = 0;
	            TableRow tableRow = rows.get(0);
	            for (String tempMetricName: metrics) {
	                // Dye Flip has no numeric value: it is stored as NaN, always in range, with
	                // "NA" as its range. Its displayed text comes from the Polarity attribute in
	                // getValueAt.
	                if ("Dye Flip".equals(tempMetricName)) {
	                    isInRange[rowCounter]=true;
	                    values[rowCounter] = Double.NaN;
	                    preferredRange[rowCounter]="NA" ;
	                    CGHSNPAttributeMap.put(metrics[rowCounter], isInRange[rowCounter]);
	                    rowCounter++;
	                    continue;
	                }
	                Double value;
	                
	                // SNP metrics take their value per name as below and their thresholds from the
	                // SNP metric set or the design. Every other metric falls to the else branch,
	                // which uses the evaluation result.
	                if (metricNamesFromPropertyFileList.contains(tempMetricName)) {
	                    if (tempMetricName != null && "StdDevLR".equalsIgnoreCase(tempMetricName)) {
	                        // The SQL column alias is the name with spaces turned into underscores
	                        // and parentheses removed; StdDevLR itself is unchanged by this.
	                        String columnName = tempMetricName.trim();
	                        if (columnName.contains(" ")) {
	                        	columnName=columnName.replaceAll(" ", "_");
	                        }
	                        if (columnName.contains("(")) {
	                            columnName=columnName.replaceAll("\\(", "");
	                        }
	                        if (columnName.contains(")")) {
	                        	columnName=columnName.replaceAll("\\)", "");
	                        }
	                        // Reads the metric from the record's qcmetrics JSON and rounds it to
	                        // six decimals in the database. Stored 'NaN' text is returned as is
	                        // and parses to Double.NaN below, as does a null result. Spring's
	                        // queryForObject throws when no row matches the record id, and nothing
	                        // here catches it.
	                        String qcMetricQuery = "select (CASE WHEN (qcmetrics #>> '"+JSONUtil.jsonKeyPath(tempMetricName)+"' != 'NaN') THEN (ROUND((qcmetrics #>> '"+JSONUtil.jsonKeyPath(tempMetricName)+"')::numeric,6)::varchar) "
                                                                +"ELSE qcmetrics #>> '"+JSONUtil.jsonKeyPath(tempMetricName)+"' END) as "+columnName+" from " 
                                                                +"cyto_record_subresults where recordid = ?"; 
	                        String selectedGCStdDevLR = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(qcMetricQuery, String.class, this.record.getRecordId());
	                        if(selectedGCStdDevLR!=null)
	                            value = Double.parseDouble(selectedGCStdDevLR);
	                        else
	                            value = Double.NaN;
	                    }else if (tempMetricName != null && "DerivativeLR_Spread_Norm".equalsIgnoreCase(tempMetricName)) {
	                        // Read from the evaluation result, where addTheNewMetrics or its
	                        // migration variant added it; if it was not added, the value is NaN.
	                        value = tableRow.getMetricValue(tempMetricName);	                    	
	                    }else if (tempMetricName != null && "RestrictionControl".equalsIgnoreCase(tempMetricName)) {
	                        // A stored -1 is shown as NaN, the same as a missing SNP metric.
	                        Double metricValue = tableRow.getSNPMetricValue(tempMetricName);
	                        if(metricValue==null || metricValue== -1)
	                            value = Double.NaN;
	                        else
	                            value = metricValue;
	                    } else{
	                        value = tableRow.getSNPMetricValue(metrics[rowCounter]);
	                    }
		                values[rowCounter] = value;
		                // Thresholds are looked up by design id for migrated records and by design
		                // name otherwise.
		                String recordDesign = record.getDesignId();
		                if (!isMigratedRecord) {
		               	   recordDesign = record.getDesign().getName();
		                }
		                // A NaN value counts as in range, and only the range text is worked out.
		                if(Double.isNaN(value)){
		                	isInRange[rowCounter] = true;		                    
		                	if (enableSnpThresholdEditing) {
		                		try {
		                			// With threshold editing on, thresholds come from
		                			// snpMetricThresholds built in updateData, and a metric
		                			// missing there gets a pair of nulls. An exception is logged
		                			// and leaves this row's range null.
		                			ArrayList<Double> threshold = snpMetricThresholds.get(tempMetricName);
		                			//if threshold is null then not selecting single threshold's.
		                			if(threshold==null) {
		                				threshold=new ArrayList<Double>(Arrays.asList(null, null));
		                			}
		                			
		                			// The single-condition text is used only when the metric is in
		                			// the single-condition list and not flagged in
		                			// doNotCheckEqualsSnpMetrics; the design-threshold path below
		                			// has no such second test.
		                			if(metricWithSingleLessThanEqualToCondition!=null 
		                					&& metricWithSingleLessThanEqualToCondition.contains(tempMetricName)
		                					&& !(doNotCheckEqualsSnpMetrics.contains(tempMetricName))){
		                				// true for getting preferred range OK for only metric having > symbol with number
		                				preferredRange[rowCounter]=CytoUtil.getPreferredRangeForMetricWithSingleEqualCondition(threshold, false, true);
		                			} else {
		                				preferredRange[rowCounter]=CytoUtil.getPreferredRange(threshold, doNotCheckEqualsSnpMetrics.contains(tempMetricName));		                			
		                			}
		                		}catch(Exception rexp) {
		                			// Logging here leaves preferredRange for this row null and
		                			// carries on with the next metric.
		                			objLogger.error(new CGHException(rexp));	                	
		                		}	                			
		                	}
		                	else{
							   	ArrayList<Double> metricThreshold=null ;		                		
							   	if(!isMigratedRecord) {
							   		// Without threshold editing, thresholds come per metric from
							   		// the design, through the migration lookup for migrated
							   		// records.
							   		metricThreshold = CytoUtil.getMetricThreshold(tempMetricName,recordDesign);
							   	}
							   	else{
							   		metricThreshold = CytoUtil.getMetricThresholdForMigration(tempMetricName,recordDesign);
							   	}
		                	
		                		if(metricWithSingleLessThanEqualToCondition!=null && metricWithSingleLessThanEqualToCondition.contains(tempMetricName)){
			        					// true for getting preferred range OK for only metric having > symbol with number
			        					preferredRange[rowCounter]=CytoUtil.getPreferredRangeForMetricWithSingleEqualCondition(metricThreshold, false, true);			        						        				
			        			} else {
	                       			preferredRange[rowCounter]=CytoUtil.getPreferredRange(metricThreshold , doNotCheckEquals.contains(tempMetricName));		        			
	                       		}		                	
		                	}
		                }
				        else {
				        	if (enableSnpThresholdEditing) {
				        	   try {
				        			ArrayList<Double> threshold = snpMetricThresholds.get(tempMetricName);
				        			//if threshold is null then not selecting single threshold's.
			                		if(threshold==null) {
			                				threshold=new ArrayList<Double>(Arrays.asList(null, null));
			                		}	
			                			
			                		// Index 0 is the lower and index 1 the upper threshold given
			                		// to isValueInRange, with the equality flag taken from the SNP
			                		// list.
			                		isInRange[rowCounter] = CytoUtil.isValueInRange(value, threshold.get(0), threshold.get(1),doNotCheckEqualsSnpMetrics.contains(tempMetricName));
									
			                		if(metricWithSingleLessThanEqualToCondition!=null 
		                					&& metricWithSingleLessThanEqualToCondition.contains(tempMetricName)
		                					&& !(doNotCheckEqualsSnpMetrics.contains(tempMetricName))){
			                			// true for getting preferred range OK for only metric having > symbol with number
			                			preferredRange[rowCounter]=CytoUtil.getPreferredRangeForMetricWithSingleEqualCondition(threshold, false, true);
			                		} else {
									    preferredRange[rowCounter]=CytoUtil.getPreferredRange(threshold, doNotCheckEqualsSnpMetrics.contains(tempMetricName));	
			                		}
				        	  }catch(Exception rexp) {
				        		  objLogger.error(new CGHException(rexp));	   	       			
				        	  }	   					        			
				        	}	      
				        	else {
				        		ArrayList<Double> metricThreshold=null ;
				        		
				        		if(!isMigratedRecord) {
				        			metricThreshold = CytoUtil.getMetricThreshold(tempMetricName,recordDesign);
				        		}
				        		else{
				        			metricThreshold = CytoUtil.getMetricThresholdForMigration(tempMetricName,recordDesign);
				        		}
				        	
				        		// Same lower-then-upper order, but with design thresholds and the
				        		// doNotCheckEquals flag.
				        		isInRange[rowCounter] = CytoUtil.isValueInRange(value, metricThreshold.get(0), metricThreshold.get(1),doNotCheckEquals.contains(tempMetricName));
				        		if(metricWithSingleLessThanEqualToCondition!=null && metricWithSingleLessThanEqualToCondition.contains(tempMetricName)){
				        			// true for getting preferred range OK for only metric having > symbol with number
				        			preferredRange[rowCounter]=CytoUtil.getPreferredRangeForMetricWithSingleEqualCondition(metricThreshold, false, true);
				        		} else {
				        			preferredRange[rowCounter]=CytoUtil.getPreferredRange(metricThreshold , doNotCheckEquals.contains(tempMetricName));
				        		}
				        	}
			           }
				        
				   }
				   else{
					   // For non-SNP metrics, value and limits come from the first microarray's
					   // evaluation result, and RestrictionControl's -1 again counts as missing.
					   if(tempMetricName!= null && ("RestrictionControl").equalsIgnoreCase(tempMetricName)){
					        	Double metricValue = tableRow.getSNPMetricValue(tempMetricName);	                        
		                        if(metricValue==null || metricValue== -1)
		                            value = Double.NaN;
		                        else
		                            value = metricValue;
					        } 
					        else
					        	value = tableRow.getMetricValue(tempMetricName);	 
					        
					   values[rowCounter] = value;
					   if(Double.isNaN(value)){
						   isInRange[rowCounter] = true;		                    
			               ArrayList<Double> threshold = new ArrayList<Double>();
			     		   // NaN limits become null entries in the pair; for example lower 0.8 and
			     		   // upper NaN give [0.8, null].
			     		   Double lowerLimitValue=tableRow.getLowerLimitValue(tempMetricName);
			     		   Double upperLimitValue=tableRow.getUpperLimitValue(tempMetricName);
			     		   if(Double.isNaN(lowerLimitValue))
			     			   threshold.add(null);
			     		   else
			     			   threshold.add(lowerLimitValue);
			     		   if(Double.isNaN(upperLimitValue))
			     			   threshold.add(null);
			     		   else
			     			   threshold.add(upperLimitValue);	                		
			     		  preferredRange[rowCounter]=CytoUtil.getPreferredRange(threshold ,doNotCheckEquals.contains(tempMetricName));
			             }
				        else
				        {
				        	ArrayList<Double> threshold = new ArrayList<Double>();

				        	Double lowerLimitValue=tableRow.getLowerLimitValue(tempMetricName);
				     		Double upperLimitValue=tableRow.getUpperLimitValue(tempMetricName);
				     		
				     		if(Double.isNaN(lowerLimitValue))
				     			threshold.add(null);
				     		else
				     			threshold.add(lowerLimitValue);
				     		if(Double.isNaN(upperLimitValue))
				     			threshold.add(null);
				     		else
				     			threshold.add(upperLimitValue);
				        	
				        	// Here metrics[rowCounter] is tempMetricName, so the equality flag
				        	// matches the one used for the range text.
				        	isInRange[rowCounter] = CytoUtil.isValueInRange(value, threshold.get(0), threshold.get(1),doNotCheckEquals.contains(metrics[rowCounter]));
				        	preferredRange[rowCounter]=CytoUtil.getPreferredRange(threshold ,doNotCheckEquals.contains(tempMetricName));
				        }
				   }	
	               // Records the in-range flag by name; a name configured twice keeps the flag of
	               // its later row.
	               CGHSNPAttributeMap.put(metrics[rowCounter], isInRange[rowCounter]);
	               rowCounter++;
	            }
	        }
		
	/**
	 * Sets the metric set to be displayed and reloads the data.
	 * @param metricSet
	 */
	public void setMetricSet(String metricSet){
		
		try {
			// Only the TableRows are rebuilt. The arrays and map filled by populateModelMaps
			// during construction are not refreshed, while getValueAt recomputes from the new
			// rows. Errors such as a name missing from metricSetNameId are logged and not
			// rethrown.
			this.selectedMetricSetName = metricSet;
        	updateData();	           
	        }
        catch(Exception e) {
		    objLogger.error("Error while Loading data : "+e);		
		    e.printStackTrace();
	    }
	}

	public String getSelectedMetricSet(){
		return selectedMetricSetName;
	}

	/**
	 * Metric name mapped to [lower, upper] thresholds, rebuilt by each updateData call when
	 * threshold editing is on and read by populateModelMaps and getValueAt.
	 */
	private Map<String, ArrayList<Double>> snpMetricThresholds;
	/**
	 * SNP metrics whose selected thresholds carry doNotCheckEquals true, or the doNotCheckEquals
	 * list when the metric set has no SNP thresholds.
	 */
	private List<String> doNotCheckEqualsSnpMetrics;
	/**
	 * Read once per instance during field initialisation, and so before the constructor's init
	 * call reaches updateData.
	 */
	private boolean enableSnpThresholdEditing = CGHUtil.getProperty("ENABLE_SNP_THRESHOLD_EDITING", false);

	/**
	 * Update data for the currently selected metric set.
	 * @throws Exception 
	 */
	public void updateData() throws Exception
	{
		
		// Microarrays come from a workspace entry holding a MicroArray array; a missing entry
		// gives an empty list and so no rows.
		ArrayList<MicroArray> microArray = new ArrayList<MicroArray>();
		MicroArray[] microArr = (MicroArray[]) WorkSpace.getInstance().get(10007);
		if (microArr != null){
			for ( int i=0;i<microArr.length;i++) {
				microArray.add(microArr[i]);
			}
		}
		
		MetricSetUtility utility = new MetricSetUtility();
		QueryUtility queryUtility = new QueryUtility();
           
		MetricSetEntity metricSet = null;
        LinkedHashMap thesholdMap = null;
        LinkedHashMap metricMap = null;
        HashMap dataMap= null;
        
        if(!isMigratedRecord){
	        // getProperty returns null for an unknown name, and Integer.parseInt then throws
	        // NumberFormatException, which reaches setMetricSet's handler. The set's group id then
	        // selects its thresholds and metrics.
	        metricSet = utility.getMetricSetEntity(Integer.parseInt(metricSetNameId.getProperty(this.selectedMetricSetName)));
	        thesholdMap = utility.getThresholds(metricSet.getGroupId());
	        metricMap = utility.getMetrics(metricSet.getGroupId());
	        dataMap = queryUtility.getExtractionData( microArray );
        }
        else{
        	
        	metricSet = utility.getMetricSetEntityForMigration(Integer.parseInt(metricSetNameId.getProperty(this.selectedMetricSetName)));
            thesholdMap = utility.getThresholdsForMigration(metricSet.getGroupId());
            metricMap = utility.getMetricsForMigration(metricSet.getGroupId());
            dataMap = queryUtility.getExtractionDataForMigration(microArray);
        }
        
        // The metric set needs its metric and threshold maps before evaluation; it joins the
        // extraction data in the EvaluationData the engine evaluates.
        metricSet.setMetricsMap(metricMap);
        metricSet.setThresholdsMap(thesholdMap);
        ExtractionSetData extractionSetDataObject = queryUtility.getDataForEvaluation(dataMap);
        
        EvaluationData evalData = new EvaluationData();
        evalData.setExtractionSetDataObject(extractionSetDataObject);
        evalData.setMetricSetObject(metricSet);
         
        EvaluationEngine evalEngine = new EvaluationEngine();
        evalEngine.setEvaluationDataObject(evalData);
        
        ResultData resultData = evalEngine.evaluate();
        
        
         
            // Rows are rebuilt only for a non-null result; otherwise the earlier rows stay.
            if(resultData != null)
                this.createTableRows(microArray ,resultData);
        	
            if (enableSnpThresholdEditing) {
            	try {
            		// A fresh map is made on each call. The local doNotCheckEqualsSnpMetrics
            		// shadows the field so the lambda can fill it, and it is assigned to the field
            		// once the loop ends.
            		snpMetricThresholds = new HashMap<String, ArrayList<Double>>();
            		ArrayList<String> doNotCheckEqualsSnpMetrics = new ArrayList<String>();
            		Set<String> metricSetNames = new HashSet<String>();
            		metricSetNames.add(selectedMetricSetName);
		        	// Only the first value of the returned map is read; the request names just the
		        	// selected set. Metrics with isSelected false get no thresholds and later show
		        	// a pair of nulls.
		        	Map<String, Map<String, Map<String, Object>>> metricSetThresholdsMap = (Map<String, Map<String, Map<String, Object>>>)PersistenceManager.getReference().getValue("MetricSet", null, "GET_SNP_METRIC_SET_THRESHOLDS", metricSetNames);
		        	if(metricSetThresholdsMap != null && metricSetThresholdsMap.size() > 0) {
		        		Map<String, Map<String, Object>> metricSetThresholdsByName = metricSetThresholdsMap.values().iterator().next();
		        		metricSetThresholdsByName.forEach((metricName, metricSetThresholds) -> {
		        			boolean isSelected = (boolean) metricSetThresholds.get("isSelected");
		        			if (isSelected) {
		        				ArrayList<Double> thresholds = new ArrayList<Double>();
			        			thresholds.add((Double)((ArrayList<?>) metricSetThresholds.get("thresholds")).get(0));
			            		thresholds.add((Double)((ArrayList<?>) metricSetThresholds.get("thresholds")).get(1));
			            		snpMetricThresholds.put(metricName, thresholds);
			            		if((boolean) metricSetThresholds.get("doNotCheckEquals")) {
			            			doNotCheckEqualsSnpMetrics.add(metricName);
			            		}
		        			}
	            		});
		        		this.doNotCheckEqualsSnpMetrics = doNotCheckEqualsSnpMetrics;
            		} else {
                    	// With no stored SNP thresholds, each name in metricNamesFromPropertyFile
                    	// gets design thresholds by design name, and doNotCheckEquals is reused as
                    	// the equality list.
                    	String recordDesign = record.getDesign().getName();
            			for (String metric: metricNamesFromPropertyFile) {
            				snpMetricThresholds.put(metric, CytoUtil.getMetricThreshold(metric, recordDesign));
                    	}
            			this.doNotCheckEqualsSnpMetrics = this.doNotCheckEquals;
            		}
		        }catch(Exception e) {
		        	// Errors are printed only, which can leave snpMetricThresholds partly filled.
		        	e.printStackTrace();
		        }
		    }
           
	}
	
	/**
	 * Get the number of columns of this model.
	 * @return The number of columns.
	 */
	public int getColumnCount(){
		// Fixed to match the three column index constants.
		return 3;
	}
	
	/**
	 * Get the name of the specified column.
	 * @param columnIndex The column index.
	 * @return The name of the column at the specified index.
	 */
	public String getColumnName(int columnIndex){
		// Any index outside the three constants gives an empty header.
		String name = "";
		switch (columnIndex){
			case PREFERRED_RANGE_COLUMN_INDEX:
				name = _COLUMN_METRIC_PREFERRED_RANGE;
				break;
			case METRIC_VALUE_COLUMN_INDEX:
				name = _COLUMN_METRIC_VALUE;
				break;
			case METRIC_NAME_INDEX:
				name = _COLUMN_METRIC_NAME;
				break;
		}
		return name;
	}
	
	/**
	 * Create rows of table model data from the microArray list and result data.
	 * @param microArray The microArray to get metrics values for.
	 * @param results The evaluation results.
	 */
	private void createTableRows(ArrayList<MicroArray> microArray, ResultData results){
		// Clears first, so a null result or a missing data map leaves the model with no rows.
		rows.clear();
		if(results != null){
			HashMap data = results.getData();
			if(data != null){
				ExtractionResult result = null;	
				
				RecordNormalization recordNormalization = null;
				if(!isMigratedRecord){
					// Normalization comes from the record when it is non-migrated and non-null,
					// and from CytoUtil otherwise.
					recordNormalization = record!=null ? record.getRecordNormalization() : CytoUtil.getRecordNormalizationForMicroArray();
				}else{
					recordNormalization = CytoUtil.getRecordNormalizationForMicroArray();
				}
				
				// A null record counts as SNP settings not applied.
				boolean isSNPSettingsApplied = record == null ? false : record.isSNPSettingsApplied();
				
				// The two extra metrics are added only when the workspace entry read into
				// microSelArray is present; otherwise GC Correction Slope and
				// DerivativeLR_Spread_Norm are absent and read as NaN.
				ArrayList <Integer> microSelArray = (ArrayList)WorkSpace.getInstance().get(31849);
					
				for ( int i=0;i<microArray.size();i++){
					
					MicroArray array = microArray.get(i);
					
					// Each array's result is looked up by its id and passed through
					// CGHUtil.deepCopy before the extra metrics are added to it.
					result = (ExtractionResult)CGHUtil.deepCopy(data.get(array.getId()));
					if(microSelArray != null )
					{
						if(!isMigratedRecord)
							addTheNewMetrics(array, result);
						else
							addTheNewMetricsForMigration(array, result);
					}						
						
					TableRow row;
					// SNP metrics pair with microarrays by index. Arrays past the end of the list
					// get null and read NaN for SNP metrics.
					if(snpQCMetricList!=null && i< snpQCMetricList.size())
						row=new TableRow(array,result,snpQCMetricList.get(i) , recordNormalization,isSNPSettingsApplied);
					else
						row=new TableRow(array,result,null , recordNormalization,isSNPSettingsApplied);
					rows.add(row);
				}
			}
		}
	}
	
	/**
	 * Get the number of rows in this model.
	 * @return The number of rows in the model.
	 */
	public int getRowCount(){
		// Rows are metrics, not microarrays, so the count is the metric list length however many
		// TableRows exist.
		return metrics.length;
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	/**
	 * Get the value at the specified row and column index.
	 * @param rowIndex The row index specifying the value to get.
	 * @param columnIndex The column index specifying the value to get.
	 * @return The value for the specified row and column index.
	 */
	public Object getValueAt(int rowIndex, int columnIndex){
		
		Double value = null;
		// Every cell reads the first TableRow, so the model needs at least one row; rows.get(0)
		// throws on an empty list.
		TableRow row = rows.get(0);
		
		if(row != null){	
			switch (columnIndex){
				case METRIC_NAME_INDEX:
					return metrics[rowIndex];
				case METRIC_VALUE_COLUMN_INDEX:
					
					// Dye Flip shows "Normal" for Polarity "1", "Flipped" for any other value, and
					// "NA" when the attribute is missing.
					if(metrics[rowIndex]!=null && metrics[rowIndex].equalsIgnoreCase("Dye Flip"))
					{
						
					 String polarity= row.getArrayAttribute("Polarity");
					 if(polarity!=null)
					 {
						 if(polarity.equals("1"))
						   return NORMAL;
						 else
						 return FLIPPED;
					 }
					 else
						return "NA";
					}
					
					
					// StdDevLR is fetched from the database on every call, with the same query and
					// alias rules as populateModelMaps.
					if(metrics[rowIndex] != null && "StdDevLR".equalsIgnoreCase(metrics[rowIndex])){
						String jsonKeys = metrics[rowIndex];
                        String columnName = metrics[rowIndex].trim();
                        if (columnName.contains(" ")) {
                        	columnName=columnName.replaceAll(" ", "_");
                        }
                        if (columnName.contains("(")) {
                            columnName=columnName.replaceAll("\\(", "");
                        }
                        if (columnName.contains(")")) {
                        	columnName=columnName.replaceAll("\\)", "");
                        }
                        String qcMetricQuery = "select (CASE WHEN (qcmetrics #>> '"+JSONUtil.jsonKeyPath(jsonKeys)+"' != 'NaN') THEN (ROUND((qcmetrics #>> '"+JSONUtil.jsonKeyPath(jsonKeys)+"')::numeric,6)::varchar) "
                                                    +"ELSE qcmetrics #>> '"+JSONUtil.jsonKeyPath(jsonKeys)+"' END) as "+columnName+" from " 
                                                    +"cyto_record_subresults where recordid = ?";
						String selectedGCStdDevLR = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(qcMetricQuery, String.class, this.record.getRecordId());
						if(selectedGCStdDevLR!=null)
							value =Double.parseDouble(selectedGCStdDevLR);
						else
							value = Double.NaN;	
					}
					else if(metrics[rowIndex] != null && "DerivativeLR_Spread_Norm".equalsIgnoreCase(metrics[rowIndex].trim()))
                        value = row.getMetricValue(metrics[rowIndex].trim());
                    else if(metrics[rowIndex] != null && ("GC Correction Slope").equalsIgnoreCase(metrics[rowIndex].trim()))
                        value = row.getMetricValue(metrics[rowIndex].trim());
                    else if(metrics[rowIndex]!= null && ("RestrictionControl").equalsIgnoreCase(metrics[rowIndex].trim())){
                        // RestrictionControl's -1 shows as missing. GC Correction Slope and
                        // DerivativeLR_Spread_Norm, tested just above, come from the evaluation
                        // result where addTheNewMetrics put them.
                        Double metricValue = row.getSNPMetricValue(metrics[rowIndex].trim());	                        
                        if(metricValue==null || metricValue== -1)
                            value = Double.NaN;
                        else
                            value = metricValue;
                    }else if (!metricNamesFromPropertyFileList.contains(metrics[rowIndex])){
						// Names outside metricNamesFromPropertyFile read the evaluation result;
						// the rest go through the SNP metric path.
						value = row.getMetricValue(metrics[rowIndex]);
					}
					else{
                        value = row.getSNPMetricValue(metrics[rowIndex]);
                    }
					// For example, 0.1f from the SNP path widens to 0.10000000149011612 and prints
					// as "0.100000".
					return getFormattedDoubleValue(value);
				case PREFERRED_RANGE_COLUMN_INDEX:
					// Range text is rebuilt on each call rather than read from preferredRange, so
					// it follows the thresholds current when the cell is drawn.
					if(!metricNamesFromPropertyFileList.contains(metrics[rowIndex])){
						if("Dye Flip".equals(metrics[rowIndex])) {
							 return "NA";
						}
						// As in populateModelMaps, NaN evaluation limits become null entries in
						// the pair.
						ArrayList<Double> threshold = new ArrayList<Double>();	
						Double lowerLimitValue=row.getLowerLimitValue(metrics[rowIndex]);
						Double upperLimitValue=row.getUpperLimitValue(metrics[rowIndex]);
						
						if(Double.isNaN(lowerLimitValue))
							threshold.add(null);
						else
							threshold.add(lowerLimitValue);
						
						if(Double.isNaN(upperLimitValue))
							threshold.add(null);
						else
							threshold.add(upperLimitValue);
						
						return CytoUtil.getPreferredRange(threshold ,doNotCheckEquals.contains(metrics[rowIndex]));
					} else {
						
						if (enableSnpThresholdEditing) {
							// If this branch logs an exception, control falls through to the
							// default case and the cell shows null.
							try {
								ArrayList<Double> threshold = snpMetricThresholds.get(metrics[rowIndex]);
								//if threshold is null then not selecting single threshold's.
			                	if(threshold==null) {
			                		threshold=new ArrayList<Double>(Arrays.asList(null, null));
			                	}	
			                	// condition for doNotCheckEqualsSnpMetrics && only metric having > symbol  with value
			                	if(metricWithSingleLessThanEqualToCondition!=null && metricWithSingleLessThanEqualToCondition.contains(metrics[rowIndex])
			                			&& !doNotCheckEqualsSnpMetrics.contains(metrics[rowIndex])){
			                		// true for getting preferred range OK for only metric having > symbol with number
			                		return CytoUtil.getPreferredRangeForMetricWithSingleEqualCondition(threshold, false, true);
			                	} else {
			                		return CytoUtil.getPreferredRange(threshold, doNotCheckEqualsSnpMetrics.contains(metrics[rowIndex]));	                			
			                	}
							}catch(Exception rexp) {
								objLogger.error(new CGHException(rexp));	            				
							}
						}
						else{
							// As for the in-range flags: migrated records by design id, all others by design name.
				        	ArrayList<Double> metricThreshold = isMigratedRecord ? CytoUtil.getMetricThresholdForMigration(metrics[rowIndex], record.getDesignId())
				        			: CytoUtil.getMetricThreshold(metrics[rowIndex], record.getDesign().getName());
				            // This single-condition test does not consult doNotCheckEquals, unlike
				            // the editing branch, which excludes flagged metrics.
				            if(metricWithSingleLessThanEqualToCondition!=null && metricWithSingleLessThanEqualToCondition.contains(metrics[rowIndex])){
			        			// true for getting preferred range OK for only metric having > symbol with number
			        			return CytoUtil.getPreferredRangeForMetricWithSingleEqualCondition(metricThreshold, false, true);
			        		} else {
								return CytoUtil.getPreferredRange(metricThreshold,doNotCheckEquals.contains(metrics[rowIndex]));
			        		}
						}	
					}
				// Unknown column indexes, and the editing branch after an error, end here and
				// return null.
				default:
					break;
			}
		}
		return null;
	}
	
	private String getFormattedDoubleValue(Double value){
		
		// NaN shows the text of catalogue message 10024. A value whose float form is zero skips
		// the formatter and prints via Double.toString, so 0.0 shows "0.0", and 1.0E-50, which
		// rounds to 0.0f, shows "1.0E-50". Other values get six decimals, e.g. 2.5 as "2.500000".
		if (!Double.isNaN(value)) {
			
			// A zero value is shown without formatting
			
			if (value.floatValue() == 0.f) {
				return value + "";
			} else {
				String result = "";
				try {
					result = numformat.format(value);
				} catch (NumberFormatException exception) {
					result = CGHMessages.getMessage(10024);
					objLogger.debug("JORDAN : QC metric value = "+value);
				}
				return result;
			}		    	
		} else {
			return CGHMessages.getMessage(10024);
		}	    		
	}
	
	/**
	 * Set the value at the specified row and column index. Cells of this model are not editable, so nothing is set.
	 * @param value The new value to set.
	 * @param rowIndex The row index specifying where the new value is to be set.
	 * @param columnIndex The column index specifying where the new value is to be set.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		return;
	}
	
	/**
	 * These base-class members return null, empty arrays, empty text or NaN, or do nothing, so
	 * callers get no data from them on this model.
	 */
	public String[] getMetricSetNames(){return null;}
	public double[] getMetricValues(int row, int column){return null;}
	public String[] getMicroArrayNames(){return null;}
	public String[] getMetricNames(){return new String[]{};}
	public double getMetricLowerLimitValue(int index) {return Double.NaN;}
	public double getMetricUpperLimitValue(int index) {return Double.NaN;}
	public double getMetricLowerWarningLimitValue(int index) {return Double.NaN;}
	public double getMetricUpperWarningLimitValue(int index) {return Double.NaN;}
	public void orderRowsByAttribute(String attribute){}
	public String[] getResultStatus(){return new String[]{};}
	public String getResultStatusForMetric(int row, int column){return "";}
	public void setDialog(CGHDialog dialog){}
	public void applyChanges() {}

	//Adding the new metrics
	private void addTheNewMetrics(IMicroArray array, ExtractionResult extResultdata)
	{
		if(array!=null)
		{
			// Adds the two record-level metrics to the result so TableRow can find them by name; a
			// failed or empty lookup adds nothing and those metrics read as NaN. GC Correction
			// Slope is added with status Pass and null for all four limit arguments.
			RecordQCMetrics recordQCmetrics = null;
			try {
				recordQCmetrics = (RecordQCMetrics)PersistenceManager.getReference().getValue("Record", record.getRecordId(), "RecordQCMetrics", null);
			} catch (CGHException | IncompleteImportException ex) {
				ex.printStackTrace();
			}
			if(recordQCmetrics!=null){
					//populating map for GC Correction Slope
					extResultdata.addResult("GC Correction Slope" , new MetricResult(recordQCmetrics.getGcCorrectionSlope(), "Pass","GC Correction Slope", null, null, null, null));
					
					// Status bands: above 0.3 gives Evaluate, below 0.2 Excellent, and 0.2 to 0.3
					// inclusive Good; e.g. 0.25 gives Good and 0.35 Evaluate. NaN fails both
					// comparisons, lands on Good and is reset to Pass below.
					double metric = recordQCmetrics.getDerivative_LRSpread_Norm(); 
					String LRSpread_Norm_QC_Status="Pass";
					if(metric>0.3)
						LRSpread_Norm_QC_Status="Evaluate";
					else if(metric <0.2)
						LRSpread_Norm_QC_Status="Excellent";
					else
						LRSpread_Norm_QC_Status="Good";
					if (Double.isNaN(metric)) {
						LRSpread_Norm_QC_Status = "Pass" ;
					}
					 // The four numbers passed with the status are the 0.2 and 0.3 band edges,
					 // each given twice.
					 extResultdata.addResult("DerivativeLR_Spread_Norm", new MetricResult(metric, LRSpread_Norm_QC_Status,"DerivativeLR_Spread_Norm", 0.2, 0.2, 0.3, 0.3));				
				}
		}
	}
	
	//Adding it to support for migrated settings
	private void addTheNewMetricsForMigration(IMicroArray array, ExtractionResult extResultdata)
	{
		if(array!=null)
		{
				try{
					  // Same two metrics and status bands as addTheNewMetrics, but the
					  // RecordQCMetrics come from the external migration utility; any exception is
					  // printed and nothing is added.
					  RecordQCMetrics recordQCmetrics = (RecordQCMetrics)CGHUtil.runExternalUtil("com.telvizo.migration.util.MigrationUtil", "getRecordQCMetrics", new Object[] { record.getRecordId() }); 
					  if(recordQCmetrics!=null){
						  //populating map for GC Correction Slope
						  extResultdata.addResult("GC Correction Slope" , new MetricResult(recordQCmetrics.getGcCorrectionSlope(), "Pass","GC Correction Slope", null, null, null, null));
						  double metric = recordQCmetrics.getDerivative_LRSpread_Norm();
						  String LRSpread_Norm_QC_Status="Pass";
						  if(metric>0.3)
							  LRSpread_Norm_QC_Status="Evaluate";
						  else if(metric <0.2)
							  LRSpread_Norm_QC_Status="Excellent";
						  else
							  LRSpread_Norm_QC_Status="Good";
						  if(Double.isNaN(metric))
							  LRSpread_Norm_QC_Status = "Pass" ;
					      extResultdata.addResult("DerivativeLR_Spread_Norm", new MetricResult(recordQCmetrics.getDerivative_LRSpread_Norm(), LRSpread_Norm_QC_Status,"DerivativeLR_Spread_Norm", 0.2, 0.2, 0.3, 0.3));				
					  }
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	}

	/**
	 * Holds one microarray with its evaluation result and SNP metrics. As a static nested class it
	 * reads the outer class's static isMigratedRecord flag, not a per-instance one.
	 */
	private static class TableRow{
		
		private ExtractionResult extResultdata;
		private MicroArray array;
		private SNPQCmetrics snpQCMetrics;
		private RecordNormalization recordNormalization;
		private boolean isSNPSettingsApplied;
		
		public TableRow(MicroArray array, ExtractionResult extResultdata, SNPQCmetrics snpQCMetrics , RecordNormalization recordNormalization , boolean isSNPSettingsApplied){
			// A null array leaves every field null or false.
			if(array != null ){
				this.array = array;
				this.extResultdata = extResultdata;
				this.snpQCMetrics = snpQCMetrics;
				this.recordNormalization = recordNormalization;
				this.isSNPSettingsApplied = isSNPSettingsApplied;
			}
		}
		
		public String getArrayAttribute(String key){
			return array.getAttribute(key);
		}
		
		/**
		 * A metric absent from the result, or one with a null value, reads as NaN.
		 */
		public double getMetricValue(String metricName){
			MetricResult metricResultData = this.extResultdata.getResult().get(metricName);
			Double value = metricResultData != null ? metricResultData.getValue() : null;
			if(value == null){
				value = Double.NaN;
			}
			return value;			
		}
		
		/**
		 * The float from CytoUtil widens to double; without SNP metrics the result is NaN.
		 */
		public double getSNPMetricValue(String metricName){			
			float metricsValue;
			if(snpQCMetrics!=null){
				if(!isMigratedRecord)
					metricsValue =CytoUtil.getMetricsValue( snpQCMetrics, array, metricName,false,recordNormalization,isSNPSettingsApplied);
				else
					metricsValue =CytoUtil.getMetricsValueForMigration( snpQCMetrics, array, metricName,false ,recordNormalization,isSNPSettingsApplied);
			}
			else
				metricsValue = Float.NaN;
			return metricsValue;			

		}
		
		/**
		 * A missing metric result throws NullPointerException inside the try, which is logged and
		 * becomes NaN, as does a null limit.
		 */
		public double getLowerLimitValue(String metricName){
			Double value=null;
			try{
				value = extResultdata.getResult().get(metricName).getLowerLimit();
			}catch(NullPointerException e){
				objLogger.error("Failed to get : "+metricName, e);
			}
			if(value == null){
				value = Double.NaN;
			}
			return value;
		}
		
		/**
		 * Mirrors getLowerLimitValue for the upper limit, with the same NaN result for a missing
		 * metric or limit.
		 */
		public double getUpperLimitValue(String metricName){
			Double value=null;
			try{
				value = extResultdata.getResult().get(metricName).getUpperLimit();
			}catch(NullPointerException e){
				objLogger.error("Failed to get : "+metricName, e);
			}
			if(value == null){
				value = Double.NaN;
			}
			return value;
		}
		
	}
}
