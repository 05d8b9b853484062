package com.ixrovel.util;

import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.HelperClass;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;

public class SBReplaceUtil {

	/**
	 * Replaces every case-insensitive match in the builder with the node's value attribute, taken
	 * literally so $ and \ need no escaping. The builder is changed in place and also returned;
	 * with no match it is left as is.
	 */
	public static StringBuilder replaceStringinNode(
			StringBuilder inputStringBuilder, String compilePattern,
			Element node) {
		Pattern pattern = Pattern.compile(compilePattern,
				Pattern.CANON_EQ | Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		// To match a pattern in input
		Matcher patternMatcher = pattern.matcher(inputStringBuilder);
		String str = null;
		// Searching variable in input
		while (patternMatcher.find()) {
			// Replacing found pattern with the check point value
			str = patternMatcher.replaceAll(Matcher.quoteReplacement(node
					.getAttributeValue(THDConstants.VALUE)));

		}
		if (str != null) {
			inputStringBuilder.delete(0, inputStringBuilder.length());
			inputStringBuilder.append(str);
		}
		return inputStringBuilder;
	}

	// String replacement
	public static StringBuilder replaceString(StringBuilder inputStringBuilder,
			String compilePattern, String value) {
		// Unlike the other replacements, matching here is case-sensitive.
		Pattern pattern = Pattern.compile(compilePattern);

		// To match a pattern in input
		Matcher patternMatcher = pattern.matcher(inputStringBuilder);
		String str = null;
		// Any exception during replacement leaves the builder unchanged.
		try {
			// Searching variable in input
			while (patternMatcher.find()) {
				// Replacing found pattern with the check point value
				str = patternMatcher.replaceAll(Matcher
						.quoteReplacement(value));

			}
		} catch (Exception e) {

		}
		if (str != null) {
			inputStringBuilder.delete(0, inputStringBuilder.length());
			inputStringBuilder.append(str);
		}
		return inputStringBuilder;
	}
	
	// String replacement
	public static String replaceString(String inputString,
			String compilePattern, String value) {
		Pattern pattern = Pattern.compile(compilePattern, Pattern.CANON_EQ
				| Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		// To match a pattern in input
		Matcher patternMatcher = pattern.matcher(inputString);
		String str = null;
		// Searching variable in input
		while (patternMatcher.find()) {
			// Replacing found pattern with the check point value
			str = patternMatcher.replaceAll(Matcher
						.quoteReplacement(value));

		}
		if (str != null)
			inputString = str;
		return inputString;
	}
	
	//search <a class="passAnchor"
	public static String replacePassStep(String reportStepRow){
		// Cuts the row down to the span from the pass anchor through "PASS</a>"; 8 is the length
		// of that text. A row without the anchor is returned unchanged.
		String line = reportStepRow;
		Pattern pattern = Pattern.compile("<a class=\"passAnchor\"");

		// To match a pattern in input
		Matcher patternMatcher = pattern.matcher(line);

		// Searching variable in input
		while (patternMatcher.find()) {
			//get starting and ending index for PASS 
			line = line.substring(patternMatcher.start(), line.indexOf("PASS</a>", patternMatcher.start())+8);
		}
		return line;
	}
	
	public static String replaceStatusURL(StringBuilder reportStepRow,String screenShotPath){
		String line = reportStepRow.toString();
		Pattern pattern = Pattern.compile("##Screen");

		// To match a pattern in input
		Matcher patternMatcher = pattern.matcher(line);
		String newLine=null;

		// Searching variable in input
		while (patternMatcher.find()) {
			//get starting and ending index for the screenshot placeholder
			newLine = line.substring(patternMatcher.start(), line.indexOf("\">", patternMatcher.start()+4));
		}
		
		if (newLine != null)
			line=reportStepRow.toString().replace(newLine, screenShotPath);
		return line;
	}
	public static String replaceErrorURL(StringBuilder reportStepRow,String screenShotPath){
		String line = reportStepRow.toString();
		Pattern pattern = Pattern.compile("##StepActual");

		// To match a pattern in input
		Matcher patternMatcher = pattern.matcher(line);
		String newLine=null;

		// Searching variable in input
		while (patternMatcher.find()) {
			//get starting and ending index for the actual step placeholder
			newLine = line.substring(patternMatcher.start(), line.indexOf("</p>", patternMatcher.start()+8));
		}
		
		if (newLine != null)
			line=reportStepRow.toString().replace(newLine, screenShotPath);
		return line;
	}
	
	public static String replaceReportPath(StringBuilder reportStepRow,String reportPath){
		String line = reportStepRow.toString();
		Pattern pattern = Pattern.compile("##ReportPath");

		// To match a pattern in input
		Matcher patternMatcher = pattern.matcher(line);
		String newLine=null;

		// Searching variable in input
		while (patternMatcher.find()) {
			//get starting and ending index for the report path placeholder
			newLine = line.substring(patternMatcher.start(), line.indexOf("\">", patternMatcher.start()+4));
		}
		
		if (newLine != null)
			line=reportStepRow.toString().replace(newLine, reportPath);
		return line;
	}

	public static String getBrowserList() {

		List<EnumClass.Browser> browserList = HelperClass.baseModel.lstRunBrowsers;

		StringBuilder multipleBrowsers = new StringBuilder();

		for (int i = 0; i < browserList.size(); i++) {
			multipleBrowsers.append(browserList.get(i)+ ",");
		}

		// Drops the trailing comma: [A, B] gives "A,B"; an empty list gives "" since Math.max
		// turns -1 into 0.
		String multipleBrowsersList = multipleBrowsers.substring(0, Math.max(0, multipleBrowsers.lastIndexOf(",")));

		return multipleBrowsersList;
	}

}
