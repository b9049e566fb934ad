/*
 * Serves one micro array's stats, params and SAF values as display strings. Each group is read
 * from the database on first need and kept in a SoftHashMap keyed by the micro array id. The
 * constructor preloads params and stats only for an incomplete array, taking them from its first
 * complete array. `get` then routes a column, by its index and display name, to the SAF, stats or
 * params map, loading that map if it is absent. A failed load is logged and replaced by an empty
 * map for that call, so the lookup yields "".
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.PGSQLMicroArrayDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.qccharttool.util.NameForStatsParams;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * The purpose of this class is to cache the stats, params and SAF data of a micro array
 * so that it is read from the database only once.
 */
public class StatsParamSafCache {
    
    /**
     * logger role.
     */
    private static final Logger objLogger = Logger.getLogger(StatsParamSafCache.class.getName());
    
    /**
     * The Microrray id which is a key for cache.
     */
    private String microArrayId = null; 
    
    /**
     * Hash Map which has the key as micro array id and the value is a hash map from StatsHashMap.
     * <p>{key : value}</p>
     */
    private SoftHashMap statsHashMap = new SoftHashMap();
    
    /**
     * hash map which has the key as micro array id and the value is a hash map from ParamHashMap.
     * <p>{key : value}</p>
     */
    private SoftHashMap paramHashMap = new SoftHashMap();
    
    /**
     * hash map which has the key as micro array id and the value is a hash map from SafHashMap.
     * <p>{key : value}</p>
     */
    private SoftHashMap safHashMap = new SoftHashMap();
    
    /**
     * The variable which has end index for saf attributes.
     */
    int safAttributeEndIndex = 0;
    
