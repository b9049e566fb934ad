/*
 * Filters the arrays of a CGH job by a stored QC metric set and writes back to the shared
 * WorkSpace only the arrays that pass. doJob reads the chosen filter and the input type from
 * WorkSpace keys, gathers the inputs either as file names or as microarray objects, and hands them
 * to getResult. getResult loads the metric set with its metrics and thresholds and evaluates each
 * input. Microarrays are evaluated from queried extraction data and text files from their header
 * lines; both go through applyConditions, and the outcome is inverted for an excluding filter. The
 * fields metricSetFilter and isAnyArrayPassedTheFilter are shared state, so doJob must set the
 * filter before any evaluation runs, and the flag decides whether the job succeeds.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.metricsevaluation.DataValue;
import com.telvizo.qccharttool.metricsevaluation.EvaluationData;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;
import com.telvizo.qccharttool.metricsevaluation.ExtractionData;
import com.telvizo.qccharttool.metricsevaluation.ExtractionResult;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;
import com.telvizo.qccharttool.metricsevaluation.MetricResult;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ResultData;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.qccharttool.ui.QueryUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Worker class for CGH Metric Evaluation
 */

public class WQCMetricEvaluation extends Worker {

    private static Logger objLogger = Logger.getLogger(WQCMetricEvaluation.class
            .getName());

    /**
     * Both messages open with a closing quote because callers build "... 'name" before appending
     * them, giving for example File 'a.txt' has PASSED metrics set filter.
     */
    private static final String HAS_PASSED_ALL_METRICS = "' has PASSED metrics set filter.";

    private static final String HAS_NOT_PASSED_QC_METRIC = "' has NOT PASSED metric set filter";

    WorkSpace ws = WorkSpace.getInstance();

    /**
     * Set by doJob from the id stored under key 10035; getResult and both evaluation methods read
     * it, so they only work after doJob has found a filter.
     */
    Filter metricSetFilter = null;

    /**
     * Becomes true the first time either evaluation method reports a pass and is never reset here;
     * doJob fails the job when it is still false after all inputs are evaluated.
     */
    boolean isAnyArrayPassedTheFilter = false;

