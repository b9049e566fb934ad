/*
 * Gives the chart tool static helpers in three groups: lists of statistic and parameter column
 * names built from NameForStatsParams, lookup of the name or numeric id of a navigator tree node
 * whose parent is "Queries", "Metric Sets" or "Charts", and two-way translation between stored
 * codes and display labels for a few columns. All state is static and shared by every caller: the
 * cached name lists, the menu bar flag and the last selected tree paths. getCurrentSelectedNodeId
 * and getCurrentSelectedNodeName read the navigator's current selection, while getSelectedNodeId
 * and getSelectedNodeName read only what setLastSelectedPath stored, so until that is called they
 * give null or an empty string.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.persistence.MYSQLDispNamesForStatsParamDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.qccharttool.ui.Chartutility;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.qccharttool.ui.QueryUtility;
import com.telvizo.qccharttool.util.NameForStatsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * This class provides general utilities for QC Chart Tool.
 *
 */

public class QCChartUtil {
	private static Logger objLogger = Logger.getLogger(QCChartUtil.class.getName());
	/**
	 * Null until setLastSelectedPath is first called; the getSelected methods use only its first
	 * element, which must be non-null whenever the array is.
	 */
	private static javax.swing.tree.TreePath[] lastSelectedPath = null;
	private static boolean isMenubarButtonClick = false;
	/**
	 * Cache for getAllParamHeadersNames, filled on first use while empty and never cleared here,
	 * so once it holds entries later changes in NameForStatsParams are not picked up.
	 */
	private static ArrayList listOfParam = new ArrayList();
	/**
	 * Cache for getAllStatsHeaderNames, filled the same way; the local variable of the same name
	 * in getListOfStats shadows it and leaves it untouched.
	 */
	private static ArrayList listOfStats = new ArrayList();
	/**
	 * This method retrieves list of statistics.
	 * 
	 */
	public static  ArrayList<String> getListOfStats() throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getListOfStats"));
		MYSQLDispNamesForStatsParamDAO mysqlDispNameFactory =  new MYSQLDispNamesForStatsParamDAO();
		// Each call builds a new DAO and queries again, since this local list shadows the static
		// field and nothing is cached. The cast expects getValue with the key "AllStats" to return
		// an ArrayList; any other object type throws ClassCastException here, and a null result is
		// passed through.
		ArrayList<String> listOfStats = (ArrayList<String>)mysqlDispNameFactory.getValue(null, "AllStats", null);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getListOfStats"));
		return listOfStats;
	}
	
	/**
	 * This method retrieves last selectedPath.
	 * 
	 */
	public static javax.swing.tree.TreePath[] getLastSelectedPath() {
		return lastSelectedPath;
	}

	/**
	 * This method sets last selectedPath.
	 * 
	 */
	public static void setLastSelectedPath(
			javax.swing.tree.TreePath[] lastSelectedPath) {
		// Only the array reference is kept, so changes the caller later makes to its elements are
		// seen by getSelectedNodeId and getSelectedNodeName.
		QCChartUtil.lastSelectedPath = lastSelectedPath;
	}
	
	/**
	 * This method retrieves list of parameter list which returns ArrayList containing
	 * parameter names displayed on client side as key with its attributes.
	 */
	public static ArrayList getAllParamHeadersNames() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllParamHeadersNames"));
		// The list is refilled whenever it is empty, so if no parameter columns exist, each call
		// rebuilds the type map and still returns an empty list.
		if (listOfParam.size() == 0) {
			HashMap hmParamType = QCChartUtil.getParamTypeMap();
			Set param = hmParamType.keySet();
			// The entries are the map's keys, which getTypeMap fills with column names rather than
			// display names, in unsorted HashMap iteration order.
			listOfParam.addAll(param);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllParamHeadersNames"));
		// A shallow copy is returned so that callers can add or remove entries without altering
		// the shared cache.
		return (ArrayList)listOfParam.clone();
	}
	
	/**
	 * This method retrieves Stats list which returns ArrayList containing
	 * Stats names displayed on client side as key with its attributes.
	 */
	public static synchronized ArrayList getAllStatsHeaderNames() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllStatsHeaderNames"));
		// Because the method is synchronized, the empty check and the fill run as one step for any
		// two threads that call it, so the stats keys are added only once.
		if (listOfStats.size() == 0) {
			HashMap hmStatsType = getStatsTypeMap();
			Set stats = hmStatsType.keySet();
			listOfStats.addAll(stats);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllStatsHeaderNames"));
		return (ArrayList)listOfStats.clone();
	}

	/**
	 * This method returns the Stats type map: the type of each statistics column, by column name.
	 */	
	public static HashMap<String, String> getStatsTypeMap() {
		return getTypeMap(true);
	}
	
	/**
	 * This method returns the parameter type map: the type of each parameter column, by column
	 * name.
	 */
	public static HashMap<String, String> getParamTypeMap() {
		return getTypeMap(false);
	}

	/**
	 * Walks every display name, maps it to its column name and keeps the column only when its stat
	 * flag matches isStat, storing the type that NameForStatsParams gives for that column with a
	 * null second argument. Example: a display name whose column C is flagged as a statistic lands
	 * in the map for isStat true, keyed by C, and is left out of the map for false. Several
	 * display names sharing one column give a single entry.
	 */
	private static HashMap<String, String> getTypeMap(boolean isStat) {
		HashMap<String, String> hmType = new HashMap<String, String>();
		for (String displayName : NameForStatsParams.getAllDisplayNames()) {
			String columnName = NameForStatsParams.getColumnFromDisplayName(displayName);
			if (NameForStatsParams.getIsStat(columnName) == isStat) {
				hmType.put(columnName, NameForStatsParams.getType(columnName, null));
			}
		}
		return hmType;
	}
	
	/**
	 * This method returns true or false for edit Menubar button.
	 */
	public static boolean isMenubarButtonClick() {
	  objLogger.debug("get isMenubarEditButtonClick = "+isMenubarButtonClick);                 
      return isMenubarButtonClick;
    }
	
	/**
	 * This method sets the status of edit Menubar Button.
	 */
    
	public static void setMenubarButtonClick(boolean isMenubarButtonClick) {
	  objLogger.debug("set isMenubarEditButtonClick to "+isMenubarButtonClick);                
      // This single static flag is shared by every caller and changed only here, so it keeps the
      // last value set until the next call.
      QCChartUtil.isMenubarButtonClick = isMenubarButtonClick;
    }
    
	/**
	 * This method retrieves the id of the node currently selected in the
	 * navigator tree under the specified parentID.
	 */
    public static Integer getCurrentSelectedNodeId(String parentId)
	  {
      objLogger.debug(CGHUtil.getDebugMsg(1130, "getCurrentSelectedNodeId"));

      // With no current selection the method returns null at once, before the 1131 debug message
      // is written.
      if (DefaultNavigatorPanelTree.currentSelectedNode == null)
		return null;
      // Only the first selected path is used; a non-null array must hold at least one element,
      // because index 0 is read directly.
      TreePath[] selectedPath = (TreePath[])DefaultNavigatorPanelTree.currentSelectedNode.get("selPaths");
      TreePath  tp = null;
      TreePath  parentTp = null;
      TreePath pathselected[] = null;
                
      if(selectedPath!=null && selectedPath[0]!=null)
      {
        pathselected = selectedPath;
        tp = selectedPath[0];
        // The parent path stays null when there is no selected path or the first path holds only
        // its root, which leads to the final else branch and a null result.
        parentTp = tp.getParentPath();
      }
      
      if(parentTp!=null)
      {
          CGHDefaultMutableTreeNode parentTpObject = 
              (CGHDefaultMutableTreeNode) parentTp.getLastPathComponent();
          String parentNodeName = parentTpObject.getId();
          
          // The parent's id must match parentId exactly, case included; otherwise the method
          // returns null without fetching any name table.
          if(parentNodeName.equals(parentId))
          {
                CGHDefaultMutableTreeNode selectedTreeNode 
                    = (CGHDefaultMutableTreeNode)pathselected[0].getLastPathComponent();
                String selectedNode = selectedTreeNode.getId();
                
                // Each of the three parent ids has a branch of the same form: fetch a Properties
                // table from node name to id text, look up the selected node's name and parse the
                // id. Example: if the query table maps "Daily" to "7", selecting node "Daily"
                // under "Queries" returns 7. Any other parentId matches no branch and yields null.
                if(parentId.equals("Queries"))
                {                  
                  if(selectedNode!=null)
                 {              
                  QueryUtility qEngFact = new QueryUtility();
                  Properties properties =null;
                            
                    // A CGHException from the lookup is dropped and properties stays null, so the
                    // result is null rather than an error.
                    try {
                        properties = qEngFact.getAllQueryNames();
                    } catch (CGHException e) {
                       
                    }           
                                    
                  objLogger.debug(CGHUtil.getDebugMsg(1131, "getCurrentSelectedNodeId"));
                  String nodeId = null;
                  
                  try{
                  
                  if(properties!=null){
                  nodeId = properties.getProperty(selectedNode);
                  }
                  
                  }catch(Exception ex){
                   
                  }
                 
                    // parseInt lies outside the try blocks, so an id text that is not a decimal
                    // integer propagates NumberFormatException to the caller.
                    if(nodeId!=null)
                  return Integer.parseInt(nodeId);
                 }
                }
                
                // These checks are separate ifs, but parentId can equal only one of the three
                // literals, so at most one branch runs.
                if(parentId.equals("Metric Sets"))
                {
                  if(selectedNode!=null)
                 {
                  MetricSetUtility metricSetFactory = new MetricSetUtility();
                  Properties mtSetnames = null;
                  
            
                    try {
                        mtSetnames = metricSetFactory.getListOfMetricSetNames();
                    } catch (CGHException e) {
                        
                       
                    }
                  objLogger.debug(CGHUtil.getDebugMsg(1131, "getCurrentSelectedNodeId"));
                  String nodeId = null;
                  
                  try{
                    
                  if(mtSetnames!=null){
                    nodeId = mtSetnames.getProperty(selectedNode);
                  }
                  
                  }catch(Exception ex){
                   
                  }
                 
                  if(nodeId!=null)
                  return Integer.parseInt(nodeId);
                 }
                }
                
                if(parentId.equals("Charts"))
                { 
                  
                  if(selectedNode!=null)
                 {
                  Chartutility charUtility = new Chartutility();
                  Properties chartNames =null;
                  
                    try {
                        chartNames = charUtility.getListOfCharts();
                    } catch (CGHException e) {
                        
                    }
                  objLogger.debug(CGHUtil.getDebugMsg(1131, "getCurrentSelectedNodeId"));
                  String nodeId = null;
                  
                  try{
                    
                  if(chartNames!=null){
                    nodeId = chartNames.getProperty(selectedNode);
                  }
                  
                  }catch(Exception ex){
                   
                  }
                  
                  if(nodeId!=null)
                  return Integer.parseInt(nodeId);
                 }
                }
              }
      else
      {
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getCurrentSelectedNodeId"));
        return null;
      }
      
      // Reached when the parent matched but no id was found, or when parentId named none of the
      // three tables; after a lookup that found no id, the 1131 message was already logged inside
      // the branch, so it appears twice.
      objLogger.debug(CGHUtil.getDebugMsg(1131, "getCurrentSelectedNodeId"));
     
      return null;
	  }
      else
      {
        // a selected node without parent returns without the exit message
        if(pathselected!=null)
          return null;
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getCurrentSelectedNodeId"));
        return null;
      }
  }

	/**
	 * This method retrieves the name of the node currently selected in the
	 * navigator tree under the specified parentID.
	 */
    
    public static String getCurrentSelectedNodeName(String parentId)
	{
      // Every failure here gives an empty string rather than null, but a matched node is returned
      // as its getId value, which may itself be null.
      objLogger.debug(CGHUtil.getDebugMsg(1130, "getCurrentSelectedNodeName"));
      if (DefaultNavigatorPanelTree.currentSelectedNode == null)
		return "";
	  TreePath[] selectedPath = (TreePath[])DefaultNavigatorPanelTree.currentSelectedNode.get("selPaths");
      TreePath  tp = null;
      TreePath  parentTp = null;
      TreePath pathselected[] = null;
                
      if(selectedPath!=null && selectedPath[0]!=null)
      {
        pathselected = selectedPath;
        tp = selectedPath[0];
        parentTp = tp.getParentPath();
      }
      if(parentTp!=null)
      {
          CGHDefaultMutableTreeNode parentTpObject 
              = (CGHDefaultMutableTreeNode) parentTp.getLastPathComponent();
          
          String parentNodeName = parentTpObject.getId();
          
          if(parentNodeName.equals(parentId))
          {
                CGHDefaultMutableTreeNode selectedTreeNode 
                    = (CGHDefaultMutableTreeNode)pathselected[0].getLastPathComponent();
                 
                String selectedNode = selectedTreeNode.getId();
                  objLogger.debug(CGHUtil.getDebugMsg(1131, "getCurrentSelectedNodeName"));
                  return selectedNode;             
              }
      else
      {
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getCurrentSelectedNodeName"));
        return "";
      }
	  }
      else
      {
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getCurrentSelectedNodeName"));
        return "";
      }
  }

	/**
	 * This method retrieves the id of the node in the last selected path
	 * under the specified parentID.
	 */
    
    public static Integer getSelectedNodeId(String parentId)
	  {
      objLogger.debug(CGHUtil.getDebugMsg(1130, "getSelectedNodeId"));
      // Reads the paths stored by setLastSelectedPath instead of the navigator's current selection
      // and, unlike getCurrentSelectedNodeId, uses the first element without a null check.
      TreePath[] selectedPath = QCChartUtil.getLastSelectedPath();
      TreePath  tp = null;
      TreePath  parentTp = null;
      TreePath pathselected[] = null;
      String selectedNode = null;
                
      if(selectedPath!=null)
      {
        pathselected = selectedPath;
        tp = selectedPath[0];
        parentTp = tp.getParentPath();
        // When the stored path is only a root, selectedNode stays null, yet the branch for
        // parentId still fetches its name table; the null check before getProperty then leaves the
        // result null.
        if(parentTp!=null)
        {
          CGHDefaultMutableTreeNode parentTpObject 
              = (CGHDefaultMutableTreeNode) parentTp.getLastPathComponent();
          
          String parentNodeName = parentTpObject.getId();
          
          // A selection under another parent returns null early, so no name table is fetched.
          if(!parentNodeName.equals(parentId))
          {
            objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
            return null;
          }
                CGHDefaultMutableTreeNode selectedTreeNode 
                    = (CGHDefaultMutableTreeNode)pathselected[0].getLastPathComponent();
                 
                selectedNode = selectedTreeNode.getId();
        }
                
                if(parentId.equals("Queries"))
                {
                  QueryUtility qEngFact = new QueryUtility();
                  Properties properties =null;
                  
                    try {
                        properties = qEngFact.getAllQueryNames();
                    } catch (CGHException e) {
                        
                    }
                  objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
                  String nodeId = null;
                  // Here getProperty is not wrapped in a try block, and a non-numeric id text from
                  // the table again makes parseInt throw NumberFormatException.
                  if(properties!=null && selectedNode!=null){
                    nodeId = properties.getProperty(selectedNode);
                  
                    if(nodeId!=null)
                    return Integer.parseInt(nodeId);
                  }
                }
                  if(parentId.equals("Metric Sets"))
                  {
                    MetricSetUtility metricSetFactory = new MetricSetUtility();
                    Properties mtSetnames = null;
                    
                      try {
                          mtSetnames = metricSetFactory.getListOfMetricSetNames();
                      } catch (CGHException e) {
                      }
                    objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
                    String nodeId = null;
                    
                    if(mtSetnames!=null && selectedNode!=null){
                    nodeId = mtSetnames.getProperty(selectedNode);
                    
                    if(nodeId!=null)
                    return Integer.parseInt(nodeId);
                    }
                  }
                  if(parentId.equals("Charts"))
                  {
                    Chartutility charUtility = new Chartutility();
                    Properties chartNames =null;
                    
                      try {
                          chartNames = charUtility.getListOfCharts();
                      } catch (CGHException e) {
                        
                      }
                    objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
                    String nodeId = null;
                    
                    if(chartNames!=null && selectedNode!=null){
                      nodeId = chartNames.getProperty(selectedNode);
                    
                    if(nodeId!=null)
                    return Integer.parseInt(nodeId);
                    }
                  }
      objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
      return null;
	  }
      else
      {
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeId"));
        return null;
      }
    }
    
	/**
	 * This method retrieves the name of the node in the last selected path
	 * under the specified parentID.
	 */
	public static String getSelectedNodeName(String parentId)
	{
      objLogger.debug(CGHUtil.getDebugMsg(1130, "getSelectedNodeName"));
      // Follows the same steps as getCurrentSelectedNodeName but on the stored last selection;
      // with nothing stored the result is an empty string.
      TreePath[] selectedPath = QCChartUtil.getLastSelectedPath();
      TreePath  tp = null;
      TreePath  parentTp = null;
      TreePath pathselected[] = null;
                
      if(selectedPath!=null)
      {
        pathselected = selectedPath;
        tp = selectedPath[0];
        parentTp = tp.getParentPath();
      }
      if(parentTp!=null)
      {
          CGHDefaultMutableTreeNode parentTpObject 
              = (CGHDefaultMutableTreeNode) parentTp.getLastPathComponent();
          String parentNodeName = parentTpObject.getId();
          
          if(parentNodeName.equals(parentId))
          {
                CGHDefaultMutableTreeNode selectedTreeNode 
                    = (CGHDefaultMutableTreeNode)pathselected[0].getLastPathComponent();
                String selectedNode = selectedTreeNode.getId();
                  objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeName"));
                  return selectedNode;
          }
      else
      {
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeName"));
        return "";
      }      
	  }
      else
      {
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getSelectedNodeName"));
        return "";
      }
    }
    
	/**
	 * This method returns column name mapping based on value under specified column name.
	 */
	public static String getColumnName(String columnName, String value)
		{
		
		
		// Turns a stored code into its display label for three columns; an unknown code becomes an
		// empty string, and any other column name returns the value unchanged. Example:
		// ("ColorMode", "1") gives "2-Color" and ("QCReportType", "9") gives "". columnName must
		// be non-null, and value must be non-null for QCReportType and ColorMode, since equals is
		// called on them.
		if(columnName.equals("QCReportType"))
		{
			if(value.equals("0"))
				value = "Gene Expression";
			else if(value.equals("1"))
				value = "CGH";
			else if(value.equals("2"))
				value = "miRNA";
			else if(value.equals("3"))
				value = "Location Analysis";
			else if(value.equals("4"))
				value = "Streamlined CGH";
			else
				value = "";
		}
		else if(columnName.equals("ColorMode"))
		{
			
			if(value.equalsIgnoreCase("0"))
			    value = "1-Color";
			else if(value.equalsIgnoreCase("1"))
			    value = "2-Color";
			else
				value = "";
		}
		else if(columnName.equals("Status"))
		{
			
			// Status codes are translated by CGHUtil.getExtractionStatusValue rather than by a
			// table here, and its result is returned as is.
			value = CGHUtil.getExtractionStatusValue(value);
		}
		return value;
		}
	
	/**
	 * This method returns column value mapping based on column name.
	 */
	public static String getColumnValue(String columnName,String value)
	{
		
		// Reverses getColumnName for the same columns, mapping a label back to its code; an
		// unknown label gives an empty string. Both "Location Analysis" and "LocationAnalysis"
		// give "3", which getColumnName turns back into "Location Analysis".
		if(columnName.equals("QCReportType"))
		{
			if(value.equals("Gene Expression"))
				value = "0";
			else if(value.equals("CGH"))
				value = "1";
			else if(value.equals("miRNA"))
				value = "2";
			else if((value.equals("Location Analysis")) || 
					(value.equals("LocationAnalysis")))
				value = "3";
			else if(value.equals("Streamlined CGH"))
				value = "4";
			else
				value = "";
		}
		else if(columnName.equals("ColorMode"))
		{
			// Colour labels match in any case, so "2-COLOR" gives "1", while QCReportType and
			// Status labels must match case exactly.
			if(value.equalsIgnoreCase("1-Color"))
				value = "0";
			else if(value.equalsIgnoreCase("2-Color"))
				value = "1";
			else
				value = "";
		}
		else if(columnName.equals("Status"))
		{
			// Example: "Warning" gives "3" and "NA" gives "-1"; "EXTRACTED" matches only when
			// written in capitals.
			if(value.equals("Success"))
				value = "1";
			else if(value.equals("Error"))
				value = "2";
			else if(value.equals("Warning"))
				value = "3";
			else if(value.equals("Imported"))
				value = "4";
			else if(value.equals("EXTRACTED"))
				value = "5";
			else if(value.equals("NA"))
				value = "-1";
			else
				value = "";
		}
		// Column names other than the three handled return the value unchanged, as in
		// getColumnName.
		return value;
	}
    
}
