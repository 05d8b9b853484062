package com.ixrovel.helper;

import com.ixrovel.dao.AnnotationMap;
import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.Step;
import com.ixrovel.dao.StepsType;

import java.util.HashMap;
import java.util.Map;

public class AnnotationMethodUtility {
	
	/**
	 * Looks a step up by its regex in the map of its step type, then in the shared map; failing
	 * both, it matches the description against each key with the same argument count.
	 */
	public static AnnotationMap getAnnotMethodMap(Step step) {
		AnnotationMap annotationMap = null;
		HashMap<String, AnnotationMap> annotMethodMap = null;
		String key = "";

		// find the number of arguments passed along with step description
		int noOfArgs = step.lstArgumentsToPass == null ? 0 : step.lstArgumentsToPass.get(0).size();

		if (step.stepType == StepsType.Given)
			annotMethodMap = ExecutionSession.givenMap;
		else if (step.stepType == StepsType.When)
			annotMethodMap = ExecutionSession.whenMap;
		else if (step.stepType == StepsType.Then)
			annotMethodMap = ExecutionSession.thenMap;
		else if (step.stepType == StepsType.And)
			annotMethodMap = ExecutionSession.andMap;

		// search in the map of the step type
		if (annotMethodMap != null && annotMethodMap.containsKey(step.regex)) {
			annotationMap = annotMethodMap.get(step.regex);
		} else {
			if (ExecutionSession.annotationMap.containsKey(step.regex)) {
				annotationMap = ExecutionSession.annotationMap.get(step.regex);
			}
			// search in rest of the annotation map
			else {
				for (Map.Entry<String, AnnotationMap> entry : ExecutionSession.annotationMap.entrySet()) {
					key = entry.getKey();

					// if step description matches with regular expression and number of arguments passed are same
					if (step.stepDesc.matches(key) && entry.getValue().noOfArgs == noOfArgs) {
						annotationMap = entry.getValue();
						break;
					}
				}
			}
		}
		// The regex is cleared after every lookup, so a later lookup of the same step has no regex
		// to use.
		step.regex = null;

		return annotationMap;
	}
}
