package com.telvizo.qccharttool.metricsevaluation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates each extraction against one metric set. Metric expressions name data columns.
 * expressionMakeReady wraps every name as #name#, and the markers are later swapped for column
 * values before ExpressionEvaluator computes the number.
 */
public class EvaluationEngine {

	public static final char splChar = '#';
	/**
	 * Positions are fixed: 0 is outside a limit, 1 Good, 2 Excellent, 3 NA (no value or no
	 * limits). Code below indexes this array, so reordering it changes every status.
	 */
	public static final String QcMetricResultStatus[] = {"Evaluate", "Good", "Excellent", "NA"};
	EvaluationData evaluationDataObject = null;
	public EvaluationData getEvaluationDataObject() {
		return evaluationDataObject;
	}

	public ResultData getResult() {
		return result;
	}

	public void setEvaluationDataObject(EvaluationData evaluationDataObject) {
		this.evaluationDataObject = evaluationDataObject;
	}

	public void setResult(ResultData result) {
		this.result = result;
	}

	/**
	 * evaluate() adds to this object and never clears it, so a second call adds to the first
	 * call's results.
	 */
	ResultData result = new ResultData();
	
	/**
	 * Evaluates the metric set against every extraction in the extraction set.
	 * 
	 * @return the collected results
	 */
	public ResultData evaluate() {

		ExtractionSetData extSetData = evaluationDataObject
				.getExtractionSetDataObject();
		HashMap<String, ExtractionData> extSetMap = extSetData.getData();
		Iterator iterator = extSetMap.keySet().iterator();
		while (iterator.hasNext()) {
			ExtractionData extData = extSetMap.get(iterator.next());
			EvaluateSingleArray(extData);
		}
		return result;
	}
	
	private void EvaluateSingleArray(ExtractionData extData) {
		MetricSetEntity metricSet = evaluationDataObject.getMetricSetObject();
		ExtractionResult singleResult = new ExtractionResult();
		singleResult.setMetricSetName(metricSet.getGroupName());	
		
		try {
			HashMap metricsMap=metricSet.getMetricsMap();
			HashMap thresholdMap=metricSet.getThresholdsMap();
			Iterator iterator = metricsMap.keySet().iterator();
			while (iterator.hasNext()) 
			{
				MetricEntity metric = (MetricEntity) metricsMap.get(iterator.next());
				// Every threshold whose metric id matches produces its own result under the same
				// metric name.
				Iterator iterator2 = thresholdMap.keySet().iterator();
				boolean isThresholdFound=false;
				while(iterator2.hasNext())
				{	
					ThresholdEntity threshold = (ThresholdEntity) thresholdMap.get(iterator2.next());
					if(threshold.getMetricId().equals(metric.getMetricId()))
					{
						MetricResult metricresult = EvaluateMetric(metric,threshold,extData);
						singleResult.addResult(metric.getMetricName(),metricresult);
						isThresholdFound=true;
					}
				}
				// With no matching threshold the metric is still evaluated, against an empty
				// ThresholdEntity. When all its limits are null, getStatusResult yields NA.
				if (!isThresholdFound) {
					MetricResult metricresult = EvaluateMetric(metric,new ThresholdEntity(),extData);
					singleResult.addResult(metric.getMetricName(),metricresult);
				}
			}
			// An exception above, such as a metric set without metrics, skips this line and
			// drops the extraction from result.
			result.addData(extData.getExtractionName(), singleResult);
		} catch (Exception e) {
			e.printStackTrace();
			}
	}
	
