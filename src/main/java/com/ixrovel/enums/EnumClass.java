package com.ixrovel.enums;

public class EnumClass {

	/**
	 * Holds Browsers
	 */
	public enum Browser {
		FireFox, Chrome, IE, Safari
	};

	/**
	 * Holds Device Under Test
	 */
	public enum Device {
		MAC, Android, IPad
	};

	/**
	 * Holds Priorities Of Scenarios
	 */
	public enum Priority {
		/**
		 * ALL sits beside P1 to P3, so any loop over values() also meets ALL.
		 */
		P1, P2, P3, ALL
	};

	/**
	 * Holds Different Modes Of Execution
	 */
	public enum RunType {
		SingleThread, SauceLabs, SauceLabMultiBrowser, MultiThread, MultiBrowser, GridMultiBrowser, GridParallel
	};

	public enum RunSource {
		RunManager, TagsOrCondition, Feature, TagsAndCondition, TagsNotOrCondition, TagsNotAndCondition;
	}

	/**
	 * Holds Different Mode of Execution
	 */
	public enum RunMode {
		BDD, Keyword, NonBDD
	};

	/**
	 * Holds Test Platforms
	 */
	public enum Platform {
		Windows, MAC, Android
	};

	/**
	 * Holds Step Results
	 */
	public enum StepResult {
		PASS, FAIL, WARNING, DONE
	};

	/**
	 * Holds Overall Results
	 */
	public enum OverAllResult {

		/**
		 * getValue returns the stored code, so NA gives "0" and FAIL gives "2".
		 */
		NA("0"), PASS("1"), FAIL("2"), WARNING("3");

		private String value;

		OverAllResult(String result) {
			this.value = result;
		}

		public String getValue() {
			return value;
		}
	};

	/**
	 * Holds Status of Execution
	 */
	public enum Status {
		NotStarted, InProgress, Completed
	}
}
