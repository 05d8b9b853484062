/*
 * Selects Gherkin scenarios from the .feature files in the configured feature folder by a tag
 * expression, then parses the chosen files into Scenario and Step objects and attaches them to the
 * run's TestCase entries. A tag pass (one of the four set...TaggedScenariosToExecute methods)
 * reads the comma-separated "Tags" setting, scans every file to fill lstScenariosToExecute and
 * featureMap, and then setTestCasesTagCondition rebuilds ExecutionSession.lstTestCase from those
 * names and tcMap. setScenariosToExecute must run after a tag pass: it indexes
 * ExecutionSession.lstTestCase by name, then readFilesLoadScenario re-reads only the files in
 * featureMap to build steps, background copies, Examples arguments and doc strings. Step arguments
 * follow one prefix rule throughout: "~" marks a literal value and "<" marks an Examples column
 * name.
 */
package com.ixrovel.helper;

import com.google.common.io.Files;
import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.Scenario;
import com.ixrovel.dao.ScenarioType;
import com.ixrovel.dao.Step;
import com.ixrovel.dao.StepsType;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.model.TestCase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * State passes from the tag pass to the load pass through instance fields, so both passes must run
 * on the same instance.
 */
public class ScenarioLoader {
	
	/**
	 * Test cases of the run keyed by testCaseName; parsing uses it to skip unselected tagged
	 * scenarios and to decide which parsed scenarios get attached.
	 */
	public HashMap<String, TestCase> testCasesMap;
	/**
	 * Configured tags after splitting "Tags" on commas; each one is compared against whole
	 * space-separated tag tokens, never against parts of a token.
	 */
	List<String> lstTags;
	/**
	 * Scenario names picked by the current tag pass, in file scan order; every pass and
	 * readFilesLoadScenario start it over as an empty list.
	 */
	public List<String> lstScenariosToExecute;
	/**
	 * Maps base name (no extension) to file name for each feature file in which the tag pass
	 * picked at least one scenario; readFilesLoadScenario parses only these files and then sets it
	 * to null.
	 */
	public HashMap<String,String> featureMap;
	/**
	 * Lookup of configured test cases by scenario name, from which setTestCasesTagCondition copies
	 * metadata; this class never assigns it, so it must be filled before any tag pass.
	 */
	public HashMap<String, TestCase> tcMap;
	
	/**
	 * Resolved once, when the instance is created, so a later change to featureFolderPath has no
	 * effect on this instance.
	 */
	String featureDirectory = HelperClass.baseModel.featureFolderPath;
	
	
	/**
	 * Order matters: the name index has to exist before parsing, because loadTCWithScenario checks
	 * it to skip tagged scenarios outside the run and setScenariosToTCList uses it to attach
	 * results.
	 */
	public void setScenariosToExecute() throws Exception{
		
		loadTestCasesMap();
		readFilesLoadScenario(featureDirectory);	
	}
	
	
	/**
	 * Replaces the index on each call; if two test cases share a name, the later one in the list
	 * wins and only it receives a parsed scenario.
	 */
	public void loadTestCasesMap(){
		testCasesMap = new HashMap<String, TestCase>();
		for (TestCase currentTestCase :ExecutionSession.lstTestCase) {
			testCasesMap.put(currentTestCase.testCaseName, currentTestCase);
		}
	}
	
	/**
	 * OR pass: a scenario is picked when any configured tag is on its tag line, and a matching tag
	 * line directly above Feature picks every scenario in that file. This pass splits on plain
	 * commas and trims each piece, which gives the same tags as the regex split the other passes
	 * use.
	 */
	public void setOrTaggedScenariosToExecute() throws Exception{
		
		String tags = HelperClass.readRunConfigProperties("Tags");
		String[] tagsArray = tags.split(",");
		lstTags = new ArrayList<String>();
		for(String tag:tagsArray){
			lstTags.add(tag.trim());
		}
		setOrTaggedScenarios();
		setTestCasesTagCondition();
	}
	
	/**
	 * AND pass: the scenario's own tags plus the file's feature tag must together contain every
	 * configured tag.
	 */
	public void setAndTaggedScenariosToExecute() throws Exception{

		String tags = HelperClass.readRunConfigProperties("Tags");
		lstTags = Arrays.asList(tags.split("\\s*,\\s*"));
		setAndTaggedScenarios();
		setTestCasesTagCondition();
	}

	/**
	 * NOT-OR pass: a tagged scenario is picked only when none of the configured tags is among its
	 * tags or the feature tag.
	 */
	public void setNotOrTaggedScenariosToExecute() throws Exception{
		
		String tags = HelperClass.readRunConfigProperties("Tags");
		lstTags = Arrays.asList(tags.split("\\s*,\\s*"));
		setNotOrTaggedScenarios();
		setTestCasesTagCondition();
	}

	/**
	 * NOT-AND pass: a tagged scenario is picked unless it carries every configured tag, counting
	 * the feature tag.
	 */
	public void setNotAndTaggedScenariosToExecute() throws Exception{
		
		String tags = HelperClass.readRunConfigProperties("Tags");
		lstTags = Arrays.asList(tags.split("\\s*,\\s*"));
		setNotAndTaggedScenarios();
		setTestCasesTagCondition();
	}

	/**
	 * Scans only the top level of featureDirectory and skips subfolders and files whose extension
	 * is not "feature" (in any case); a file is recorded in featureMap when it yields at least one
	 * picked scenario.
	 */
	public void setOrTaggedScenarios() throws Exception{
		boolean getScenario = false;
		File[] files = new File(featureDirectory).listFiles();
		lstScenariosToExecute = new ArrayList<String>();
		String fileName = "";
		featureMap =  new HashMap<String, String>(files.length);
		for (File file : files) {
			if (file.isFile()) {
				fileName = file.getName();
				if (Files.getFileExtension(fileName).equalsIgnoreCase("feature")) {
					getScenario = setTaggedScenariosOrCondition(file);
					if(getScenario){
						featureMap.put(FilenameUtils.getBaseName(fileName),fileName);
					}
				}
			}
		}
		
	}
	