	/**
	 * @param metric
	 * @param threshold
	 * @param extData
	 * @return
	 * Method to evaluate the expression stored in metric object and return the result
	 */
	private MetricResult EvaluateMetric(MetricEntity metric,ThresholdEntity threshold,ExtractionData extData)
	{
		String expression = metric.getExpression();
		
		try {
			expression = expressionMakeReady(expression);
		} catch (RuntimeException e) {
			// An expression that cannot be prepared, such as an Abs without its brackets, gives NA.
			return new MetricResult(null, QcMetricResultStatus[3], metric.getMetricName(), threshold.getLowerLimitValue(),
					threshold.getLowerWarningLimitValue(), threshold.getUpperWarningLimitValue(), threshold.getUpperLimitValue());
		}
		
		// Example: "a+b" arrives as "#a#+#b#", and with a=2 and b=3 the loop leaves "2+3".
		// replaceAll substitutes every occurrence of a column at once.
		for (int i = 0; i < expression.length(); i++) 
		{
			String columnName = "";
			if (expression.charAt(i) == splChar) 
			{
				for (int j = i + 1; j < expression.length(); j++)
				{
					if (expression.charAt(j) == splChar) 
					{
						// Moves i past the opening marker. The text at that position now starts
						// with the substituted value.
						i = i + 1;
						DataValue value = extData.getData().get(columnName);
						String col = splChar + columnName + splChar;
						if(value!=null)
						{
							String columnValue=value.getValue();
							if(columnValue!=null)
							{
								expression = expression.replaceAll(col, columnValue);
							}
							else
							{
								// A column present with a null value gives NA with a null metric
								// value, and the remaining columns are not examined.
								return new MetricResult(
										null,
									QcMetricResultStatus[3],
									metric.getMetricName(), threshold.getLowerLimitValue(),
									threshold.getLowerWarningLimitValue(),
									threshold.getUpperWarningLimitValue(), threshold.getUpperLimitValue());
							}
							break;
						}
						else
						{
							// A column missing from the extraction ends evaluation the same way.
							return new MetricResult(
									null,
									QcMetricResultStatus[3],
									metric.getMetricName(), threshold.getLowerLimitValue(),
									threshold.getLowerWarningLimitValue(),
									threshold.getUpperWarningLimitValue(), threshold.getUpperLimitValue());
						}
					} 
					else
					{
						columnName = columnName + expression.charAt(j);
						continue;
					}
				}
			}
		}
		// An expression the evaluator rejects has no value and gives NA.
		Double metricValue = expressionEvaluate(expression);
		String status = metricValue == null ? QcMetricResultStatus[3] : getStatusResult(metricValue, threshold);
		return new MetricResult(
				metricValue,
				status,
				metric.getMetricName(), threshold.getLowerLimitValue(),
				threshold.getLowerWarningLimitValue(),
				threshold.getUpperWarningLimitValue(), threshold.getUpperLimitValue());
	}

	/**
	 * 
	 * @param expression
	 * @return
	 * Replaces the column names in the expression with numbers and evaluates it,
	 * returning the evaluator's status code
	 */
	public int validateExpression(String expression)
	{
		// Each marker is replaced by a number taken from the scan position, only so the expression
		// parses. Example: "#a#+#b#" becomes "1+3". Returns 0 ok, 1 unbalanced parentheses, 3
		// invalid operand, 4 evaluation error.
		expression = expressionMakeReady(expression);
				
		for (int i = 0; i < expression.length(); i++) 
		{
			String columnName = "";
			if (expression.charAt(i) == splChar) 
			{
				for (int j = i + 1; j < expression.length(); j++)
				{
					if (expression.charAt(j) == splChar) 
					{
						i = i + 1;
						String col = splChar + columnName + splChar;
						expression = expression.replaceAll(col, (Integer.valueOf(i)).toString());
						break;
					}
					else
					{
						columnName = columnName + expression.charAt(j);
					}
				}
			}
		}
		ExpressionEvaluator evaluator = new ExpressionEvaluator();  	
    	return evaluator.calculateDouble(expression);
    	
	}
	
