package com.telvizo.qccharttool.metricsevaluation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* <h1>EvaluationEngine</h1>
*  The EvaluationEngine takes Expression and threshold and gives
*  the result of that particular Expression, calling different other
*  classes of the evaluation package.
*  Inputs: EvaluationData Object.
*  Outputs: Results - of all ExtractionData elements in the Evaluation Data Object, 
  * ie.... For a Multi array experiment, results for each array.
* <b>Note:</b> Requires the ExpressionEvaluator class to function properly.
*/
public class EvaluationEngine {
	/**
	 * Must be set before Evaluate or EvaluateExpression; both dereference it directly.
	 */
	EvaluationData evaluationDataObject;
	ResultData result = new ResultData();
	/**
	 * Statuses are picked by index: 0 Evaluate, 1 Good, 2 Excellent, 3 NA. getResultStatus exposes
	 * this same array.
	 */
	final static String[] resultStatus = {"Evaluate","Good","Excellent","NA"};

	/**
	 *
	 * @return		The EvaluationData Object.
	 */
	public EvaluationData getEvaluationDataObject() {
		return evaluationDataObject;
	}

	/**
	 *
	 * @return		Results Data object.
	 */
	public ResultData getResult() {
		return result;
	}

	/**
	 *
	 * @param evaluationDataObject sets the Evaluation Data 
	 */
	public void setEvaluationDataObject(EvaluationData evaluationDataObject) {
		this.evaluationDataObject = evaluationDataObject;
	}

	/**
	 *
	 * @param result set the result of the evaluation.
	 */
	public void setResult(ResultData result) {
		this.result = result;
	}

	/**
	 * Calls the main Evaluation Method.
	 * @return          result data object.
	 */
	public ResultData Evaluate(){
		// Adds one outcome per extraction to the result field. That field is created once and not
		// replaced here, so repeated calls add to the same ResultData.
		ExtractionSetData extSetData = evaluationDataObject.getExtractionSetDataObject();
	 	HashMap<String,ExtractionData>  extSetMap = extSetData.getData();//Map of extractions.
	 	for(Iterator iterator = extSetMap.keySet().iterator(); iterator.hasNext();) {
				Object key = iterator.next();
				ExtractionData extData = extSetMap.get(key);
				EvaluateSingleArray(extData);
		}
		return result;

	}



	/**
	 * Uses Expression evaluator and calculates every result.
	 * @param extData  Extraction Data object Passed on from previous method.
	 */
	private void EvaluateSingleArray(ExtractionData extData){
		 // A metric is evaluated once per threshold whose metricId matches, so several matches add
		 // several results under the same metric name. A metric with no match is evaluated against
		 // a new ThresholdEntity.
		 MetricSetEntity metricSet = evaluationDataObject.getMetricSetObject();
		 ExtractionResult singleResult = new ExtractionResult();
		 singleResult.setMetricSetName(metricSet.getGroupName());
		 try {
		  HashMap metricsMap = metricSet.getMetricsMap();
		  HashMap thresholdMap = metricSet.getThresholdsMap();
		  for(Iterator iterator = metricsMap.keySet().iterator(); iterator.hasNext();) {
				  Object key = iterator.next();
				  MetricEntity metric = (MetricEntity) metricsMap.get(key);
				  boolean isThresholdFound = false;
				  for(Iterator iterator2 = thresholdMap.keySet().iterator(); iterator2.hasNext();) { 
					  Object key2 = iterator2.next();
					  ThresholdEntity threshold = (ThresholdEntity) thresholdMap.get(key2);
					  if(threshold.getMetricId().equals(metric.getMetricId()))
					  {
						  MetricResult metricresult = EvaluateMetric(metric,threshold,extData);
						 singleResult.addResult(metric.getMetricName(),metricresult);
						 isThresholdFound = true;
					  }
				  }
				  if(!isThresholdFound){
					  MetricResult metricresult = EvaluateMetric(metric, new ThresholdEntity(),extData);
					  singleResult.addResult(metric.getMetricName(),metricresult);
				  }
		 }
		 // Reached only if every metric evaluated without throwing. On an exception, such as a
		 // metric set without metrics, the stack trace is printed and this extraction adds
		 // nothing to result.
		 result.addData(extData.getExtractionName(), singleResult);
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }

	}