	/**
	 * Same scan as setOrTaggedScenarios, but each file is tested with the AND rule.
	 */
	public void setAndTaggedScenarios() throws Exception{
	
		boolean getScenario = false;
		
		File[] files = new File(featureDirectory).listFiles();
		lstScenariosToExecute = new ArrayList<String>();
		String fileName = "";
		featureMap =  new HashMap<String,String>(files.length);
		
		for (File file : files) {
			if (file.isFile()) {
				fileName = file.getName();
				if (Files.getFileExtension(fileName).equalsIgnoreCase("feature")) {
					getScenario = setTaggedScenariosAndCondition(file);
					if(getScenario){
						featureMap.put(FilenameUtils.getBaseName(fileName),fileName);
					}
				}
			}
		}
		
	}
	
	/**
	 * Same scan as setOrTaggedScenarios, but each file is tested with the NOT-OR rule.
	 */
	public void setNotOrTaggedScenarios() throws Exception{
		
		boolean getScenario = false;
		
		File[] files = new File(featureDirectory).listFiles();
		lstScenariosToExecute = new ArrayList<String>();
		String fileName = "";
		featureMap =  new HashMap<String, String>(files.length);
		
		for (File file : files) {
			if (file.isFile()) {
				fileName = file.getName();
				if (Files.getFileExtension(fileName).equalsIgnoreCase("feature")) {
					getScenario = setTaggedScenariosNotOrCondition(file);
					if(getScenario){
						featureMap.put(FilenameUtils.getBaseName(fileName),fileName);
					}
				}
			}
		}
		
	}
	
	/**
	 * Same scan as setOrTaggedScenarios, but each file is tested with the NOT-AND rule.
	 */
	public void setNotAndTaggedScenarios() throws Exception{
		
		boolean getScenario = false;
		
		File[] files = new File(featureDirectory).listFiles();
		lstScenariosToExecute = new ArrayList<String>();
		String fileName = "";
		featureMap =  new HashMap<String, String>(files.length);
		
		for (File file : files) {
			if (file.isFile()) {
				fileName = file.getName();
				if (Files.getFileExtension(fileName).equalsIgnoreCase("feature")) {
					getScenario = setTaggedScenariosNotAndCondition(file);
					if(getScenario){
						featureMap.put(FilenameUtils.getBaseName(fileName),fileName);
					}
				}
			}
		}
		
	}
	
	/**
	 * Needs featureMap from a tag pass, because files are matched by base name: "Login.feature" is
	 * parsed only if the pass picked a scenario in a file with base name "Login". It empties
	 * lstScenariosToExecute, so setTestCasesTagCondition has to run before it, as the tag passes
	 * do.
	 */
	public void readFilesLoadScenario(String currentDirectory) throws Exception {
		
		File[] files = new File(currentDirectory).listFiles();
		lstScenariosToExecute = new ArrayList<String>();
		for (File file : files) {
			if (file.isFile()) {
				if (Files.getFileExtension(file.getName()).equalsIgnoreCase("feature")) {
					if(featureMap.containsKey(FilenameUtils.getBaseName(file.getName()))){
						loadTCWithScenario(file);
					}
				}
			}
		}
		// After the map is cleared, another load needs a fresh tag pass first; calling this method
		// again without one fails at containsKey.
		featureMap = null;
	}

	
	/**
	 * Returns true when at least one scenario in the file is picked and
	 * HelperClass.executeTCAUTSwitch returns true for it; picked names are appended to
	 * lstScenariosToExecute as a side effect. Each matching tag line is expected to have its
	 * Scenario or Feature line directly on the next line.
	 */
	public boolean setTaggedScenariosOrCondition(File file) throws Exception{
		
		Scanner scanner = new Scanner(file);
		String line = "";
		String scenarioName = "";
		boolean tagPresent = false;
		while (scanner.hasNext()) {
			line = scanner.nextLine().trim();
			if(line.startsWith("@")){
				if(isTagPresentOrCondition(line)){
					line = scanner.nextLine().trim();
					// The "Scenario" prefix also covers "Scenario Outline:", and the name is the
					// text after the first colon: "Scenario Outline: Login works" gives "Login
					// works".
					if (line.startsWith("Scenario")) {
						scenarioName = line.substring(line.indexOf(":") + 1).trim();
						if(HelperClass.executeTCAUTSwitch(scenarioName)){
							lstScenariosToExecute.add(scenarioName);
							tagPresent = true;
						}
					}
					else if (line.startsWith("Feature")) {
						// A matching tag on the Feature line picks the whole file: the line right
						// after Feature is discarded without being checked, then every later
						// Scenario line is taken whatever its own tags, and the method returns
						// early.
						line = scanner.nextLine().trim();
						while (scanner.hasNext()) {
							line = scanner.nextLine().trim();
							if (line.startsWith("Scenario")) {
								scenarioName = line.substring(line.indexOf(":") + 1).trim();
								if(HelperClass.executeTCAUTSwitch(scenarioName)){
									lstScenariosToExecute.add(scenarioName);
									tagPresent = true;
								}
							}
						}
						scanner.close();
						return tagPresent;
					}
				}
			}	
		}
		scanner.close();
		return tagPresent;
	}