	/**
	 * 
	 * @param expression
	 * @return
	 * 	Evaluates the expression by calling expressionEvaluator and returns a double value, or null
	 * 	when the evaluator rejects the expression
	 */
	private Double expressionEvaluate(String expression)
	{
		ExpressionEvaluator evaluator = new ExpressionEvaluator();  	
    	if (evaluator.calculateDouble(expression) != 0)
    		return null;
    	return evaluator.result;
	}
	/**
	 * 
	 * @param metricValue
	 * @param threshold
	 * @return
	 * Makes the comparisons of Metric value against the Threshold and returns the status
	 */
	private String getStatusResult(Double metricValue, ThresholdEntity threshold)
	{
		// Limits are collected top-down with one status per band. status has one more entry than
		// limit, the middle band sitting between upper and lower limits. Example with UL=10,
		// UWL=8, LWL=2, LL=0: 11 is Evaluate, 9 Good, 5 Excellent, 1 Good, -1 Evaluate.
		List<Double> limit = new ArrayList<Double>();
    	List<String> status = new ArrayList<String>();
		List<Boolean> direction = new ArrayList<Boolean>();

		if(threshold.getUpperLimitValue() != null)
		{
			limit.add(threshold.getUpperLimitValue());
			status.add(QcMetricResultStatus[0]);
			direction.add(true);
		}
		if(threshold.getUpperWarningLimitValue() != null)
		{
			limit.add(threshold.getUpperWarningLimitValue());
			status.add(QcMetricResultStatus[1]);
			direction.add(true);
		}

		status.add(getGoodOrExcellent(threshold));
		
		if(threshold.getLowerWarningLimitValue() != null)
		{
			limit.add(threshold.getLowerWarningLimitValue());
			status.add(QcMetricResultStatus[1]);
			direction.add(false);
		}
		
		if(threshold.getLowerLimitValue() != null)
		{
			limit.add(threshold.getLowerLimitValue());
			status.add(QcMetricResultStatus[0]);
			direction.add(false);
		}
		
		if(limit.size() == 0)
    	{
    		return QcMetricResultStatus[3];
    	}

		// The first test that passes wins, so limits are expected to descend from upper to lower.
		// A lower limit at limit[k] returns status[k], the band just above it.
		if(compare(metricValue,limit.get(0),direction.get(0)) == true)
		{
			return status.get(0);
		}
				
		for(int i = 0; i < limit.size() - 1; i++)
		{
			if(compare(metricValue,limit.get(i+1),direction.get(i+1)) == true)
			{
				return status.get(i+1);
			}
		}
		
		// Below every lower limit, or when only upper limits are set and none is exceeded, the
		// last band applies.
		return status.get(status.size() - 1);
	}

	/**
	 * Upper limits are strict and lower limits inclusive, so a value exactly on a limit counts as
	 * inside it: with an upper limit of 10, 10 is not over. Both arguments are unboxed and must be
	 * non-null.
	 */
	public Boolean compare(Double value, Double threshold, Boolean direction)
    {
    	//direction true: true if value is greater than threshold
    	if(direction == true)
    	{
    		if(value > threshold)
    		{
    			return true;
    		}
    		else
    		{
    			return false;
    		}
    	}
    	//direction false: true if value is greater than or equal to threshold
    	else
    	{
    		if(value >= threshold)
    		{
    			return true;
    		}
    		else
    		{
    			return false;
    		}
    	}
    }

