/*
 * Builds annotation regex text for steps that have no step definition and prints one Java method
 * skeleton for each distinct pair of step type and pattern.
 */
package com.ixrovel.helper;

import com.ixrovel.dao.Step;

import java.util.ArrayList;
import java.util.List;

public class MethodsNotImplHelper {

	/**
	 * Returns the annotation text of a step : its description with each quoted
	 * argument and, in a scenario outline, each example column as a group
	 */
	public static String getRegexPattern(Step step) {
		String desc = step.stepOriginalDesc;
		// Placeholders between angle brackets become groups only when the resolved description
		// contains no '>'.
		boolean outline = !step.stepDesc.contains(">");
		StringBuilder regex = new StringBuilder("^");
		for (int i = 0; i < desc.length(); i++) {
			char c = desc.charAt(i);
			int end = desc.indexOf(c == '"' ? '"' : '>', i + 1);
			if (c == '"' && end > 0) {
				regex.append("\"([^\"]*)\"");
				i = end;
			} else if (c == '<' && outline && end > 0) {
				regex.append("(.*)");
				i = end;
			} else {
				if ("\\^$.|?*+()[]{}".indexOf(c) >= 0) {
					regex.append('\\');
				}
				regex.append(c);
			}
		}
		return regex.append("$").toString();
	}

	/**
	 * Prints a method skeleton for each step that has no step definition
	 */
	public static void showMethodsNotImplemented(List<Step> lstNoStepDefn) {
		List<String> lstShown = new ArrayList<String>();
		System.out.println("Please implement below step definition(s) in a class of com.ixrovel.glue :\n");
		for (Step step : lstNoStepDefn) {
			String regex = getRegexPattern(step);
			// Steps that share a type and a pattern print only one skeleton.
			if (lstShown.contains(step.stepType + regex)) {
				continue;
			}
			lstShown.add(step.stepType + regex);
			// Drops the quoted arguments, turns runs of other characters into underscores, trims
			// the edge underscores and lower-cases the result. The "step_" prefix keeps the
			// identifier valid when it is empty or starts with a digit.
			String methodName = step.stepDesc.replaceAll("\"[^\"]*\"", "").replaceAll("[^A-Za-z0-9]+", "_")
					.replaceAll("^_|_$", "").toLowerCase();
			if (methodName.isEmpty() || Character.isDigit(methodName.charAt(0))) {
				methodName = "step_" + methodName;
			}
			int noOfArgs = regex.replace("\\(", "").split("\\(", -1).length - 1;
			List<String> lstParams = new ArrayList<String>();
			for (int i = 1; i <= noOfArgs; i++) {
				lstParams.add("String arg" + i);
			}
			System.out.println("@" + step.stepType + "(\"" + regex.replace("\\", "\\\\").replace("\"", "\\\"") + "\")");
			System.out.println("public void " + methodName + "(" + String.join(", ", lstParams) + ") throws Exception {\n\n}\n");
		}
	}
}