	/**
	 * Only the file's first line can be a feature tag, and only when the second line starts with
	 * Feature; both lines are consumed either way, so a feature tag written anywhere else is not
	 * applied to the scenarios.
	 */
	public boolean setTaggedScenariosAndCondition(File file) throws Exception{
		
		Scanner scanner = new Scanner(file);
		String line = "";
		String scenarioName = "";
		boolean tagPresent = false;
		String tag;
		String featureTag="";
		
		line = scanner.nextLine().trim();	
		if(line.startsWith("@")){
			tag = line;
			line = scanner.nextLine().trim();
			if (line.startsWith("Feature")) {
				featureTag=tag.trim();
			}
		}
		
		while (scanner.hasNext()) {
			line = scanner.nextLine().trim();
			if(line.startsWith("@")){
				tag = line;
				// Appending the feature tag lets tags split across the two levels satisfy the
				// rule: with Tags "@Smoke, @P1", feature tag "@Smoke" and scenario line "@P1", the
				// tested text is "@P1 @Smoke", which passes.
				tag+=" "+featureTag;
				if(isTagPresentAndCondition(tag)){
					line = scanner.nextLine().trim();
					if (line.startsWith("Scenario")) {
						scenarioName = line.substring(line.indexOf(":") + 1).trim();
						if(HelperClass.executeTCAUTSwitch(scenarioName)){
							lstScenariosToExecute.add(scenarioName);
							tagPresent = true;
						}
					}
				}
			}
		}
		
		scanner.close();
		return tagPresent;
	}
	
	/**
	 * Same structure as the AND check, but picks a scenario when isTagPresentNotOrCondition is
	 * false. A scenario with no tag line above it is never picked, even though it carries none of
	 * the excluded tags.
	 */
	public boolean setTaggedScenariosNotOrCondition(File file) throws Exception{
		
		Scanner scanner = new Scanner(file);
		String line = "";
		String scenarioName = "";
		boolean tagPresent = false;
		String tag;
		String featureTag="";
		
		line = scanner.nextLine().trim();	
		if(line.startsWith("@")){
			tag = line;
			line = scanner.nextLine().trim();
			if (line.startsWith("Feature")) {
				featureTag=tag.trim();
			}
		}
		
		while (scanner.hasNext()) {
			line = scanner.nextLine().trim();
			if(line.startsWith("@")){
				tag = line;
				tag+=" "+featureTag;
				if(!isTagPresentNotOrCondition(tag)){
					line = scanner.nextLine().trim();
					if (line.startsWith("Scenario")) {
						scenarioName = line.substring(line.indexOf(":") + 1).trim();
						if(HelperClass.executeTCAUTSwitch(scenarioName)){
							lstScenariosToExecute.add(scenarioName);
							tagPresent = true;
						}
					}
				}
			}
		}
		
		scanner.close();
		return tagPresent;
	}
	
	/**
	 * Same structure as the AND check; picks a scenario when isTagPresentNotAndCondition reports
	 * that at least one configured tag is missing.
	 */
	public boolean setTaggedScenariosNotAndCondition(File file) throws Exception{
		
		Scanner scanner = new Scanner(file);
		String line = "";
		String scenarioName = "";
		boolean tagPresent = false;
		String tag;
		String featureTag="";
		
		line = scanner.nextLine().trim();	
		if(line.startsWith("@")){
			tag = line;
			line = scanner.nextLine().trim();
			if (line.startsWith("Feature")) {
				featureTag=tag.trim();
			}
		}
		
		while (scanner.hasNext()) {
			line = scanner.nextLine().trim();
			if(line.startsWith("@")){
				tag = line;
				tag+=" "+featureTag;
				if(isTagPresentNotAndCondition(tag)){
					line = scanner.nextLine().trim();
					if (line.startsWith("Scenario")) {
						scenarioName = line.substring(line.indexOf(":") + 1).trim();
						if(HelperClass.executeTCAUTSwitch(scenarioName)){
							lstScenariosToExecute.add(scenarioName);
							tagPresent = true;
						}
					}
				}
			}
		}
		
		scanner.close();
		return tagPresent;
	}
	
	/**
	 * True when any configured tag is one of the space-separated tokens of the line.
	 */
	public boolean isTagPresentOrCondition(String tagsLine){
		
		boolean tagPresent = false;
		List<String>lstScenarioTags= new ArrayList<String>();
		
		// Tokens come from splitting on single spaces, so tags separated by tabs stay in one token
		// and never match.
		if(tagsLine.split(" ").length>1){
			lstScenarioTags = Arrays.asList(tagsLine.split(" "));
		}else{
			lstScenarioTags.add(tagsLine);
		}
		
		for(String tag:lstTags){
			// The contains check is case-sensitive while the token comparison ignores case, so a
			// tag must appear with the same case somewhere in the line: "@Smoke" matches "@Smoke
			// @P1" but neither "@smoke" nor "@SmokeTest".
			if(tagsLine.contains(tag)){
				for(String scenarioTags:lstScenarioTags){
					if(scenarioTags.equalsIgnoreCase(tag)){
						tagPresent=true;
						break;
					}
				}
				if(tagPresent){
					break;
				}
			}
		}
		return tagPresent;
	}

	/**
	 * True only when every configured tag is one of the tokens, using the same case-sensitive
	 * pre-check as the OR test; the first missing tag ends the loop, and an empty tag list gives
	 * true.
	 */
	public boolean isTagPresentAndCondition(String tagsLine){
		
		boolean tagPresent = false;
		List<String>lstScenarioTags= new ArrayList<String>();
		boolean allTagsPresent = true;
		boolean isLoopedAndTagPresent;
		
		if(tagsLine.split(" ").length>1){
			lstScenarioTags = Arrays.asList(tagsLine.split(" "));
		}else{
			lstScenarioTags.add(tagsLine);
		}
		
		List<String>lstScenarioTag = Arrays.asList(tagsLine.split(" "));
		for(String andTag:lstTags){
			if(!tagsLine.contains(andTag)){
				allTagsPresent = false;
				break;
			}else{
				isLoopedAndTagPresent = false;
				for(String scenarioTag:lstScenarioTag){
					if(scenarioTag.equalsIgnoreCase(andTag)){
						isLoopedAndTagPresent = true;
						break;
					}
				}
				if(!isLoopedAndTagPresent){
					allTagsPresent = false;
					break;
				}
			}
		}
		if(allTagsPresent){
			tagPresent = true;
		}
		return tagPresent;
	}
	