	/**
	 * Method which parses thru every metric computes and returns its result.
	 * @param metric  Metric Entity passed on from EvaluateSingleArray method.
	 * @param threshold  Threshold corresponding to the respective metric.
	 * @param extData Extraction Entity of an array.
	 * @return result of the calculation of a single metric.
	 */

	private MetricResult EvaluateMetric(MetricEntity metric,ThresholdEntity threshold,ExtractionData extData){
		String expression = metric.getExpression();
		Double metricValue;
		try {
			expression = expressionMakeReady(expression);
		} catch (RuntimeException e) {
			// An expression that cannot be prepared, such as an Abs without its brackets, gives NA.
			return new MetricResult(null,resultStatus[3],metric.getMetricName(),threshold.getLowerLimitValue(),threshold.getLowerWarningLimitValue(),threshold.getUpperWarningLimitValue(),threshold.getUpperLimitValue());
		}

		for(int i=0;i<expression.length();i++)
		{
			String columnName = new String();
			if(expression.charAt(i) == '\u00BF')
			{
				for(int j = i+1;j<expression.length();j++)
				{
					if(expression.charAt(j)!='\u00BF')
					{
						columnName = columnName + expression.charAt(j);
					}
					else
					{
						i++;
						// replaceAll swaps every occurrence of the marked name, so each distinct
						// column is looked up once.
						DataValue value = extData.getData().get(columnName);
						String col = '\u00BF'+columnName+'\u00BF';
						if(value != null)
						{
							if(value.getValue()!=null)
							{
								expression = expression.replaceAll(col,value.getValue().toString());
							}
							else
							{
								// A missing column or a null value ends the metric at once with no
								// value and status NA. The threshold limits are still reported.
								return new MetricResult(null,resultStatus[3],metric.getMetricName(),threshold.getLowerLimitValue(),threshold.getLowerWarningLimitValue(),threshold.getUpperWarningLimitValue(),threshold.getUpperLimitValue());
							}
						}
						else
						{
							return new MetricResult(null,resultStatus[3],metric.getMetricName(),threshold.getLowerLimitValue(),threshold.getLowerWarningLimitValue(),threshold.getUpperWarningLimitValue(),threshold.getUpperLimitValue());
						}
						break;
					}
				}
			}

		}
		metricValue = expressionEvaluate(expression);
		String status = metricValue == null ? resultStatus[3] : getStatusResult(metricValue,threshold);
		return new MetricResult(metricValue,status,metric.getMetricName(),threshold.getLowerLimitValue(),threshold.getLowerWarningLimitValue(),threshold.getUpperWarningLimitValue(),threshold.getUpperLimitValue());
	}


	/**
	 * This Method validate the user entered expression.
	 * @param expression the expression to validate.
	 * @return the ExpressionEvaluator error code, 0 if the expression is valid.
	 */

	public int validateExpression(String expression)
	{
		// Every marked column is replaced by a number (the current scan position), so only syntax
		// is checked. The columns need not exist in any extraction.
		expression = expressionMakeReady(expression);

		for(int i=0;i<expression.length();i++)
		{
			String columnName = new String();
			if(expression.charAt(i) == '\u00BF')
			{
				for(int j = i+1;j<expression.length();j++)
				{
					if(expression.charAt(j)!='\u00BF')
					{
						columnName = columnName + expression.charAt(j);
					}
					else
					{
						i++;
						String col = '\u00BF'+columnName+'\u00BF';
						expression = expression.replaceAll(col,new Integer(i).toString());
						break;
					}
				}
			}

		}
		ExpressionEvaluator evaluator=new ExpressionEvaluator();
	return evaluator.calculateDouble(expression);
	}


	/**
	 * The value ExpressionEvaluator left in result, or null when it rejects the expression.
	 */
	private Double expressionEvaluate(String expression)
	{
		ExpressionEvaluator evaluator=new ExpressionEvaluator();
		if(evaluator.calculateDouble(expression) != 0)
			return null;
		return evaluator.result;
	}


