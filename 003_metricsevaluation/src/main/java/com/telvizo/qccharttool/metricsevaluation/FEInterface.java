/*
 * Runs one metric evaluation from two XML strings and returns the outcome as an XML string.
 * metricEvaluation builds a MetricSetEntity from the metric definitions and an ExtractionSetData
 * from the statistics table. It attaches both to one EvaluationData, passes that to an
 * EvaluationEngine, and serializes the ResultData that evaluate returns. Every object is created
 * anew inside each call, so successive calls share no instance state through this class. main is a
 * self-contained driver: it pushes a fixed metric set and a fixed statistics table through the
 * same path and prints the returned string.
 */
package com.telvizo.qccharttool.metricsevaluation;

/**
 * Has only static members and no fields. The class is used purely as an entry point and is never
 * instantiated in the code shown.
 */
public class FEInterface {
/**
 * Takes the statistics XML first and the metric XML second, which is the reverse of how the
 * objects are built below, so callers must keep the argument order straight. The method makes no
 * checks of its own and catches nothing. Whatever the loaders, evaluate or toXML do with null,
 * empty or malformed input, including throwing, reaches the caller unchanged.
 */
public static String metricEvaluation( String inputXML, String metricsXML, String extractionName) {
	// A fresh, empty metric set is created for every call, so metric definitions from one call
	// cannot leak into the next.
	MetricSetEntity metricSet = new MetricSetEntity();
	metricSet.loadMetricSetFromXML(metricsXML);

	ExtractionSetData extractionSetData = new ExtractionSetData();
	// The extraction name is passed through untouched next to the statistics XML. In main it is a
	// fixed identifier string; this method attaches no other meaning to it.
	extractionSetData.addExtractionDataFromXML(inputXML, extractionName);

	// Bundles the two loaded inputs into one object, because the engine receives everything it
	// works on through this single value.
	EvaluationData inputData = new EvaluationData();
	inputData.setExtractionSetDataObject(extractionSetData);
	inputData.setMetricSetObject(metricSet);

	// A new engine per call, so no result or configuration from an earlier call is carried over.
	EvaluationEngine engine = new EvaluationEngine();
	engine.setEvaluationDataObject(inputData);

	// evaluate is called exactly once, and its ResultData is the only output this method keeps.
	ResultData resultData = engine.evaluate();
	
	// Only the serialized string leaves the method. The engine, the data objects and the
	// ResultData are all dropped when it returns.
	return resultData.toXML();
}


/**
 * Ignores args entirely. All inputs are hard-coded below, so running it needs no files or
 * parameters.
 */
public static void main(String[] args) {
	
	// A MetricSetFile with one MetricSet of 13 Metric elements. Each has a Name, an Expression,
	// StatisticType, ThresholdType, four limit constants and four limit values. An Expression is
	// either a single statistic name or arithmetic over statistic names. gRepro divides
	// gNonCtrlMedPrcntCVBGSubSig by 100. g_Signal2Noise divides gNonCtrl50PrcntBGSubSig by
	// gNegCtrlSDevBGSubSig. Name and Expression can differ: DerivativeLR_Spread has the expression
	// DerivativeOfLogRatioSD. That is the statistic present in inputXml (0.118431); no statistic
	// is named DerivativeLR_Spread.
	String metricXml="<MetricSetFile><MetricSet Name=\"CGH_QCMT_Sep17\" isNotRemovable=\"true\" CreatedOn=\"06-Sep-2017 14:30\" " +
			"Description=\"\" Type=\"Agilent\"><Metric Name=\"IsGoodGrid\" Expression=\"IsGoodGrid\" StatisticType=\"0\" " +
			"ThresholdType=\"3\" UpperLimitConst=\"-10000.00000\" UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" " +
			"LowerLimitConst=\"-10000.00000\" UpperLimitValue=\"-10000.00000\" UpperWarningLimitValue=\"-10000.00000\" LowerWarningLimitValue=\"1.0000\" " +
			"LowerLimitValue=\"1.0000\" Owner=\"\" CreatedOn=\"07-Jul-2009 18:15\" LastUpdated=\"21-Sep-2009 18:33\"/><Metric Name=\"AnyColorPrcntFeatNonUnifOL\" " +
			"Expression=\"AnyColorPrcntFeatNonUnifOL\" StatisticType=\"0\" ThresholdType=\"1\" UpperLimitConst=\"-10000.00000\" UpperWarningLimitConst=\"-10000.00000\" " +
			"LowerWarningLimitConst=\"-10000.00000\" LowerLimitConst=\"-10000.00000\" UpperLimitValue=\"5.0000\" UpperWarningLimitValue=\"1.0000\" " +
			"LowerWarningLimitValue=\"-10000.00000\" LowerLimitValue=\"-10000.00000\" Owner=\"\" CreatedOn=\"30-Aug-2006 18:15\" " +
			"LastUpdated=\"09-Sep-2009 18:33\"/><Metric Name=\"DerivativeLR_Spread\" Expression=\"DerivativeOfLogRatioSD\" StatisticType=\"0\" " +
			"ThresholdType=\"1\" UpperLimitConst=\"-10000.00000\" UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" " +
			"LowerLimitConst=\"-10000.00000\" UpperLimitValue=\"0.3000\" UpperWarningLimitValue=\"0.2000\" LowerWarningLimitValue=\"-10000.00000\" " +
			"LowerLimitValue=\"-10000.00000\" Owner=\"\" CreatedOn=\"30-Aug-2006 18:15\" LastUpdated=\"05-Sep-2009 18:33\"/><Metric Name=\"gRepro\" " +
			"Expression=\"gNonCtrlMedPrcntCVBGSubSig /  100\" StatisticType=\"0\" ThresholdType=\"2\" UpperLimitConst=\"-10000.00000\" " +
			"UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" LowerLimitConst=\"-10000.00000\" UpperLimitValue=\"0.2000\" " +
			"UpperWarningLimitValue=\"0.0500\" LowerWarningLimitValue=\"-10000.00000\" LowerLimitValue=\"0.0000\" Owner=\"\" CreatedOn=\"04-Jul-2009 19:17\" " +
			"LastUpdated=\"09-Sep-2009 18:33\"/><Metric Name=\"g_BGNoise\" Expression=\"gNegCtrlSDevBGSubSig\" StatisticType=\"0\" ThresholdType=\"1\" " +
			"UpperLimitConst=\"-10000.00000\" UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" LowerLimitConst=\"-10000.00000\" " +
			"UpperLimitValue=\"15.0000\" UpperWarningLimitValue=\"5.0000\" LowerWarningLimitValue=\"-10000.00000\" LowerLimitValue=\"-10000.00000\" " +
			"Owner=\"\" CreatedOn=\"30-Aug-2006 18:15\" LastUpdated=\"09-Sep-2009 18:33\"/><Metric Name=\"g_Signal2Noise\" " +
			"Expression=\"gNonCtrl50PrcntBGSubSig / gNegCtrlSDevBGSubSig\" StatisticType=\"0\" ThresholdType=\"3\" UpperLimitConst=\"-10000.00000\" " +
			"UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" LowerLimitConst=\"-10000.00000\" " +
			"UpperLimitValue=\"-10000.00000\" UpperWarningLimitValue=\"-10000.00000\" LowerWarningLimitValue=\"100.0000\" " +
			"LowerLimitValue=\"30.0000\" Owner=\"\" CreatedOn=\"30-Aug-2006 18:15\" LastUpdated=\"09-Sep-2009 18:33\"/><Metric Name=\"g_SignalIntensity\" " +
			"Expression=\"gNonCtrl50PrcntBGSubSig\" StatisticType=\"0\" ThresholdType=\"3\" UpperLimitConst=\"-10000.00000\" " +
			"UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" LowerLimitConst=\"-10000.00000\" " +
			"UpperLimitValue=\"-10000.00000\" UpperWarningLimitValue=\"-10000.00000\" LowerWarningLimitValue=\"150.0000\" " +
			"LowerLimitValue=\"50.0000\" Owner=\"\" CreatedOn=\"30-Aug-2006 18:15\" LastUpdated=\"09-Sep-2009 18:33\"/>" +
			"<Metric Name=\"rRepro\" Expression=\"rNonCtrlMedPrcntCVBGSubSig /  100\" StatisticType=\"0\" ThresholdType=\"2\" " +
			"UpperLimitConst=\"-10000.00000\" UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" " +
			"LowerLimitConst=\"-10000.00000\" UpperLimitValue=\"0.2000\" UpperWarningLimitValue=\"0.0500\" LowerWarningLimitValue=\"-10000.00000\" " +
			"LowerLimitValue=\"0.0000\" Owner=\"\" CreatedOn=\"30-Aug-2006 18:15\" LastUpdated=\"09-Sep-2009 18:33\"/>" +
			"<Metric Name=\"r_BGNoise\" Expression=\"rNegCtrlSDevBGSubSig\" StatisticType=\"0\" ThresholdType=\"1\" " +
			"UpperLimitConst=\"-10000.00000\" UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" " +
			"LowerLimitConst=\"-10000.00000\" UpperLimitValue=\"15.0000\" UpperWarningLimitValue=\"5.0000\" LowerWarningLimitValue=\"-10000.00000\" " +
			"LowerLimitValue=\"-10000.00000\" Owner=\"\" CreatedOn=\"30-Aug-2006 18:15\" LastUpdated=\"09-Sep-2009 18:33\"/>" 
			+"<Metric Name=\"r_Signal2Noise\" Expression=\"rNonCtrl50PrcntBGSubSig / rNegCtrlSDevBGSubSig\" StatisticType=\"0\" " +
			"ThresholdType=\"3\" UpperLimitConst=\"-10000.00000\" UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" " +
			"LowerLimitConst=\"-10000.00000\" UpperLimitValue=\"-10000.00000\" UpperWarningLimitValue=\"-10000.00000\" " +
			"LowerWarningLimitValue=\"100.0000\" LowerLimitValue=\"30.0000\" Owner=\"\" CreatedOn=\"08-May-2009 17:15\" " +
			"LastUpdated=\"09-Sep-2009 18:33\"/><Metric Name=\"r_SignalIntensity\" Expression=\"rNonCtrl50PrcntBGSubSig\" " +
			"StatisticType=\"0\" ThresholdType=\"3\" UpperLimitConst=\"-10000.00000\" UpperWarningLimitConst=\"-10000.00000\" " +
			"LowerWarningLimitConst=\"-10000.00000\" LowerLimitConst=\"-10000.00000\" UpperLimitValue=\"-10000.00000\" " +
			"UpperWarningLimitValue=\"-10000.00000\" LowerWarningLimitValue=\"150.0000\" LowerLimitValue=\"50.0000\" Owner=\"\" " +
			"CreatedOn=\"08-May-2009 17:15\" LastUpdated=\"09-Sep-2009 18:33\"/><Metric Name=\"RestrictionControl\" " +
			"Expression=\"RestrictionControl\" StatisticType=\"0\" ThresholdType=\"2\" UpperLimitConst=\"-10000.00000\" " +
			"UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" LowerLimitConst=\"-10000.00000\" " +
			"UpperLimitValue=\"1.0000\" UpperWarningLimitValue=\"-10000.00000\" LowerWarningLimitValue=\"-10000.00000\" " +
			"LowerLimitValue=\"0.8000\" Owner=\"\" CreatedOn=\"01-Feb-2011 12:00\" LastUpdated=\"01-Jul-2011 12:00\"/>" +
			"<Metric Name=\"LogRatioImbalance\" Expression=\"LogRatioImbalance\" StatisticType=\"0\" ThresholdType=\"0\" " +
			"UpperLimitConst=\"-10000.00000\" UpperWarningLimitConst=\"-10000.00000\" LowerWarningLimitConst=\"-10000.00000\" " +
			"LowerLimitConst=\"-10000.00000\" UpperLimitValue=\"0.7500\" UpperWarningLimitValue=\"0.2600\" LowerWarningLimitValue=\"-0.2600\" " +
			"LowerLimitValue=\"-0.7500\" Owner=\"\" CreatedOn=\"15-05-2013 18:11:59\" LastUpdated=\"21-08-2013 18:33:51\"/>" +
			"</MetricSet></MetricSetFile>";
	
	
	// A StatsTable of Stat elements, each marked type float with a name and a value.
	// Integer-valued entries such as 1000 are written without a decimal point. Every statistic
	// named by an expression in metricXml appears here, while most entries are named by none.
	// Worked values: gNonCtrlMedPrcntCVBGSubSig 6.24509 divided by 100 gives 0.0624509, which lies
	// between gRepro's UpperWarningLimitValue 0.0500 and UpperLimitValue 0.2000.
	// gNonCtrl50PrcntBGSubSig 253.805 over gNegCtrlSDevBGSubSig 1.5132 gives about 167.73.
	// rNonCtrl50PrcntBGSubSig 512.885 over rNegCtrlSDevBGSubSig 4.60118 gives about 111.47.
	// RestrictionControl is -1, below that metric's LowerLimitValue 0.8000.
	String inputXml="<StatsTable><Stat type=\"float\" name=\"AFHold\" value=\"0\"/><Stat type=\"float\" name=\"AddErrorEstimateGreen\" value=\"6.23374\"/>" +
			"<Stat type=\"float\" name=\"AddErrorEstimateRed\" value=\"9.46596\"/><Stat type=\"float\" name=\"AllColorPrcntSat\" value=\"0\"/>" +
			"<Stat type=\"float\" name=\"AnyColorPrcntBGNonUnifOL\" value=\"0\"/><Stat type=\"float\" name=\"AnyColorPrcntBGPopnOL\" value=\"2.46009\"/>" +
			"<Stat type=\"float\" name=\"AnyColorPrcntFeatNonUnifOL\" value=\"0.00666432\"/><Stat type=\"float\" name=\"AnyColorPrcntFeatPopnOL\" value=\"0.114245\"/>" +
			"<Stat type=\"float\" name=\"AnyColorPrcntSat\" value=\"0.0285614\"/><Stat type=\"float\" name=\"rAveNumPixOLHi\" value=\"0.784219\"/>" +
			"<Stat type=\"float\" name=\"gAveNumPixOLHi\" value=\"0.780715\"/><Stat type=\"float\" name=\"rAveNumPixOLLo\" value=\"0.312033\"/>" +
			"<Stat type=\"float\" name=\"gAveNumPixOLLo\" value=\"0.378962\"/><Stat type=\"float\" name=\"rAvgSig2BkgNegCtrl\" value=\"1.38874\"/>" +
			"<Stat type=\"float\" name=\"gAvgSig2BkgNegCtrl\" value=\"1.35897\"/><Stat type=\"float\" name=\"CentroidDiffX\" value=\"0.945151\"/>" +
			"<Stat type=\"float\" name=\"CentroidDiffY\" value=\"0.892016\"/><Stat type=\"float\" name=\"rDarkOffsetAverage\" value=\"36.082\"/>" +
			"<Stat type=\"float\" name=\"gDarkOffsetAverage\" value=\"36.137\"/><Stat type=\"float\" name=\"rDarkOffsetMedian\" value=\"36\"/>" +
			"<Stat type=\"float\" name=\"gDarkOffsetMedian\" value=\"36\"/><Stat type=\"float\" name=\"rDarkOffsetNumPts\" value=\"1000\"/>" +
			"<Stat type=\"float\" name=\"gDarkOffsetNumPts\" value=\"1000\"/><Stat type=\"float\" name=\"rDarkOffsetStdDev\" value=\"8.10138\"/>" +
			"<Stat type=\"float\" name=\"gDarkOffsetStdDev\" value=\"8.18442\"/><Stat type=\"float\" name=\"DerivativeOfLogRatioSD\" value=\"0.118431\"/>" +
			"<Stat type=\"float\" name=\"DownRandomnessRatio\" value=\"1.02309\"/><Stat type=\"float\" name=\"DownRandomnessSDRatio\" value=\"1.33687\"/>" +
			"<Stat type=\"float\" name=\"GlassThickness\" value=\"995.351\"/><Stat type=\"float\" name=\"rGlobalBGInlierAve\" value=\"64.7664\"/>" +
			"<Stat type=\"float\" name=\"gGlobalBGInlierAve\" value=\"47.2896\"/><Stat type=\"float\" name=\"rGlobalBGInlierNum\" value=\"103617\"/>" +
			"<Stat type=\"float\" name=\"gGlobalBGInlierNum\" value=\"103841\"/><Stat type=\"float\" name=\"rGlobalBGInlierSDev\" value=\"2.33241\"/>" +
			"<Stat type=\"float\" name=\"gGlobalBGInlierSDev\" value=\"1.33936\"/><Stat type=\"float\" name=\"rGlobalFeatInlierAve\" value=\"853.074\"/>" +
			"<Stat type=\"float\" name=\"gGlobalFeatInlierAve\" value=\"422.802\"/><Stat type=\"float\" name=\"rGlobalFeatInlierNum\" value=\"104970\"/>" +
			"<Stat type=\"float\" name=\"gGlobalFeatInlierNum\" value=\"104962\"/><Stat type=\"float\" name=\"rGlobalFeatInlierSDev\" value=\"2628\"/>" +
			"<Stat type=\"float\" name=\"gGlobalFeatInlierSDev\" value=\"1174.63\"/><Stat type=\"float\" name=\"GriddingStatus\" value=\"0\"/>" +
			"<Stat type=\"float\" name=\"IsGoodGrid\" value=\"1\"/><Stat type=\"float\" name=\"rLinearDyeNormFactor\" value=\"2.05729\"/>" +
			"<Stat type=\"float\" name=\"gLinearDyeNormFactor\" value=\"4.11958\"/><Stat type=\"float\" name=\"rLocalBGInlierAve\" value=\"64.7664\"/>" +
			"<Stat type=\"float\" name=\"gLocalBGInlierAve\" value=\"47.2896\"/><Stat type=\"float\" name=\"rLocalBGInlierNetAve\" value=\"28.6844\"/>" +
			"<Stat type=\"float\" name=\"gLocalBGInlierNetAve\" value=\"11.1526\"/><Stat type=\"float\" name=\"rLocalBGInlierNum\" value=\"103617\"/>" +
			"<Stat type=\"float\" name=\"gLocalBGInlierNum\" value=\"103841\"/><Stat type=\"float\" name=\"rLocalBGInlierSDev\" value=\"2.33241\"/>" +
			"<Stat type=\"float\" name=\"gLocalBGInlierSDev\" value=\"1.33936\"/><Stat type=\"float\" name=\"LogRatioImbalance\" value=\"0\"/>" +
			"<Stat type=\"float\" name=\"MaxNonUnifEdges\" value=\"0.00251256\"/><Stat type=\"float\" name=\"MaxSpotNotFoundEdges\" value=\"0.0175879\"/>" +
			"<Stat type=\"float\" name=\"rMedPrcntCVProcSignal\" value=\"3.30992\"/><Stat type=\"float\" name=\"gMedPrcntCVProcSignal\" value=\"3.60315\"/>" +
			"<Stat type=\"float\" name=\"rMultDetrendRMSFit\" value=\"0.0639513\"/><Stat type=\"float\" name=\"gMultDetrendRMSFit\" value=\"0.0612276\"/>" +
			"<Stat type=\"float\" name=\"rMultDetrendSurfaceAverage\" value=\"506.566\"/><Stat type=\"float\" name=\"gMultDetrendSurfaceAverage\" value=\"249.531\"/>" +
			"<Stat type=\"float\" name=\"rNegCtrlAveBGSubSig\" value=\"0.681891\"/><Stat type=\"float\" name=\"gNegCtrlAveBGSubSig\" value=\"0.117197\"/>" +
			"<Stat type=\"float\" name=\"rNegCtrlAveNetSig\" value=\"39.3677\"/><Stat type=\"float\" name=\"gNegCtrlAveNetSig\" value=\"14.9106\"/>" +
			"<Stat type=\"float\" name=\"rNegCtrlNumInliers\" value=\"980\"/><Stat type=\"float\" name=\"gNegCtrlNumInliers\" value=\"983\"/>" +
			"<Stat type=\"float\" name=\"rNegCtrlSDevBGSubSig\" value=\"4.60118\"/><Stat type=\"float\" name=\"gNegCtrlSDevBGSubSig\" value=\"1.5132\"/>" +
			"<Stat type=\"float\" name=\"rNegCtrlSDevNetSig\" value=\"5.03163\"/><Stat type=\"float\" name=\"gNegCtrlSDevNetSig\" value=\"1.6179\"/>" +
			"<Stat type=\"float\" name=\"rNegCtrlSpread\" value=\"14.7403\"/><Stat type=\"float\" name=\"gNegCtrlSpread\" value=\"4.80166\"/>" +
			"<Stat type=\"float\" name=\"rNonCtrl1PrcntNetSig\" value=\"106.098\"/><Stat type=\"float\" name=\"gNonCtrl1PrcntNetSig\" value=\"54.113\"/>" +
			"<Stat type=\"float\" name=\"rNonCtrl50PrcntBGSubSig\" value=\"512.885\"/><Stat type=\"float\" name=\"gNonCtrl50PrcntBGSubSig\" value=\"253.805\"/>" +
			"<Stat type=\"float\" name=\"rNonCtrl50PrcntNetSig\" value=\"551.78\"/><Stat type=\"float\" name=\"gNonCtrl50PrcntNetSig\" value=\"268.573\"/>" +
			"<Stat type=\"float\" name=\"rNonCtrl99PrcntNetSig\" value=\"1854.54\"/><Stat type=\"float\" name=\"gNonCtrl99PrcntNetSig\" value=\"858.165\"/>" +
			"<Stat type=\"float\" name=\"NonCtrlAbsAveLogRatio\" value=\"0.0424095\"/><Stat type=\"float\" name=\"rNonCtrlMedPrcntCVBGSubSig\" value=\"6.45957\"/>" +
			"<Stat type=\"float\" name=\"gNonCtrlMedPrcntCVBGSubSig\" value=\"6.24509\"/><Stat type=\"float\" name=\"NonCtrlNumDownReg\" value=\"419\"/>" +
			"<Stat type=\"float\" name=\"rNonCtrlNumNegFeatBGSubSig\" value=\"39\"/><Stat type=\"float\" name=\"gNonCtrlNumNegFeatBGSubSig\" value=\"13\"/>" +
			"<Stat type=\"float\" name=\"rNonCtrlNumSatFeat\" value=\"0\"/><Stat type=\"float\" name=\"gNonCtrlNumSatFeat\" value=\"0\"/>" +
			"<Stat type=\"float\" name=\"NonCtrlNumUpReg\" value=\"5060\"/><Stat type=\"float\" name=\"rNonCtrlNumWellAboveBG\" value=\"99768\"/>" +
			"<Stat type=\"float\" name=\"gNonCtrlNumWellAboveBG\" value=\"100095\"/><Stat type=\"float\" name=\"NonCtrlSDevLogRatio\" value=\"0.0190741\"/>" +
			"<Stat type=\"float\" name=\"NonCtrlSNRLogRatio\" value=\"3.36043\"/><Stat type=\"float\" name=\"rNumFeatureNonUnifOL\" value=\"5\"/>" +
			"<Stat type=\"float\" name=\"gNumFeatureNonUnifOL\" value=\"6\"/><Stat type=\"float\" name=\"NumFoundFeat\" value=\"103980\"/>" +
			"<Stat type=\"float\" name=\"NumGeneNonUnifOL\" value=\"7\"/><Stat type=\"float\" name=\"rNumHighSignalFeat\" value=\"1807\"/>" +
			"<Stat type=\"float\" name=\"gNumHighSignalFeat\" value=\"1239\"/><Stat type=\"float\" name=\"NumIsNorm\" value=\"73482\"/>" +
			"<Stat type=\"float\" name=\"rNumNegBGSubFeat\" value=\"545\"/><Stat type=\"float\" name=\"gNumNegBGSubFeat\" value=\"525\"/>" +
			"<Stat type=\"float\" name=\"rNumNonUnifBGOL\" value=\"0\"/><Stat type=\"float\" name=\"gNumNonUnifBGOL\" value=\"0\"/>" +
			"<Stat type=\"float\" name=\"rNumPopnBGOL\" value=\"1420\"/><Stat type=\"float\" name=\"gNumPopnBGOL\" value=\"1196\"/>" +
			"<Stat type=\"float\" name=\"rNumPopnOL\" value=\"62\"/><Stat type=\"float\" name=\"gNumPopnOL\" value=\"69\"/>" +
			"<Stat type=\"float\" name=\"rNumSatFeat\" value=\"30\"/><Stat type=\"float\" name=\"gNumSatFeat\" value=\"0\"/>" +
			"<Stat type=\"float\" name=\"rOffsetUsed\" value=\"36.082\"/><Stat type=\"float\" name=\"gOffsetUsed\" value=\"36.137\"/>" 
			+"<Stat type=\"float\" name=\"rOutlierFlagger_Auto_BgndB_Term\" value=\"189.29\"/><Stat type=\"float\" name=\"gOutlierFlagger_Auto_BgndB_Term\" value=\"139.038\"/>" 
			+"<Stat type=\"float\" name=\"rOutlierFlagger_Auto_BgndC_Term\" value=\"94.7988\"/><Stat type=\"float\" name=\"gOutlierFlagger_Auto_BgndC_Term\" value=\"27.8448\"/>" 
			+"<Stat type=\"float\" name=\"rOutlierFlagger_Auto_FeatB_Term\" value=\"360.781\"/><Stat type=\"float\" name=\"gOutlierFlagger_Auto_FeatB_Term\" value=\"250\"/>" 
			+"<Stat type=\"float\" name=\"rOutlierFlagger_Auto_FeatC_Term\" value=\"151.968\"/><Stat type=\"float\" name=\"gOutlierFlagger_Auto_FeatC_Term\" value=\"41.2599\"/>" 
			+"<Stat type=\"float\" name=\"OutlierFlagger_BgndChiSq\" value=\"2.61052\"/><Stat type=\"float\" name=\"OutlierFlagger_FeatChiSq\" value=\"1.95589\"/>" +"<Stat type=\"float\" name=\"rPMTVolts\" value=\"440\"/>" 
			+"<Stat type=\"float\" name=\"gPMTVolts\" value=\"428\"/><Stat type=\"float\" name=\"PctNegLogRatioAtPercentileThd\" value=\"0\"/><Stat type=\"float\" name=\"PctPosLogRatioAtPercentileThd\" value=\"0\"/>"
			+"<Stat type=\"float\" name=\"rPercentileIntensityProcessedSignal\" value=\"1548.88\"/><Stat type=\"float\" name=\"gPercentileIntensityProcessedSignal\" value=\"1538.33\"/>" 
			+"<Stat type=\"float\" name=\"rPixCVofHighSignalFeat\" value=\"0.0899114\"/><Stat type=\"float\" name=\"gPixCVofHighSignalFeat\" value=\"0.0761676\"/>"
			+"<Stat type=\"float\" name=\"rRMSLowessDNF\" value=\"0\"/><Stat type=\"float\" name=\"gRMSLowessDNF\" value=\"0\"/>" 
			+"<Stat type=\"float\" name=\"ROIHeight\" value=\"4.34632\"/><Stat type=\"float\" name=\"ROIWidth\" value=\"7.61894\"/>" +"<Stat type=\"float\" name=\"RestrictionControl\" value=\"-1\"/>" 
			+"<Stat type=\"float\" name=\"rSaturationValue\" value=\"65267\"/><Stat type=\"float\" name=\"gSaturationValue\" value=\"65286\"/>" + "<Stat type=\"float\" name=\"rSpatialDetrendAveFit\" value=\"74.7839\"/>" 
			+"<Stat type=\"float\" name=\"gSpatialDetrendAveFit\" value=\"50.9112\"/><Stat type=\"float\" name=\"rSpatialDetrendRMSFilteredMinusFit\" value=\"3.5792\"/>" 
			+"<Stat type=\"float\" name=\"gSpatialDetrendRMSFilteredMinusFit\" value=\"1.32049\"/><Stat type=\"float\" name=\"rSpatialDetrendRMSFit\" value=\"2.07482\"/>"
			+"<Stat type=\"float\" name=\"gSpatialDetrendRMSFit\" value=\"0.517296\"/><Stat type=\"float\" name=\"rSpatialDetrendSurfaceArea\" value=\"1.00256\"/>" 
			+"<Stat type=\"float\" name=\"gSpatialDetrendSurfaceArea\" value=\"1.0001\"/><Stat type=\"float\" name=\"rSpatialDetrendVolume\" value=\"5.4348\"/>" 
			+"<Stat type=\"float\" name=\"gSpatialDetrendVolume\" value=\"1.74336\"/>" + "<Stat type=\"float\" name=\"TotalNumFeatures\" value=\"105037\"/>" 
			+"<Stat type=\"float\" name=\"TotalNumberOfReplicatedGenes\" value=\"99059\"/>" +"<Stat type=\"float\" name=\"TotalPrcntFeatOL\" value=\"0.00698066\"/>" 
			+"<Stat type=\"float\" name=\"UpRandomnessRatio\" value=\"1.03731\"/>" +"<Stat type=\"float\" name=\"UpRandomnessSDRatio\" value=\"0.386089\"/>" 
			+"<Stat type=\"float\" name=\"reQCMedPrcntCVProcSignal\" value=\"0\"/>" +"<Stat type=\"float\" name=\"geQCMedPrcntCVProcSignal\" value=\"0\"/></StatsTable>";
	
	
	// Passed unchanged as the third argument to metricEvaluation, which hands it to
	// addExtractionDataFromXML together with inputXml.
	String extractionName = "251459310019_1_1";

	// Goes through the public entry point rather than building the objects directly, so this run
	// takes exactly the path an external caller would.
	String retStr = FEInterface.metricEvaluation(inputXml, metricXml, extractionName);

	// Prints whatever toXML produced. Because main catches nothing, any exception from loading,
	// evaluating or serializing ends the run before this line.
	System.out.println("Return value: " + retStr);
}
}