    /**
     * StatsParamSafCache constructor.
     * @param microArrayId
     * @param safAttributeEndIndex
     */
    StatsParamSafCache(String microArrayId, int safAttributeEndIndex){
        this.microArrayId = microArrayId;
        // Precondition: the id must resolve to a micro array in the workspace, because the result
        // is dereferenced on the next line without a check.
        MicroArray objMicroArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(microArrayId);
        
        // Only an incomplete array is preloaded here; a complete array's maps are filled lazily by
        // `get` on first access.
        if(!objMicroArray.isComplete()){
            try{
                MicroArray objFirstCompleteMA = objMicroArray.getFirstCompleteMA();
                if (objFirstCompleteMA != null) {
                    // The params map read for the first complete array is stored under this
                    // array's own id, so later `get` calls find it and do not query the database
                    // with this id.
                    if(this.paramHashMap.get(objFirstCompleteMA.getId()) == null){
                        PGSQLMicroArrayDAO objPGSQLMicroArrayDAO = new PGSQLMicroArrayDAO();
                        HashMap<String, MicroArraySampleInfo> paramsMap = objPGSQLMicroArrayDAO.getParams(objFirstCompleteMA.getId());
                        MicroArraySampleInfo extractionName = paramsMap.get("ExtractionName");
                        // If the complete array's params lack ExtractionName, a text, non-stat
                        // entry is added, so the assignment below always has an entry to write to.
                        if(extractionName == null){
                            extractionName = new MicroArraySampleInfo();
                            extractionName.name = "ExtractionName";
                            extractionName.type = "text";
                            extractionName.isStat = false;
                            paramsMap.put("ExtractionName", extractionName);
                        }
                        // ExtractionName is the one param taken from this array rather than the
                        // complete one: it becomes this array's FE file name.
                        extractionName.value = objMicroArray.getFeFileName();
                        this.paramHashMap.put(microArrayId, paramsMap);
                    }
                    if(this.statsHashMap.get(objFirstCompleteMA.getId()) == null){
                        PGSQLMicroArrayDAO objPGSQLMicroArrayDAO = new PGSQLMicroArrayDAO();
                        HashMap<String, MicroArraySampleInfo> statsMap = objPGSQLMicroArrayDAO.getStats(objFirstCompleteMA.getId());
                        // Stats likewise come from the complete array but are cached under this
                        // array's id.
                        this.statsHashMap.put(microArrayId, statsMap);
                    }
                }
            }catch (CGHException e) {
                e.printStackTrace();
                CGHException objCGHException = new CGHException(1000, e);
                objLogger.debug(objCGHException);
            }  
        }
        // Only `get` reads this value, to decide which columns are SAF attributes.
        this.safAttributeEndIndex = safAttributeEndIndex;
    }
    /**
     * This method going to return the value to display name from the catched data.
     * @param colDisplayName
     * @param colIndex
     * @return String
     */
    public String get(String colDisplayName, int colIndex) {
        String resultValue = "";
        
        boolean isSafColumn = false;
        // A column is SAF only when its index is strictly between 2 and the end index. For
        // example, with an end index of 10, indices 3 to 9 are SAF, while 2 and 10 go to stats or
        // params.
        if ((colIndex > 2) &&
            (colIndex < this.safAttributeEndIndex)) {
            isSafColumn = true;
        }
        
        if (isSafColumn) {
            // SAF values are keyed by display name, whereas stats and params are keyed by the
            // column name resolved through NameForStatsParams.
            HashMap<String, MicroArraySampleInfo> safMap = (HashMap<String, MicroArraySampleInfo>) this.safHashMap.get(microArrayId);
            if (safMap == null) {
                try {
                    PGSQLMicroArrayDAO objPGSQLMicroArrayDAO = new PGSQLMicroArrayDAO();
                    safMap = objPGSQLMicroArrayDAO.getSAF(microArrayId, CGHUtil.getMicroArrayAttributes());
                    this.safHashMap.put(microArrayId, safMap);
                } catch (Exception e) {
                    CGHException objCGHException = new CGHException(1000, e);
                    objLogger.debug(objCGHException);
                    safMap = new HashMap<String, MicroArraySampleInfo>();
                }
            }
            MicroArraySampleInfo msi = safMap.get(colDisplayName);
            if (msi != null) {
                resultValue = msi.value;
            }
        }
        else {
            // An unknown display name passes through unchanged as the column name. With no entry,
            // it is treated as a param unless it starts with Metric_.
            String columnName = NameForStatsParams.getColumnFromDisplayName(colDisplayName);
            boolean isStats = NameForStatsParams.getIsStat(columnName);
            
            //metric columns are always read from the stats
            if (colDisplayName.startsWith("Metric_")) {
                isStats = true;
            }
            
            if (isStats) {
                HashMap<String, MicroArraySampleInfo> statsMap = (HashMap<String, MicroArraySampleInfo>) this.statsHashMap.get(microArrayId);
                if (statsMap == null) {
                    try {
                        PGSQLMicroArrayDAO objPGSQLMicroArrayDAO = new PGSQLMicroArrayDAO();
                        statsMap = objPGSQLMicroArrayDAO.getStats(microArrayId);
                        this.statsHashMap.put(microArrayId, statsMap);
                    } catch (CGHException e) {
                        CGHException objCGHException = new CGHException(1000, e);
                        objLogger.debug(objCGHException);
                        // The empty map is local to this call, so a later call queries the stats
                        // again.
                        statsMap = new HashMap<String, MicroArraySampleInfo>();
                    }
                }
                // Stats are looked up by the resolved column name, not by the display name used
                // for SAF.
                MicroArraySampleInfo msi = statsMap.get(columnName);
                if (msi != null) {
                    resultValue = msi.value;
                }
            }
            else {
                HashMap<String, MicroArraySampleInfo> paramMap = (HashMap<String, MicroArraySampleInfo>) this.paramHashMap.get(microArrayId);
                if (paramMap == null) {
                    try {
                        PGSQLMicroArrayDAO objPGSQLMicroArrayDAO = new PGSQLMicroArrayDAO();
                        paramMap = objPGSQLMicroArrayDAO.getParams(microArrayId);
                        this.paramHashMap.put(microArrayId, paramMap);
                    } catch (CGHException e) {
                        CGHException objCGHException = new CGHException(1000, e);
                        objLogger.debug(objCGHException);
                        // As with stats, the empty fallback is not stored, so the params load is
                        // retried on the next call.
                        paramMap = new HashMap<String, MicroArraySampleInfo>();
                    }
                }
                MicroArraySampleInfo msi = paramMap.get(columnName);
                if (msi != null) {
                    // Scan_Date is rebuilt from fixed positions: 0-1 are the month, 3-4 the day,
                    // 6-9 the year, and 11 onward the time. The separators at 2, 5 and 10 are
                    // skipped. Month "03" becomes "Mar", so the output is day-Mar-year followed by
                    // the time.
                    if (columnName.equals("Scan_Date")) {
                        String scanDateText = msi.value.trim();
                        if (!scanDateText.equals("")) {
                            try {
                                String[] monthsArray = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                                String month = scanDateText.substring(0, 2);
                                String day = scanDateText.substring(3, 5);
                                String yyyy = scanDateText.substring(6, 10);
                                String hh_mm_ss = scanDateText.substring(11);
                                resultValue = day + "-" + monthsArray[Integer.parseInt(month) - 1] + "-" + yyyy + " " + hh_mm_ss;
                            }
                            catch (Throwable th) {
                                CGHException objCGHException = new CGHException(1000, th);
                                objLogger.error(objCGHException);
                            }
                        }
                    }
                    else {
                        resultValue = msi.value;
                    }
                }
                // When params yield no barcode, including an empty value, the barcode is taken
                // from the workspace's copy of the array.
                if (columnName.equals("FeatureExtractor_Barcode") && resultValue.equals("")) {
                    MicroArray ma = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(microArrayId);
                    if (ma != null) {
                        resultValue = ma.getBarCode();
                    }
                }
            }
        }
        return resultValue;
    }
}