	/**
	 * Bands run from the top down: upper limits are tested with a strict >, lower ones with >=.
	 * Example with upper 10, upper warning 8, lower warning 2, lower 0: limits [10, 8, 2, 0] and
	 * statuses [Evaluate, Good, middle, Good, Evaluate]. Then 11 gives Evaluate, 10 or 9 Good, 5
	 * or 2 the middle status, 1 Good and -1 Evaluate.
	 */
	private String getStatusResult(Double metricValue, ThresholdEntity threshold)
	{
		List<Double> limit = new ArrayList<Double>();
		List<String> status = new ArrayList<String>();
		List<Boolean> direction = new ArrayList<Boolean>();
		if(threshold.getUpperLimitValue() != null)
		{
			limit.add(threshold.getUpperLimitValue());
			status.add(resultStatus[0]);//Evaluate
			direction.add(true);
		}
		if(threshold.getUpperWarningLimitValue() != null)
		{
			limit.add(threshold.getUpperWarningLimitValue());
			status.add(resultStatus[1]);//Good
			direction.add(true);
		}

			// The middle status must stay between the upper and lower entries. Because of it, a
			// lower limit at limit index i reports status i, which is the band just above that
			// limit.
			status.add(getGoodOrExcellent(threshold));
			if(threshold.getLowerWarningLimitValue() != null)
			{
				limit.add(threshold.getLowerWarningLimitValue());
				status.add(resultStatus[1]);//Good
				direction.add(false);
			}
			if(threshold.getLowerLimitValue() != null)
			{
				limit.add(threshold.getLowerLimitValue());
				status.add(resultStatus[0]);//Evaluate
				direction.add(false);
			}
		// With no limits at all the status is NA and no comparison is made.
		if(limit.size() == 0)
		{
			return resultStatus[3];//NA
		}
		if(compare(metricValue,limit.get(0),direction.get(0)))
		{
			return status.get(0);
		}
		else
		{
			for(int i=0;i<limit.size()-1;i++)
			{
				if(compare(metricValue,limit.get(i+1),direction.get(i+1)))
				{
					return status.get(i+1);
				}
			}
		}
		// Reached only when the value is below every lower limit or, with upper limits only, not
		// above any of them.
		return status.get(status.size()-1);
	}

	/**
	 *
	 * @param value numeric metric value.
	 * @param threshold numberic threshold value.
	 * @param direction direction of the max and min related operators.
	 * @return	returns either true or false depending upon the input parameters.
	 */
	public Boolean compare(Double value, Double threshold, Boolean direction)
	{
		// True means an upper limit, so a value equal to it is not above it. False means a lower
		// limit, so a value equal to it meets it. Null arguments throw NullPointerException on
		// unboxing.
		if(direction)
		{
			if(value > threshold)
				return true;
			else
				return false;
		}
		else
		{
			if(value >= threshold)
				return true;
			else
				return false;
		}
	}