	/**
	 * Column names become #name#. Max(x, y) and Min(x, y) become (x > y) and (x < y), whose
	 * operators return the larger and smaller operand. Abs(x) becomes ( 0 operator_ABS (x)).
	 * Example: "Max(a, b)" becomes "(#a# >  #b#)".
	 */
	public String expressionMakeReady(String expression)
	{
		expression = expression.trim();
		// Inside the class, +-/ is a character range that also covers ',' and '.', so "1.5" splits
		// into "1" and "5". Both parse as numbers and are left alone.
		String delims = "[ ,+-/*()]+";
		String[] tokens = expression.split(delims);
		List<String> colList = new ArrayList<String>();
		
		
		//convert the column names to #columnName#
		String columnName;
		for (int i = 0; i < tokens.length; i++) 
		{
			if(tokens[i].equalsIgnoreCase("Min") == true || tokens[i].equalsIgnoreCase("Max") == true || tokens[i].equalsIgnoreCase("Abs") == true)
				continue;
			
			try
			{
				Double.parseDouble(tokens[i]);
			}
			catch (NumberFormatException e)
			{
				columnName = splChar+tokens[i]+splChar;
				// Each distinct name is wrapped once. replaceAll already reaches every occurrence
				// that stands between delimiters, so not the inside of a longer name or of
				// Max, Min or Abs, and a second pass would double the markers.
				if(!tokens[i].equals("") && !colList.contains(tokens[i]))
				{
					expression = expression.replaceAll("(?<![^ ,+-/*()])" + Pattern.quote(tokens[i]) + "(?![^ ,+-/*()])", columnName);
					colList.add(tokens[i]);				
				}
			}
		}
		
		
		
		//parse and replace min max and absolute
		String delimsReady = "[ +-/*()]+";
		// The same range covers ',' here, so the commas of Max and Min split tokens too.
		String[] tokensReady = expression.split(delimsReady);
		boolean isMin = false;
		boolean isMax = false;
		boolean isAbs = false;
		for (int i = 0; i < tokensReady.length; i++) 
		{
			if(tokensReady[i].equalsIgnoreCase("Min") == true)
			{
				// A pending Max stays pending: this Min is inside its first argument.
				isMin = true;
				if(isAbs == false)
				{
					isAbs = false;
				}
			}
			else if(tokensReady[i].equalsIgnoreCase("Max") == true)
			{
				isMin = false;
				isMax = true;
				if(isAbs == false)
				{
					isAbs = false;
				}
			}
			else if(tokensReady[i].equalsIgnoreCase("Abs") == true)
			{
				isAbs = true;
				if(isMin == false)
				{
					isMin = false;
				}
				if(isMax == false)
				{
					isMax = false;
				}
			}
			else if(isMax || isMin || isAbs)
			{
				String expressionTemp = "";
				
					// The first comma and the first "Min" or "Max" (or else "min", "max") left in
					// the text are rewritten, so calls are consumed left to right; a Min inside the
					// first argument of a Max holds the first comma, so it goes first.
					if(isMin){
						expression = expression.replaceFirst(",", " < ");
						expressionTemp = expression.replaceFirst("Min", "");
						if(expressionTemp.equalsIgnoreCase(expression)){
							expression = expression.replaceFirst("min", "");
						}else{
							expression = expressionTemp;
						}
						isMin = false;
					}
					
					if(isMax)	{
						expression = expression.replaceFirst(",", " > ");
						expressionTemp = expression.replaceFirst("Max", "");
						if(expressionTemp.equalsIgnoreCase(expression)){
							expression = expression.replaceFirst("max", "");
						}else{
							expression = expressionTemp;
						}
						isMax = false;
					}
					
					// rewrite Abs(x) using the evaluator's absolute-value operator
					if(isAbs)
					{
						// "Abs", in any case, must be directly followed by its '('. After the name is
						// removed, indexOf points at that parenthesis, and the inner text runs to its
						// matching ')'. The leading 0 fills the operator's left operand. Example:
						// "Abs(#a#-#b#)" becomes "( 0 operator_ABS (#a#-#b#))".
						Matcher keyword = Pattern.compile("(?<![^ +-/*()])(?i)abs\\(").matcher(expression);
						keyword.find();
						int indexOf = keyword.start();
						
						expression = expression.substring(0, indexOf) + expression.substring(indexOf + 3);
						String beforeAbs = expression.substring(0, indexOf); 
						
						
						int closeParenIndex = getAbsoluteExpressionEndPosition(expression, indexOf);
						
						
						String absArgument = expression.substring(indexOf + 1, closeParenIndex); 
						
						String afterAbs= expression.substring(closeParenIndex + 1);
						
						
						expression = beforeAbs + "( 0 " + ExpressionEvaluator.operator_ABS + " (" + absArgument + "))" + afterAbs;
						
						isAbs = false;
					}
            }
		}
		
		return expression;
	}
	