    /**
     * This is the starting point of JOB
     */
    public boolean doJob() {
        // Returns false when there is no filter, when the metric set cannot be read, or when no
        // input passes; returns true when there are no inputs at all or when at least one input
        // passes.
        objLogger.info("Starting QC Metric Evaluation");
        // Get the Metric Set Id
        Object metricSetIdObj = ws.get(10035);
        // The id is turned into a string to look the filter up among the workspace filters; a
        // missing id leaves the filter null and ends the job just below.
        if (metricSetIdObj != null) {
            metricSetFilter = ws.getFilters().getFilterById(
                    metricSetIdObj.toString());
        }
        // No filter found then exit
        if (metricSetFilter == null) {
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31505), 3);
            return false;
        }

        objLogger.info("Metric Set  ID " + metricSetIdObj);
        if (null == metricSetIdObj) {
            return false;
        }

        // Find out the type of input files
        Boolean importedFromExpTxtFiles = (Boolean) ws.get(30002);

        Boolean selectImportedOrExperiment = (Boolean) ws.get(30003);

        Boolean selectExperiment = (Boolean) ws.get(30004);

        Boolean importedFromSeparateImages = (Boolean) ws.get(500004);

        Object[] inputArrays = null;
        int inputSource = 0;
        HashMap<String, Object> arrayNamesMap = null;
        // input type is 'Import FE Text Files'
        if (null != importedFromExpTxtFiles
                && importedFromExpTxtFiles.equals(Boolean.TRUE)
                || null != importedFromSeparateImages
                && importedFromSeparateImages.equals(Boolean.TRUE)) {
            // Text-file imports and separate-image imports share this branch, so the inputs are
            // the file names stored under key 3103, and the later write-back for both goes through
            // setNewImportArrays.
            objLogger.info("Input Type: Import FE Text Files");
            inputSource = 1;
            // Get the Array Names
            inputArrays = (String[]) ws.get(3103);
            // Map the Array Names and Ids
            arrayNamesMap = new HashMap<String, Object>();

            // The scan map string is required in this branch; without it the job fails before any
            // evaluation.
            String strImportScanMapInfo = (String) ws.get(30157);

            if (null == strImportScanMapInfo) {
                objLogger.debug("Argument string is null.");
                return false;
            }

            String[][] importedScanMapInfo = CGHUtil
                    .convertStringToArrayOfArrayString(strImportScanMapInfo);

            // Rows of the scan map are taken to line up with the names by index, and the third
            // column, logged as the microarray id, is recorded for each name; a map with fewer
            // rows than names throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < inputArrays.length; i++) {
                arrayNamesMap.put((String) inputArrays[i],
                        importedScanMapInfo[i][2]);
                objLogger.info("arrayNames[" + i + "]=" + inputArrays[i]
                        + "   microArrayIds[" + i + "]="
                        + importedScanMapInfo[i][2]);
            }
        }
        // input type is 'Deposit Selected' or 'Experiments'
        else if (null != selectImportedOrExperiment
                && selectImportedOrExperiment.equals(Boolean.TRUE)
                || null != selectExperiment
                && selectExperiment.equals(Boolean.TRUE)) {
            objLogger
                    .info("Input Type: Select Imported File or Experiment ");
            // Get the mirArrayIds
            String microArrayIds[] = (String[]) ws.get(30153);
            // Each selected id is resolved to its microarray object; if a lookup yields null,
            // getResult treats that slot as a non-microarray entry and records it as failing under
            // a null key.
            inputArrays = new Object[microArrayIds.length];
            for (int i = 0; i < microArrayIds.length; i++) {
                inputArrays[i] = ws.getMicroArrays()
                        .getMicroArrayByID(microArrayIds[i]);
            }
        }
        else if (null != importedFromSeparateImages
                && importedFromSeparateImages.equals(Boolean.TRUE) ) {
            // The inputs here are the absolute paths of the text outputs found by
            // getTxtOutputNamesOfImages.
            objLogger.info("Input Type: Import FE Images ");
           inputArrays = getTxtOutputNamesOfImages();
        }

        // No inputs means there is nothing to filter, which counts as success and leaves the
        // workspace untouched.
        if (null == inputArrays) {
            objLogger.info("Finished QC Metric Evaluation");
            return true;
        }
        // Keys follow input order: microarray ids for selected inputs, and file names or paths
        // otherwise.
        LinkedHashMap<String, Boolean> outputHM = getResult(inputArrays);
        // The metric set could not be read or is not stored.
        if (null == outputHM) {
            return false;
        }

        Set<String> arrayKeys = outputHM.keySet();
        String notPassedArrays = "";
        int i = 0;
        for (String arrayKey : arrayKeys) {
            if (!outputHM.get(arrayKey).booleanValue()) {
                if (inputSource != 0) {
                    objLogger.info("arrayNames = " + arrayKey
                            + "  microArrayIds[" + i + "]="
                            + arrayNamesMap.get(arrayKey));
                    notPassedArrays += arrayNamesMap
                            .get(arrayKey) + ",";

                } else {
                    notPassedArrays += arrayKey + ",";
                }
            }
            i++;
        }
       
        // Passing inputs are written back in the form each source uses: parallel file lists for
        // imports, and a pipe-joined id string for selected files or experiments.
        if (null != importedFromExpTxtFiles
                && importedFromExpTxtFiles.equals(Boolean.TRUE)) {
            setNewImportArrays(outputHM);
        }
        else if (null != selectImportedOrExperiment
                && selectImportedOrExperiment.equals(Boolean.TRUE)
                || null != selectExperiment
                && selectExperiment.equals(Boolean.TRUE)) {
            setNewImportedExperimentArrays(outputHM,
                    Boolean.TRUE.equals(selectExperiment));
        }
        else if (null != importedFromSeparateImages && importedFromSeparateImages.equals(Boolean.TRUE)) {
        	setNewImportArrays(outputHM);
        }
        // errorType 3 goes with the progress message so the caller sees that the job failed
        // because every input was filtered out.
        if (!isAnyArrayPassedTheFilter) {
            CGHUtil.setProgressMessage(CGHMessages.getMessage(31365), 3);

            errorType = 3;
            return false;
        }

        objLogger.info("Finished QC Metric Evaluation");
        return true;
    }

    /**
     * Joins the keys of passing entries with '|' in map order and drops the trailing pipe; for
     * example {A=true, B=false, C=true} gives A|C. The result goes under key 30068 for experiment
     * input and 30048 otherwise, and it is an empty string when nothing passed.
     */
    private void setNewImportedExperimentArrays(HashMap<String, Boolean> outputHM,
            boolean isExperimentInput) {

        String newArrays = "";

        if (outputHM != null) {
            Iterator<?> it1;
            for (it1 = outputHM.entrySet().iterator(); it1.hasNext();) {
                Map.Entry me = (Map.Entry) it1.next();
                boolean isPassed = ((Boolean) me.getValue())
                        .booleanValue();
                if (isPassed) {
                    newArrays += (String) me.getKey() + "|";
                }
                else {
                    // Failing keys are only logged; they are left out of the joined string.
                    objLogger.warn("TEMPORARY-->>> " + (String) me.getKey());
                }
            }

            if (newArrays.length() > 0) {
                newArrays = newArrays.substring(0, newArrays.length() - 1);
            }

            if (!isExperimentInput) {
                ws.set(30048, newArrays);
            }
            else {
                ws.set(30068, newArrays);
            }
        }
    }

    /**
     * Method to remove not passed files from filters in the workspace
     * 
     * @param outputHM
     *            should be a map of input file names with a Boolean value
     *            denoting whether file has passed filter condition or not
     */
    private void setNewImportArrays(HashMap<String, Boolean> outputHM) {
        // The five arrays read here are parallel to the file names under key 3103 and are filtered
        // by the same index, so each must be at least as long as that name array.
        String[] inputArrs = (String[]) ws.get(3103);
        String[] qc_status = (String[]) ws.get(20088);
        String[] file_details = (String[]) ws.get(20087);
        String[] inputPathList = (String[]) ws.get(3200);
        Integer[] array_info_status = (Integer[]) ws.get(3201);

        String filesStr = null;
        String importScanInfo = "";
        if (ws.get(30157) != null) {
            importScanInfo = (String) ws.get(30157);
        }
        // The scan info string splits into one entry per input file plus one trailing entry, which
        // is added after the loop.
        String[] importScanInfoArray = CGHUtil
                .convertPipeSeperatedStringToStringArray(importScanInfo);
        ArrayList<String> files = new ArrayList<String>();
        ArrayList<String> filePaths = new ArrayList<String>();
        ArrayList<String> fileDetails = new ArrayList<String>();
        ArrayList<String> qcStatuses = new ArrayList<String>();
        ArrayList<Integer> arrayInfoStatus = new ArrayList<Integer>();
        ArrayList<String> importInfo = new ArrayList<String>();
        // Example: with inputs a, b and c where only b fails, indices 0 and 2 survive in every
        // list, and importInfo ends as entry 0, entry 2, then the last entry. Files missing from
        // the map count as failing.
        for (int i = 0; i < inputArrs.length; i++) {
            if (outputHM.containsKey(inputArrs[i])
                    && outputHM.get(inputArrs[i]).booleanValue()) {
                files.add(inputArrs[i]);
                qcStatuses.add(qc_status[i]);
                fileDetails.add(file_details[i]);
                filePaths.add(inputPathList[i]);
                arrayInfoStatus.add(array_info_status[i]);
                importInfo.add(importScanInfoArray[i]);
            } else {
                objLogger.warn("TEMPORARY-->>> " + inputArrs[i]);
            }
        }
        // the last scan info entry is always kept
        importInfo.add(importScanInfoArray[importScanInfoArray.length - 1]);
        // When no file passes, none of the keys are rewritten, so the workspace keeps the
        // unfiltered lists; doJob then reports failure through the flag.
        if (!files.isEmpty()) {
            filesStr = CGHUtil.convertArrayListToString(files);
            String fileDetailsStr = CGHUtil.convertArrayListToString(fileDetails);
            String arrayInfoStatusStr = CGHUtil.convertArrayListToInteger(arrayInfoStatus);
            String filterPathListStr = CGHUtil.convertArrayListToString(filePaths);
            String importInfoStr = CGHUtil.convertArrayListToString(importInfo);
            String qc_statusStr = CGHUtil.convertArrayListToString(qcStatuses);
                        
            ws.set(30055, filesStr);
            ws.set(30056, filterPathListStr);
            ws.set(30057, arrayInfoStatusStr);
            ws.set(30058, fileDetailsStr);
            ws.set(30059, qc_statusStr);
            ws.set(30157, importInfoStr);
        }
    }
    
    /**
     * Lists the text files in the output directory stored under key 30274, skipping names that end
     * in GeneView.txt, and returns their absolute paths.
     */
    private Object[] getTxtOutputNamesOfImages(){
    	Object[] fileNames = null;
    	FileFilter txtFilter = null;
    	String outputDir = (String)WorkSpace.getInstance().get(30274);
    	File selectedDir = new File(outputDir);
    	if ((selectedDir.exists()) && (selectedDir.isDirectory())) {
    		txtFilter = new FileFilter() {
    			public boolean accept(File givenfile) {
    				String path = givenfile.getAbsolutePath();
    				if ((path.endsWith(".txt")) && (!path.endsWith("GeneView.txt"))) {
    					return true;
    				}else {
    					return false;
    				}
    			}
    		};
    	}
    	// When the path is not an existing directory, the filter stays null and listFiles returns
    	// null, so this method returns null and doJob finishes with success.
    	File[] fileArray = selectedDir.listFiles(txtFilter);
    	
    	if(fileArray != null){
    		fileNames = new String[fileArray.length];
    		
    		for (int i = 0; i < fileArray.length; i++) {
    			fileNames[i] = fileArray[i].getAbsolutePath();
    			objLogger.info("Found File: " + fileNames[i]);
    		}
    	}
    	
    	return fileNames;
    }

    /**
     * Evaluates each input against the metric set named by the filter and returns pass or fail in
     * input order. Returns null when the list of metric sets cannot be read or has no entry for
     * the name.
     */
    private LinkedHashMap<String, Boolean> getResult(Object[] args) {
        LinkedHashMap<String, Boolean> hm = null;
        try {
            objLogger.info("metricSetFilter.isIncludingFilter() "
                    + metricSetFilter.isIncludingFilter());
            Conditions conditions = metricSetFilter.getConditions();
            // The first condition's value holds the metric set name; the same conditions are then
            // evaluated against each input's metric results.
            String metricSetName = conditions.get(0)
                    .getValue();

            Conditions copyConditions = CGHUtil.copyConditions(conditions);
            hm = new LinkedHashMap<String, Boolean>();
            MetricSetUtility metricSetUtility = new MetricSetUtility();
            Properties props = null;
            try {
                props = metricSetUtility.getListOfMetricSetNames();
            } catch (CGHException e) {
                objLogger.error("Error fetching list of Metric Sets.", e);
                return null;
            }
            // The properties map names to group ids; a name that is absent gives parseInt(null),
            // whose NumberFormatException is caught below and makes this method return null.
            int groupId = Integer.parseInt(props.getProperty(metricSetName));
            MetricSetEntity metricSetEntity = metricSetUtility
                    .getMetricSetEntity(groupId);
            // Metrics and thresholds are loaded into the entity once, before the loop, so every
            // input is evaluated against the same metric set.
            metricSetEntity.setMetricsMap(metricSetUtility.getMetrics(metricSetEntity.getGroupId()));
            metricSetEntity.setThresholdsMap(metricSetUtility.getThresholds(metricSetEntity.getGroupId()));
            boolean qcStatusTempHolder = false;
            
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof IMicroArray) {

                    try {
                        qcStatusTempHolder = doesMicroarrayPassMetricEvaluation((IMicroArray) args[i], metricSetEntity,
                                copyConditions);
                    } catch (Exception e) {
                        // catching exception as we do not want the filtering to happen
                        // if we encounter some exception while computing the filters
                        qcStatusTempHolder = true;
                        objLogger.debug(new CGHException(1000,
                                e).toString());
                    }

                    // Microarrays are keyed by id, which matches the keys that
                    // setNewImportedExperimentArrays writes back.
                    hm.put(((IMicroArray) args[i]).getId(),
                            qcStatusTempHolder);
                }
                else {
                    // Anything else is taken as a file path; a null slot fails without being read.
                    boolean isPassed = false;
                    if (args[i] != null) {
                        isPassed = doesFilePassMetricEvaluation((String) args[i], metricSetEntity, copyConditions);
                    }
                    hm.put((String) args[i], Boolean.valueOf(isPassed));
                }
            }
        } catch (CGHException | NumberFormatException e) {
            objLogger
                    .debug(new CGHException(1000, e).toString());
            // A null result means the metric set could not be read at all, or that no stored
            // metric set has the name.
            return null;

        }
        return hm;
    }
    
    /**
     * The array is cast to MicroArray because the query utility takes a list of that type; another
     * IMicroArray implementation throws ClassCastException, which getResult treats as a pass.
     */
    private boolean doesMicroarrayPassMetricEvaluation(IMicroArray array, MetricSetEntity metricSetEntity, Conditions copyConditions) {
        List<MicroArray> arrayList = new ArrayList<MicroArray>();
        arrayList.add((MicroArray)array);
        QueryUtility queryUtility = new QueryUtility();
        // Extraction data is queried for this single array and reshaped into the set the engine
        // evaluates; the engine's result is then looked up by the array's id.
        HashMap extractionDataMap = queryUtility.getExtractionData(arrayList);
        ExtractionSetData dataForEvaluation = queryUtility.getDataForEvaluation(extractionDataMap);
        
        
            EvaluationData evalData = new EvaluationData();
            evalData.setExtractionSetDataObject(dataForEvaluation);
            evalData.setMetricSetObject(metricSetEntity);
            EvaluationEngine evalEngine = new EvaluationEngine();
            evalEngine.setEvaluationDataObject(evalData);
            ResultData result = evalEngine.evaluate();
            HashMap<?, ?> resultMap = result.getData();
            ExtractionResult exResult = (ExtractionResult) resultMap.get(array.getId());
            boolean isPassed = applyConditions(copyConditions, exResult.getResult());
        
        // For an excluding filter the condition outcome is inverted, so an array that matches the
        // conditions is dropped.
        if (!metricSetFilter.isIncludingFilter()) {
            isPassed = !isPassed;
        }
        if (isPassed) {
            CGHUtil.setProgressMessage("Microarray" + " '" + array.getName()
                    + HAS_PASSED_ALL_METRICS, 3);
            isAnyArrayPassedTheFilter = true;
        } else {
            CGHUtil.setProgressMessage("Microarray"
                    + " '" + array.getName() + HAS_NOT_PASSED_QC_METRIC,
                    3);
        }
        return isPassed;
    }

    private boolean doesFilePassMetricEvaluation(String file, MetricSetEntity metricSetEntity,
            Conditions copyConditions) {
        boolean isPassed = false;
        BufferedReader in = null;
        try {
            FileReader fr = new FileReader(file);
            in = new BufferedReader(fr);
            
            String s1 = in.readLine();
            String s2 = in.readLine();
            String s3 = in.readLine();
            // the fourth line is not used
            in.readLine();
            String s5 = in.readLine();
            String s6 = in.readLine();
            String s7 = in.readLine();
            in.close();
            
            String[] row1 = s1.split("\t");
            String[] row2 = s2.split("\t");
            String[] row3 = s3.split("\t");
            String[] row5 = s5.split("\t");
            String[] row6 = s6.split("\t");
            String[] row7 = s7.split("\t");

            ExtractionSetData extractionSetData = new ExtractionSetData();
            ExtractionData extractionData = new ExtractionData();
            extractionData.setExtractionName(file);
            // Columns run from index 1 to length minus 2, so the first and last columns are
            // skipped; a five-column row gives columns 1, 2 and 3. Row 5 sets the count, so rows 6
            // and 7 need at least as many columns.
            for (int i = 1; i < row5.length - 1; i++) {
                DataValue dataValue = new DataValue();
                dataValue.setValue(row7[i]);
                dataValue.setValueType(row5[i]);                
                extractionData.addNameValue(row6[i], dataValue);
            }
            
            // The same mapping is applied to the first block, with row 1 as types, row 2 as names
            // and row 3 as values. It runs after the second block, and both blocks feed one
            // extraction keyed by the file path.
            for (int i = 1; i < row1.length - 1; i++) {
                DataValue dataValue = new DataValue();
                dataValue.setValue(row3[i]);
                dataValue.setValueType(row1[i]);
                extractionData.addNameValue(row2[i], dataValue);
            }

            extractionSetData.addExtractionData(file, extractionData);

            EvaluationData evalData = new EvaluationData();
            evalData.setExtractionSetDataObject(extractionSetData);
            evalData.setMetricSetObject(metricSetEntity);
            EvaluationEngine evalEngine = new EvaluationEngine();
            evalEngine.setEvaluationDataObject(evalData);
            ResultData result = evalEngine.evaluate();
            HashMap<?, ?> resultMap = result.getData();
            ExtractionResult exResult = (ExtractionResult) resultMap.get(file);
            isPassed = applyConditions(copyConditions, exResult.getResult());
        } catch (IOException e) {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception ex) {
                    
                }
            }
            objLogger.debug(e);
            CGHUtil.setProgressMessage("File"
                    + " '" + file + HAS_NOT_PASSED_QC_METRIC,
                    3);
            return false;
        }  
        
        if (!metricSetFilter.isIncludingFilter()) {
            isPassed = !isPassed;
        }
        if (isPassed) {
            CGHUtil.setProgressMessage("File" + " '" + file
                    + HAS_PASSED_ALL_METRICS, 3);
            // A single passing file is enough for doJob to succeed, even if every other file
            // fails.
            isAnyArrayPassedTheFilter = true;
        } else {
            CGHUtil.setProgressMessage("File"
                    + " '" + file + HAS_NOT_PASSED_QC_METRIC,
                    3);
        }
        
        return isPassed;
    }
    

    /**
     * Return Type Boolean [true = overall result of evaluation of the values &
     * conditions is true, false = overall result of the same is false].
     */
    private boolean applyConditions(Conditions conditions,
            HashMap<String, MetricResult> metricData) {
        
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "applyConditions"));
        // Conditions are combined strictly left to right with no precedence: true OR false AND
        // false gives (true || false) && false = false. An empty list returns false.
        int nSize = conditions.size();
        boolean overAllResult = false;

        for (int i = 0; i < nSize; i++) {
            Condition condition = conditions.get(i);

            // Each condition looks up its operand's result in the metric data; a null status makes
            // the condition false instead of testing it.
            String resultStatus = metricData.get(condition.getOperand()).getResult();
            boolean conditionResult = (resultStatus == null)?false:condition.test(resultStatus);
            if (i == 0) {
                overAllResult = conditionResult;
            } else {

                // Any joining operator other than exactly "AND" is treated as OR.
                String conjunct = condition.getPrevConditionOperator();

                if (conjunct.equals("AND")) {
                    overAllResult = overAllResult && conditionResult;
                } else {
                    overAllResult = overAllResult || conditionResult;
                }
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "applyConditions"));
        return overAllResult;
    }

}