	/**
	 * This is method is called by other functions of this class to prepare the expression well.
	 * @param expression     the expression String.
	 * @return                Processed expression String
	 */
	public String expressionMakeReady(String expression)
	{
		expression = expression.trim();
		// Inside the class, +-/ is a range from + to / that also takes in the comma and the dot.
		// So 1.5 splits into 1 and 5, both numeric and left unmarked.
		String delims = "[ ,+-/*()]+";
		String[] tokens = expression.split(delims);
		List<String> colList = new ArrayList<String>();
		for(int i=0;i<tokens.length;i++)
		{
			if(!tokens[i].equalsIgnoreCase("Min") && !tokens[i].equalsIgnoreCase("Max") && !tokens[i].equalsIgnoreCase("Abs"))
			{
				try
				{
					Double.parseDouble(tokens[i]);
				}
				catch(NumberFormatException e)
				{
					// Any token that is neither a keyword nor a number is a column. replaceAll
					// marks all its occurrences that stand between delimiters at once (not the
					// inside of a longer name or of Max, Min or Abs), and colList keeps a repeated
					// name from being marked twice. An empty token appears when the expression
					// starts with a delimiter.
					String columnName = '\u00BF'+tokens[i]+'\u00BF';
					if(!tokens[i].equals("") && !colList.contains(tokens[i]))
					{
						expression = expression.replaceAll("(?<![^ ,+-/*()])" + Pattern.quote(tokens[i]) + "(?![^ ,+-/*()])",columnName);
						colList.add(tokens[i]);
					}
				}
			}
		}
		String delimsReady = "[ +-/*()]+";
		String[] tokensReady = expression.split(delimsReady);
		boolean isMin = false;
		boolean isMax = false;
		boolean isAbs = false;
		// Min and Max only set a flag, and the rewrite happens at the next ordinary token.
		// Max(A,B) becomes (A > B) and Min(A,B) becomes (A < B), the first comma in the expression
		// taking the operator. ExpressionEvaluator returns the larger or smaller operand for
		// these.
		for(int i=0;i<tokensReady.length;i++)
		{

			if(tokensReady[i].equalsIgnoreCase("Min"))
			{
				// A pending Max stays pending: this Min is inside its first argument.
				isMin = true;
				if(!isAbs)
				{
					isAbs = false;
				}
			}
			else if(tokensReady[i].equalsIgnoreCase("Max"))
			{
				isMin = false;
				isMax = true;
				if(!isAbs)
				{
					isAbs = false;
				}
			}
			else if(tokensReady[i].equalsIgnoreCase("Abs"))
			{
				isAbs = true;
				if(!isMin)
				{
					isMin = false;
				}
				if(!isMax)
				{
					isMax = false;
				}
			}
			else
			{
					String expressionTemp = new String();
					// A Min inside the first argument of a Max holds the first comma, so it goes
					// first. The exact-case keyword is removed first; if it is absent, the
					// lowercase form is tried.
					if(isMin)
					{
						expression = expression.replaceFirst(",", " < ");
						expressionTemp = expression.replaceFirst("Min", "");
						if(expressionTemp.equalsIgnoreCase(expression))
						{
							expression = expression.replaceFirst("min", "");
						}
						else
						{
							expression = expressionTemp;
						}
						isMin = false;
					}
					if(isMax)
					{
						expression = expression.replaceFirst(",", " > ");
						expressionTemp = expression.replaceFirst("Max", "");
						if(expressionTemp.equalsIgnoreCase(expression))
						{
							expression = expression.replaceFirst("max", "");
						}
						else
						{
							expression = expressionTemp;
						}
						isMax = false;
					}

					if(isAbs)
					{
						// Abs(x), in any case, becomes ( 0 op (x)), where op is the evaluator's ABS
						// operator, which ignores its left operand. Once the keyword is removed,
						// indexOf points at the opening parenthesis.
						Matcher keyword = Pattern.compile("(?<![^ +-/*()])(?i)abs\\(").matcher(expression);
						keyword.find();
						int indexOf = keyword.start();
						expression = expression.substring(0, indexOf) + expression.substring(indexOf + 3);
						String beforeAbs = expression.substring(0, indexOf);
						int closeParenIndex = getAbsoluteExpressionEndPosition(expression,indexOf);
						String absArgument = expression.substring(indexOf+1, closeParenIndex);
						String afterAbs = expression.substring(closeParenIndex+1);
						expression = beforeAbs+"( 0 "+ExpressionEvaluator.operator_ABS+" ("+absArgument+"))"+afterAbs;
						isAbs = false;
					}

			}
		}

		return expression;
	}

	/**
	 *
	 * @param expression the expression String
	 * @param indexOf index of the ABS keyword in the expression String
	 * @return the index of the end paranthesis of the ABS expression found after calculating
	 */
	public int getAbsoluteExpressionEndPosition(String expression,int indexOf)
	{
		// Scans from just after the opening parenthesis at indexOf, counting nested pairs. It
		// returns the position of the matching ')', or 0 if none is found. Example: in (a+(b))
		// with indexOf 0 it returns 6.
		int depth=0;
		for(int i=indexOf+1;i<expression.length();i++)
		{
			char ch = expression.charAt(i);
			if(ch == '(')
			{
				depth++;
			}
			if(ch == ')')
			{
				if(depth == 0)
				{
					return i;
				}
				else
				{
					depth--;
				}
			}
		}
		return 0;
	}