	/**
	 * True when any configured tag is one of the tokens; the NOT-OR caller negates the result to
	 * exclude those scenarios.
	 */
	public boolean isTagPresentNotOrCondition(String tagsLine){
		
		List<String> lstScenarioTags = new ArrayList<String>();
		if(tagsLine.split(" ").length > 1){
			lstScenarioTags = Arrays.asList(tagsLine.split(" "));
		}else{
			lstScenarioTags.add(tagsLine);
		}
		
		boolean notTagPresent = false;
		List<String> lstScenarioTag = Arrays.asList(tagsLine.split(" "));
		for(String notTag:lstTags){
			if(tagsLine.contains(notTag)){
				for(String scenarioTag:lstScenarioTag){
					if(scenarioTag.equalsIgnoreCase(notTag)){
						notTagPresent = true;
						break;
					}
				}
			}
		}
		return notTagPresent;
	}
	
	public boolean isTagPresentNotAndCondition(String tagsLine){
		
		boolean tagEligibleForExec = false;
		List<String> lstScenarioTags = new ArrayList<String>();
		if(tagsLine.split(" ").length > 1){
			lstScenarioTags = Arrays.asList(tagsLine.split(" "));
		}else{
			lstScenarioTags.add(tagsLine);
		}
		
		boolean allTagsPresent = true;
		boolean isLoopedNotAndTagPresent;
		
		List<String> lstScenarioTag = Arrays.asList(tagsLine.split(" "));
		for(String notTag:lstTags){
			if(!tagsLine.contains(notTag)){
				allTagsPresent = false;
				break;
			}else{
				isLoopedNotAndTagPresent = false;
				for(String scenarioTag:lstScenarioTag){
					if(scenarioTag.equalsIgnoreCase(notTag)){
						isLoopedNotAndTagPresent = true;
						break;
					}
				}
				if(!isLoopedNotAndTagPresent){
					allTagsPresent = false;
					break;
				}
			}
		}
		
		if(!allTagsPresent){
			tagEligibleForExec = true;
		}
		
		return tagEligibleForExec;	
	}
	