	/**
	 * Returns the index of the ')' closing the parenthesis at indexOf, skipping nested pairs, or 0
	 * when none is found. Example: "(a*(b))" with indexOf 0 gives 6.
	 */
	public int getAbsoluteExpressionEndPosition(String expression, int indexOf)
	{		
				
		int depth = 0;
			for (int i = indexOf+1; i < expression.length(); i++ )
			{			
				char ch=expression.charAt(i);

				if (ch=='('){

					depth =depth+1;
				}
				
				if (ch==')')
				{

					if(depth == 0)
					{
						return i;	
					}
					depth=depth-1;
				}
			}
			return 0;
	}

	public Double[] evaluateExpression(String expression) {

		ExtractionSetData extSetData = evaluationDataObject
				.getExtractionSetDataObject();
		HashMap<String, ExtractionData> extSetMap = extSetData.getData();
		Iterator iterator = extSetMap.keySet().iterator();
		
		// One slot per extraction in HashMap iteration order, which is unspecified. A slot stays
		// null when evaluation throws or the evaluator rejects the expression.
		Double data[] = new Double[extSetMap.size()];
		int i = 0;
		while (iterator.hasNext()) {
			ExtractionData extData = extSetMap.get(iterator.next());
			data[i] = EvaluateSingleArrayForExpressionOnly(extData, expression);
			i++;
		}
		return data;
	}
	private Double EvaluateSingleArrayForExpressionOnly(ExtractionData extData, String expression)
	{
		Double ans = null;
		try {
				ans = EvaluateMetric(extData,expression);
			
		} catch (Exception e) {
			e.printStackTrace();
			}
		return ans;
	}
	
	/**
	 * @param extData
	 * @param expression
	 * @return
	 * Method to evaluate the given expression and return the value
	 */
	private Double EvaluateMetric(ExtractionData extData, String expression)
	{
		// Each #name# is replaced by that column's value in extData; a missing column or a null
		// value counts as 0.
		expression = expressionMakeReady(expression);
		
		for (int i = 0; i < expression.length(); i++) 
		{
			String columnName = "";
			if (expression.charAt(i) == splChar) 
			{
				for (int j = i + 1; j < expression.length(); j++)
				{
					if (expression.charAt(j) == splChar) 
					{
						i = i + 1;
						DataValue value = extData.getData().get(columnName);
						String col = splChar + columnName + splChar;
						if(value!=null)
						{
							String columnValue=value.getValue();
							if(columnValue!=null)
							{
								expression = expression.replaceAll(col, columnValue);
							}
							else
							{
								expression = expression.replaceAll(col, "0.0000");
							}
							break;
						}
						else
						{
							expression = expression.replaceAll(col, "0.0000");
							break;
						}
					} 
					else
					{
						columnName = columnName + expression.charAt(j);
						continue;
					}
				}
			}
		}

		return expressionEvaluate(expression);
	}
	
	public static String[] getResultStatus(){
		return QcMetricResultStatus;
	}

	/**
	 * Bit flags: upper limit 8, upper warning 4, lower warning 2, lower limit 1. The middle band
	 * is Good when only hard limits are set (1, 8 or 9) and Excellent once a warning limit exists.
	 * Example: upper and lower limits give 9, Good; upper limit plus upper warning give 12,
	 * Excellent.
	 */
	private String getGoodOrExcellent(ThresholdEntity threshold){
		int limitMask = 0;
		if(threshold.getUpperLimitValue() != null){
			limitMask = limitMask + 8;
		}
		if(threshold.getUpperWarningLimitValue() != null){
			limitMask = limitMask + 4 ;
		}
		if(threshold.getLowerWarningLimitValue() != null){
			limitMask = limitMask + 2;
		}
		if(threshold.getLowerLimitValue() != null){
			limitMask = limitMask + 1;
		} 

        if (limitMask == 1 || limitMask == 8 || limitMask == 9) 
        {
           return QcMetricResultStatus[1];
        }
        else
        {
        	return QcMetricResultStatus[2];
        }
		
	}
	
}