	/**
	 * Evaluates the expression for every extraction of the evaluation data.
	 * @param expression expression provided as a parameter to EvaluationEngine.
	 * @return double values of the expression, one per extraction.
	 */
	public Double[] EvaluateExpression(String expression)
	{
		// One value per extraction, in HashMap iteration order, which is unspecified. An entry is
		// null when its evaluation threw or the evaluator rejected the expression.
		ExtractionSetData extSetData = evaluationDataObject.getExtractionSetDataObject();
	 	HashMap<String,ExtractionData>  extSetMap = extSetData.getData();//Map of extractions.
	 	Double[] data = new Double[extSetMap.size()];
	 	int i=0;
	 	for(Iterator iterator = extSetMap.keySet().iterator(); iterator.hasNext();) {
				Object key = iterator.next();
				ExtractionData extData = extSetMap.get(key);
				data[i] = EvaluateSingleArrayForExpressionOnly(extData,expression);
				i++;
		}

	 	return data;
	}

	/**
	 * Responsible to facilate easy evaluation and integration of the expression as a string to an evaluation method.
	 * @param extData Extraction data object
	 * @param expression expression string.
	 * @return double value of the expression.
	 */
	private Double EvaluateSingleArrayForExpressionOnly(ExtractionData extData,String expression){
		Double ans = null;
		 try {
			ans = EvaluateMetric(extData,expression);
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return ans;

	}

	/**
	 * Unlike the metric version, a missing column or a null value is replaced by 0.0000 instead of
	 * ending with NA.
	 */
	private Double EvaluateMetric(ExtractionData extData,String expression){


		expression = expressionMakeReady(expression);

		for(int i=0;i<expression.length();i++)
		{
			String columnName = new String();
			if(expression.charAt(i) == '\u00BF')
			{
				for(int j = i+1;j<expression.length();j++)
				{
					if(expression.charAt(j)!='\u00BF')
					{
						columnName = columnName + expression.charAt(j);
					}
					else
					{
						i++;
						DataValue value = extData.getData().get(columnName);
						String col = '\u00BF'+columnName+'\u00BF';
						if(value != null)
						{
							if(value.getValue()!=null)
							{
								expression = expression.replaceAll(col,value.getValue().toString());
							}
							else
							{
								expression = expression.replaceAll(col,"0.0000");
							}
						}
						else
						{
							expression = expression.replaceAll(col,"0.0000");
						}
						break;
					}
				}
			}

		}
		return expressionEvaluate(expression);
	}

	/**
	 *
	 * @return result status strings from EvaluationEngine.
	 */
	public static String[] getResultStatus()
	{
		return resultStatus;
	}

	/**
	 *
	 * @param threshold the threshold of the metric.
	 * @return depending upon the type of metric is it good or excellent.
	 */

	private String getGoodOrExcellent(ThresholdEntity threshold)
	{
		// Bit mask of the limits that are set: 8 upper, 4 upper warning, 2 lower warning, 1 lower.
		// The middle band is Good only when hard limits are set without warning limits (1, 8 or
		// 9); any warning limit makes it Excellent.
		int limitMask=0;
		if(threshold.getUpperLimitValue() != null)
		{
			limitMask+=8;
		}
		if(threshold.getUpperWarningLimitValue() != null)
		{
			limitMask+=4;
		}
		if(threshold.getLowerWarningLimitValue() != null)
		{
			limitMask+=2;
		}
		if(threshold.getLowerLimitValue() != null)
		{
			limitMask+=1;
		}

		if(limitMask == 1 || limitMask == 8 || limitMask == 9 )
		{
			return resultStatus[1];//Good
		}
		else
		{
			return resultStatus[2];//Excellent
		}

	}



}