	/**
	 * Line-by-line parser. Before Feature it only records the feature tag; a Background block
	 * collects shared steps; each scenario is built from its tag line, Scenario line, step lines,
	 * Examples table and doc strings. A scenario is finalized (literal arguments built if no
	 * Examples table did so, then queued) when the next tag line, the next Scenario line or the
	 * end of file is reached.
	 */
	public void loadTCWithScenario(File file) throws Exception{
		
		Scanner scanner = new Scanner(file);
		Scenario scenario=null;
		Step step = null;
		String featuretag = "";
		String line = "";
		boolean beginAdding = false;
		boolean isBackGroundPresent = false;
		List<Step> lstBackGroundSteps = null;
		List<Scenario> lstTempScenario = new ArrayList<Scenario>();
		String tags="";

		while (scanner.hasNext()) {
			line = scanner.nextLine().trim();
			
			if(line.isEmpty()){
				continue;
			}
			
			if(line.startsWith("Feature")){
				beginAdding=true;
				continue;
			}
			
			// Before Feature each tag line overwrites the last one, so only the tag line nearest
			// the Feature line becomes the feature tag.
			if(line.startsWith("@")){
				if(!beginAdding){
					featuretag=line;
				}
			}
			
			if(!beginAdding){
				continue;
			}
			
			// Step lines up to the first scenario go into the shared background list; a second
			// Background line would replace the list.
			if (line.startsWith("Background")) {
				isBackGroundPresent = true;
				lstBackGroundSteps = new ArrayList<Step>();
				continue;
			}
			
			if(isBackGroundPresent && (line.startsWith("Given") || line.startsWith("And") || line.startsWith("When") || line.startsWith("Then"))){
				// Background steps are parsed as single-iteration, so they keep their <...> text;
				// addBackGroundSteps strips the brackets when it copies them into an Outline.
				lstBackGroundSteps.add(getNewStepDetails(line, ScenarioType.SingleIteration));
				continue;
			}
			
			// A tag line after Feature closes the scenario in progress; the Scenario line below it
			// is read here with nextLine, so it never reaches the Scenario branch further down.
			if (line.startsWith("@")) {
				if (scenario != null && !scenario.scenarioName.isEmpty()) {
					if (!scenario.stepArgumentsAdded) {
						setArgumentsToPassNoDataTable(scenario);
					}
					lstTempScenario.add(scenario);
					scenario = null;
				}
				tags = line.trim();
				String nxtLine = scanner.nextLine().trim();
				if(nxtLine.startsWith("Scenario")){
					String scenarioName =nxtLine.substring(nxtLine.indexOf(":") + 1).trim();
					if (!testCasesMap.containsKey(scenarioName)) {
						// Skip ahead to the next tagged scenario that is part of the run
						boolean nxtScenarioToExecute = false;
						// Lines read here, including the skipped scenario's steps, Examples rows
						// and doc strings, are consumed without parsing; this matters because
						// scenario is null at this point, and a step line that reached the step
						// branch below would dereference it. The search stops at the first tag
						// line whose next line is a Scenario in testCasesMap, or at end of file
						// with scenario still null.
						while (!nxtScenarioToExecute) {
							if(!scanner.hasNext()){
								nxtScenarioToExecute = true;
								break;
							}
							nxtLine = scanner.nextLine().trim();
							while (nxtLine.startsWith("@")) {
								tags= nxtLine;
								nxtLine = scanner.nextLine().trim();
								if(nxtLine.startsWith("Scenario")){
									scenarioName =nxtLine.substring(nxtLine.indexOf(":") + 1).trim();
									if(testCasesMap.containsKey(scenarioName)){
										nxtScenarioToExecute = true;
										scenario = new Scenario();
										scenario.lstSteps = new ArrayList<Step>();
										scenario.scenarioName = scenarioName;
										scenario.featureFile=FilenameUtils.getBaseName(file.getName());
										// Outlines become MultipleIteration, which strips <> from
										// step text and lets the Examples rows drive the
										// iterations.
										if (!nxtLine.contains("Outline")) {
											scenario.scenarioType = ScenarioType.SingleIteration;
										} else if (nxtLine.contains("Outline")) {
											scenario.scenarioType = ScenarioType.MultipleIteration;
										}
										scenario.featureTag=featuretag;
										scenario.tags=tags;
										// Only @P1 to @P3 set a priority; with any other tags the
										// scenario's priority is left as it was.
										setScenarioPriority(scenario,tags);
										break;
									}
								}else{
									break;
								}
							}
						}
					}else{
						if (scenario != null && !scenario.scenarioName.isEmpty()) {
							lstTempScenario.add(scenario);
						}
						if (scenario == null) {
							scenario = new Scenario();
							scenario.lstSteps = new ArrayList<Step>();
						} else if (scenario.tags.isEmpty() && !scenario.scenarioName.isEmpty()) {
							lstTempScenario.add(scenario);
							scenario = new Scenario();
							scenario.lstSteps = new ArrayList<Step>();
						}
						
						// For a tagged scenario in the run, the name, file, type, feature tag,
						// tags and priority come from the Scenario line just read.
						scenarioName =nxtLine.substring(nxtLine.indexOf(":") + 1).trim();
						scenario.scenarioName=scenarioName;
						scenario.featureFile=FilenameUtils.getBaseName(file.getName());
						if (!nxtLine.contains("Outline")) {
							scenario.scenarioType = ScenarioType.SingleIteration;
						} else if (nxtLine.contains("Outline")) {
							scenario.scenarioType = ScenarioType.MultipleIteration;
						}
						scenario.featureTag=featuretag;
						scenario.tags=tags;
						setScenarioPriority(scenario,tags);
					}		
				}
				
				// If the file ends right after the Scenario line, parsing stops here; the scenario
				// is still queued after the loop.
				if(!scanner.hasNext()){
					break;
				}
				
				// Any scenario ends the Background block; its steps are copied in now, before the
				// scenario's own steps, so they come first in lstSteps.
				isBackGroundPresent = false;
				if (scenario != null && lstBackGroundSteps != null) {
					addBackGroundSteps(scenario, lstBackGroundSteps);
				}
				continue;
			}

			// Untagged Scenario lines are parsed whether or not they are in the run;
			// setScenariosToTCList later ignores names with no test case. tags is not reset here,
			// so the priority comes from the last tag line seen earlier in the file, and
			// scenario.tags is left as created.
			if (line.startsWith("Scenario")) {	
				if (scenario == null) {
					scenario = new Scenario();
					scenario.lstSteps = new ArrayList<Step>();
				} else if (!scenario.scenarioName.isEmpty()) {
					if (!scenario.stepArgumentsAdded) {
						setArgumentsToPassNoDataTable(scenario);
					}
					lstTempScenario.add(scenario);
					scenario = new Scenario();
					scenario.lstSteps = new ArrayList<Step>();
				}		
				scenario.scenarioName =line.substring(line.indexOf(":") + 1).trim();
				scenario.featureFile=FilenameUtils.getBaseName(file.getName());
				if (!line.contains("Outline")) {
					scenario.scenarioType = ScenarioType.SingleIteration;
				} else if (line.contains("Outline")) {
					scenario.scenarioType = ScenarioType.MultipleIteration;
				}
				scenario.featureTag=featuretag;
				setScenarioPriority(scenario,tags);
				isBackGroundPresent = false;
				if (lstBackGroundSteps != null) {
					addBackGroundSteps(scenario, lstBackGroundSteps);
				}			
			} else if (line.startsWith("Given") || line.startsWith("And") || line.startsWith("When") || line.startsWith("Then")) {
				// A step line takes the type of the scenario in progress, so a scenario must exist
				// when a step appears.
				step = getNewStepDetails(line, scenario.scenarioType);
				scenario.lstSteps.add(step);
			} else if (line.startsWith("Examples")) {
				// The Examples table is read here straight from the scanner, so its rows never
				// reach this loop; only steps read before the Examples line receive per-row
				// arguments.
				setArgumentsToPass(scanner, scenario);
			}else if (line.startsWith("\"\"\"")) {
				// The text after an opening triple quote is attached to the last step read, or to
				// the last Background step when no scenario has started yet.
				if (scenario != null) {
					setDocString(scanner, scenario);
				} else {
					setDocString(scanner, lstBackGroundSteps);
				}
			}
		}
		// The last scenario of the file has no following tag or Scenario line to close it, so it
		// is finalized here.
		if (scenario != null && !scenario.scenarioName.isEmpty()) {
			if (!scenario.stepArgumentsAdded) {
				setArgumentsToPassNoDataTable(scenario);
			}
			lstTempScenario.add(scenario);
		}
		scanner.close();

		// Attaching happens once per file, so a scenario with the same name parsed from a later
		// file replaces the one attached from an earlier file.
		setScenariosToTCList(lstTempScenario);
	}
	
	/**
	 * For each queued scenario whose name is a test case, fills step.regex from
	 * MethodsNotImplHelper.getRegexPattern and stores the scenario on the test case. It sets
	 * runIterations for Outlines, copies priority only when a tag gave one, and sets category to
	 * the feature file's base name; all other scenarios are discarded.
	 */
	private void setScenariosToTCList(List<Scenario> lstTempScenario) {
		
		for (Scenario currentScenario : lstTempScenario) {
			if (testCasesMap.containsKey(currentScenario.scenarioName)) {		
				TestCase testCase = testCasesMap.get(currentScenario.scenarioName);
				for (Step step : currentScenario.lstSteps) {
					step.regex = MethodsNotImplHelper.getRegexPattern(step);
				}
				testCase.scenario = currentScenario;
				if (currentScenario.scenarioType == ScenarioType.MultipleIteration) {
					testCase.runIterations = true;
				} else {
					testCase.runIterations = false;
				}
				if(currentScenario.priority!=null){
					testCase.priority = currentScenario.priority;
				}
				testCase.category =currentScenario.featureFile;
			}
		}
	}

	/**
	 * getPriorityTag returns an empty string when no priority tag is present; that string matches
	 * none of the branches, so the priority stays unchanged.
	 */
	private void setScenarioPriority(Scenario scenario,String tags) {
		
		String priority = getPriorityTag(tags);
		if(priority.equalsIgnoreCase("@P1")){
			scenario.priority = EnumClass.Priority.P1;
		}else if(priority.equalsIgnoreCase("@P2")){
			scenario.priority = EnumClass.Priority.P2;
		}else if(priority.equalsIgnoreCase("@P3")){
			scenario.priority = EnumClass.Priority.P3;
		}
	}
	
	/**
	 * Adds to a scenario its own copies of the Background steps, so that no scenario's arguments overwrite another's
	 */
	private void addBackGroundSteps(Scenario scenario, List<Step> lstBackGroundSteps) {
		
		Step step = null;
		for (Step backGroundStep : lstBackGroundSteps) {
			step = new Step();
			step.stepType = backGroundStep.stepType;
			step.stepOriginalDesc = backGroundStep.stepOriginalDesc;
			step.stepDesc = backGroundStep.stepDesc;
			if (scenario.scenarioType == ScenarioType.MultipleIteration) {
				// The copy's text gets the same bracket stripping that getNewStepDetails applies
				// to Outline steps, so background placeholders match like the scenario's own.
				step.stepDesc = step.stepDesc.replace("<", "").replace(">", "");
			}
			// This assigns the same list object, so every copy shares its parameter list with the
			// background step; only the argument lists built later belong to each copy.
			step.stepDataTableValParams = backGroundStep.stepDataTableValParams;
			scenario.lstSteps.add(step);
		}
	}

	private Step getNewStepDetails(String line, ScenarioType scenarioType) {
		
		Step step = null;
		if (line.startsWith("Given")) {
			step = new Step();
			step.stepType = StepsType.Given;
			step.stepOriginalDesc = line.substring(line.indexOf("Given") + 6).trim();
			if (scenarioType == ScenarioType.MultipleIteration) {
				step.stepDesc = line.substring(line.indexOf("Given") + 6).trim().replace("<", "").replace(">", "");
			} else {
				step.stepDesc = line.substring(line.indexOf("Given") + 6).trim();
			}
		} else if (line.startsWith("When")) {
			step = new Step();
			step.stepType = StepsType.When;
			step.stepOriginalDesc = line.substring(line.indexOf("When") + 5).trim();
			if (scenarioType == ScenarioType.MultipleIteration) {
				step.stepDesc = line.substring(line.indexOf("When") + 5).trim().replace("<", "").replace(">", "");
			} else {
				step.stepDesc = line.substring(line.indexOf("When") + 5).trim();
			}
		} else if (line.startsWith("Then")) {
			step = new Step();
			step.stepType = StepsType.Then;
			step.stepOriginalDesc = line.substring(line.indexOf("Then") + 5).trim();
			if (scenarioType == ScenarioType.MultipleIteration) {
				step.stepDesc = line.substring(line.indexOf("Then") + 5).trim().replace("<", "").replace(">", "");
			} else {
				step.stepDesc = line.substring(line.indexOf("Then") + 5).trim();
			}
		} else if (line.startsWith("And")) {
			step = new Step();
			step.stepType = StepsType.And;
			step.stepOriginalDesc = line.substring(line.indexOf("And") + 4).trim();
			if (scenarioType == ScenarioType.MultipleIteration) {
				step.stepDesc = line.substring(line.indexOf("And") + 4).trim().replace("<", "").replace(">", "");
			} else {
				step.stepDesc = line.substring(line.indexOf("And") + 4).trim().replace("<", "");
			}
		}
		// A step with no quote and no angle bracket keeps a null parameter list, which the
		// argument builders treat as taking no arguments; the parameters are read from the whole
		// line, keyword included.
		if (line.contains("\"") || line.contains("<")) {
			step.stepDataTableValParams = getStepDataTableValParams(line);
		}
		return step;
	}

	private List<String> getStepDataTableValParams(String stepDesc) {
		
		String[] tds = null;
		List<String> lstParameters = new ArrayList<String>();
		if (stepDesc.contains("\"")) {
			// substringsBetween pairs quotes from left to right and returns null when there are
			// none, which is why nullToEmpty wraps it.
			tds = ArrayUtils.nullToEmpty(StringUtils.substringsBetween(stepDesc, "\"", "\""));
			for (String td : tds) {
				lstParameters.add(td);
			}
		}
		List<String> lstData = new ArrayList<String>();
		if (stepDesc.contains("<")) {
			tds = ArrayUtils.nullToEmpty(StringUtils.substringsBetween(stepDesc, "<", ">"));
			for (String td : tds) {
				lstData.add(td);
			}
		}
		List<String> lstArguments = new ArrayList<String>();
		char paramChar = '\"';
		char dataChar = '<';
		int parameterCnt = 0;
		int dataCnt = 0;
		int nxtIndex = 0;
		int stepSize = stepDesc.length();
		for (int i = 0; i < stepSize; i++) {
			if (stepDesc.charAt(i) == paramChar && parameterCnt < lstParameters.size()) {
				lstArguments.add("~" + lstParameters.get(parameterCnt));	
				// Jumping to the closing delimiter keeps it from being read as the opening of the
				// next value; the loop's i++ then resumes after it.
				nxtIndex = i + lstParameters.get(parameterCnt).length() + 1;	
				if(nxtIndex<stepSize)
				{
					i = nxtIndex;
				}
				parameterCnt++;
			}
			else if (stepDesc.charAt(i) == dataChar && dataCnt < lstData.size()) {
				lstArguments.add("<" + lstData.get(dataCnt));		
				nxtIndex = i + lstData.get(dataCnt).length() + 1;
				if (nxtIndex < stepSize) {
					i = nxtIndex;
				}
				dataCnt++;
			}
		}
		return lstArguments;
	}

	/**
	 * Gives each parameterised step one argument list per Examples row, with literals kept as they
	 * are and placeholders looked up by header name. Params ["~admin", "<pass"], headers "| user |
	 * pass |" and rows "| u1 | p1 |", "| u2 | p2 |" give [["admin", "p1"], ["admin", "p2"]].
	 */
	private void setArgumentsToPass(Scanner scanner, Scenario scenario) {
		
		String line = "";
		String[] headers;
		Map<String, Integer> headerColumnMap = new HashMap<String, Integer>();
		String dataHeaders = "";
		// hasNext with a pattern tests the next whitespace-delimited token, so it checks without
		// consuming whether the next non-blank line starts with a pipe.
		if (scanner.hasNext("\\|.*")) {//The first table row after 'Examples' holds the data headers
			line = scanner.nextLine().trim();
			dataHeaders = line.trim();

			//create Columns Map
			headers = StringUtils.split(dataHeaders,"|");
			// StringUtils.split treats adjacent separators as one, so column indexes count only
			// non-empty cells; a cell with nothing between its bars, as in ||, takes no index.
			for (int i = 0; i < headers.length; i++) {
				headerColumnMap.put(headers[i].trim(), i);
			}
		}
		
		String[] lineData = null;
		List<List<String>> lstDataRow = new ArrayList<List<String>>();
		List<String> temp = null;
		List<List<String>> lstAllIterationArgs = null;
		// Reading stops at the first line whose first token does not start with a pipe; that line
		// is left for the main parser loop.
		while (scanner.hasNext("\\|.*")) {
			line = scanner.nextLine().trim();
			lineData = StringUtils.split(line,"|");
			temp = new ArrayList<String>();
			for (String data : lineData) {
				temp.add(data.trim());
			}
			lstDataRow.add(temp);
		}
		System.out.println(lstDataRow.size());
		// One iteration per data row; a table with no data rows gives zero iterations.
		scenario.iterationCnt = lstDataRow.size() == 0 ? 0 : lstDataRow.size();
		lstAllIterationArgs = new ArrayList<List<String>>();
		List<String> stepArgs = null;
		int columnIndex = 0;
		for (Step step : scenario.lstSteps) {
			if (step.stepDataTableValParams == null) {
				continue;
			}
			// Each step gets its own outer list, and literal-only steps still get one list per
			// row, so their literals are repeated for each iteration.
			lstAllIterationArgs = new ArrayList<List<String>>();			
			for (List<String> dataRow : lstDataRow) {
				stepArgs = new ArrayList<String>();
				for (String stepArgsNoData : step.stepDataTableValParams) {
					if (stepArgsNoData.startsWith("~")) {
						stepArgs.add(stepArgsNoData.replace("~", ""));
					} else {
						if(headerColumnMap.containsKey(stepArgsNoData.replace("<", "").trim())){
							columnIndex = headerColumnMap.get(stepArgsNoData.replace("<", "").trim());
							stepArgs.add(dataRow.get(columnIndex));
						} else {
							// A placeholder with no matching header still fills its position with
							// an empty string, so the argument count stays fixed.
							System.out.println("Data Table column '" + stepArgsNoData.replace("<", "") + " is missing");
							stepArgs.add("");
						}						
					}
				}
				lstAllIterationArgs.add(stepArgs);
			}
			step.lstArgumentsToPass = lstAllIterationArgs;
		}
		// This flag stops finalization from overwriting the per-row lists with
		// setArgumentsToPassNoDataTable.
		scenario.stepArgumentsAdded = true;
	}

	/**
	 * Builds a single iteration from the literal values only and drops placeholders: ["~abc",
	 * "<field"] becomes [["abc"]].
	 */
	private void setArgumentsToPassNoDataTable(Scenario scenario) {
		
		List<List<String>> lstAllIterationArgs = null;
		List<String> stepArgs = null;
		for (Step step : scenario.lstSteps) {
			if (step.stepDataTableValParams == null) {
				continue;
			}
			lstAllIterationArgs = new ArrayList<List<String>>();
			stepArgs = new ArrayList<String>();
			for (String stepArgsNoData : step.stepDataTableValParams) {
				if (stepArgsNoData.startsWith("~")) {
					stepArgs.add(stepArgsNoData.replace("~", ""));
				}
			}
			lstAllIterationArgs.add(stepArgs);
			step.lstArgumentsToPass = lstAllIterationArgs;
		}
	}
	
	
	/**
	 * Replaces ExecutionSession.lstTestCase with one new TestCase per picked scenario name. All of
	 * them share the same browser, platform and sauceLabExec flag, and each copies its test lab
	 * set, name, priority and data table from its tcMap entry; a name picked twice gives two
	 * entries.
	 */
	public void setTestCasesTagCondition() throws IOException{
		
		String browser = HelperClass.readRunConfigProperties("capability.browserName");
		boolean sauceLabExec = false;
		ExecutionSession.lstTestCase = new ArrayList<TestCase>();	
		EnumClass.Browser tagExecBrowser = EnumClass.Browser.Chrome;
		String tagExecPlatform = HelperClass.baseModel.platForm;
		
		// When ExecutionSession.isJenkinsExecute is set, ExecutionSession.jenkinsBrowser overrides
		// the run config value.
		if(ExecutionSession.isJenkinsExecute){
			browser = ExecutionSession.jenkinsBrowser;
		}
		
		// The prefix checks are case-sensitive; a browser name that matches none of them keeps
		// Chrome.
		if (browser.startsWith("Chr")) {
			tagExecBrowser = EnumClass.Browser.Chrome;
		} else if (browser.startsWith("Fir")) {
			tagExecBrowser = EnumClass.Browser.FireFox;
		} else if (browser.startsWith("internet")) {
			tagExecBrowser = EnumClass.Browser.IE;
		} else if (browser.startsWith("Saf")) {
			tagExecBrowser = EnumClass.Browser.Safari;
		}
		
		if(HelperClass.baseModel.runOnSauceLabs){
			sauceLabExec=true;
		}
		
		
		boolean allScenarioPresent = true;
		Iterator<String> iterator = lstScenariosToExecute.iterator();
		while (iterator.hasNext()) {
			String taggedTC = iterator.next();
			if (tcMap.containsKey(taggedTC)) {
				
				TestCase testCase = new TestCase();
				testCase.testCaseName = taggedTC;
				testCase.overAllResult = EnumClass.OverAllResult.NA;
				testCase.category="";
				testCase.browser = tagExecBrowser;
				testCase.browserName = tagExecBrowser.toString();
				testCase.platform = tagExecPlatform;
				testCase.sauceLabFlag = sauceLabExec;
				
				TestCase mapTC = tcMap.get(taggedTC);
				testCase.almTestLabSet = mapTC.almTestLabSet;
				testCase.almTCName = mapTC.almTCName;
				testCase.priority = mapTC.priority;
				testCase.dataTableToRefer = mapTC.dataTableToRefer;
							
				ExecutionSession.lstTestCase.add(testCase);
				
			} else {
				allScenarioPresent = false;
				System.out.println("Scenario '" + taggedTC + "' is not present in RunManager sheet : " + HelperClass.baseModel.runModuleToExecute);
			}
		}

		// Every missing name is printed before the process exits with status 1, so the run stops
		// before any test starts.
		if(!allScenarioPresent){
			System.out.println("Please add above scenario(s) in RunManager sheet : " + HelperClass.baseModel.runModuleToExecute);
			System.exit(1);
		}
	}

	public String getPriorityTag(String tags){	
	
	String priorityTagToReturn = "";
	List<String>lstScenarioTags= new ArrayList<String>();
	
	if(tags.split(" ").length>1){
		lstScenarioTags = Arrays.asList(tags.split(" "));
	}else{
		lstScenarioTags.add(tags);
	}
	
	String[] priorityTags = {"@P1","@P2","@P3"};
	for(String priorityTag:priorityTags){
		if(tags.contains(priorityTag)){
			for(String scenarioTags:lstScenarioTags){
				if(scenarioTags.equalsIgnoreCase(priorityTag)){
					priorityTagToReturn = priorityTag;
					break;
				}
			}
		}
	}
	return priorityTagToReturn;	
}
	
	/**
	 * The opening delimiter line has already been read. The lines up to the next line starting
	 * with three quotes are trimmed, joined with newlines and appended as a "~" literal to the
	 * scenario's last step. Argument lists are built only when the scenario is finalized or its
	 * Examples table is read, so the doc string becomes that step's last argument.
	 */
	private void setDocString(Scanner scanner, Scenario scenario) {
		
		String docString = "";
		String line = scanner.nextLine().trim();
		StringBuilder builder = new StringBuilder();
		builder.append(line);
		while (scanner.hasNext()) {
			line = scanner.nextLine().trim();
			if (line.startsWith("\"\"\"")) {
				break;
			}
			builder.append("\n");
			builder.append(line);
		}
		docString = builder.toString();
		Step docStringStep = scenario.lstSteps.get(scenario.lstSteps.size() - 1);
		if (docStringStep.stepDataTableValParams == null) {
			docStringStep.stepDataTableValParams = new ArrayList<String>();
		}
		docStringStep.stepDataTableValParams.add("~" + docString);
	}

	/**
	 * Reads the same way as the scenario overload, for a doc string inside Background; the text
	 * goes to the last background step, whose parameter list every scenario's copy shares.
	 */
	private void setDocString(Scanner scanner, List<Step> lstBackgroundStep) {
		
		String docString = "";
		String line = scanner.nextLine().trim();
		StringBuilder builder = new StringBuilder();
		builder.append(line);
		while (scanner.hasNext()) {
			line = scanner.nextLine().trim();
			if (line.startsWith("\"\"\"")) {
				break;
			}
			builder.append("\n");
			builder.append(line);
		}
		docString = builder.toString();
		Step docStringStep = lstBackgroundStep.get(lstBackgroundStep.size() - 1);
		if (docStringStep.stepDataTableValParams == null) {
			docStringStep.stepDataTableValParams = new ArrayList<String>();
		}
		docStringStep.stepDataTableValParams.add("~" + docString);
	}
}
