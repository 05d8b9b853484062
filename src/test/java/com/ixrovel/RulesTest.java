package com.ixrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.Step;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.ExcelDataTable;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.helper.MethodsNotImplHelper;
import com.ixrovel.model.TestCase;
import com.ixrovel.reports.ExcelSummaryReport;
import com.ixrovel.reports.PieChart;
import com.ixrovel.util.DateUtil;
import com.ixrovel.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//Rules the runs rest on, checked in the test's own JVM
public class RulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theStepPatternTakesQuotedArgumentsAndOutlineColumnsAndEscapesTheRest() {
		Step outline = new Step();
		outline.stepOriginalDesc = "I pay <amount> for \"2\" items (total)";
		outline.stepDesc = "I pay amount for \"2\" items (total)";
		String regex = MethodsNotImplHelper.getRegexPattern(outline);
		assertEquals("^I pay (.*) for \"([^\"]*)\" items \\(total\\)$", regex);
		assertTrue(outline.stepDesc.matches(regex));

		Step single = new Step();
		single.stepOriginalDesc = "I see <b> on the page";
		single.stepDesc = single.stepOriginalDesc;
		assertTrue(single.stepDesc.matches(MethodsNotImplHelper.getRegexPattern(single)));
		assertEquals("^I see <b> on the page$", MethodsNotImplHelper.getRegexPattern(single));
	}

	@Test
	public void excelDataFollowsIterationsAndSubIterations() throws Exception {
		TestProject project = new TestProject(folder.getRoot());
		project.workbook("TestData/Excel/Shop.xls", "DataSheet", "Test Case Name|Iteration|SubIteration|Item", "Buy|1|1|shoes", "Buy|1|2|hats",
				"Buy|2|1|socks");
		HelperClass.baseModel.excelDataPath = new File(project.base, "TestData/Excel").getPath();
		HelperClass.baseModel.excelDataSheet = "DataSheet";
		HelperClass.baseModel.runMode = EnumClass.RunMode.BDD;
		TestCase buy = new TestCase();
		buy.testCaseName = "Buy";
		buy.dataTableToRefer = "Shop";

		assertEquals(2, ExcelDataTable.getIterationCount(buy));
		ExcelDataTable dataTable = new ExcelDataTable(buy);
		assertEquals("shoes", dataTable.getData("Item"));
		dataTable.subIteration = 2;
		assertEquals("hats", dataTable.getData("Item"));
		dataTable.setToCurrentIteration(2);
		assertEquals("socks", dataTable.getData("Item"));
		assertNull(dataTable.getData(2, "Item"));

		TestCase other = new TestCase();
		other.testCaseName = "Other";
		other.dataTableToRefer = "Shop";
		assertEquals(-1, ExcelDataTable.getIterationCount(other));
		assertTrue(new ExcelDataTable(other).currentItdataMap.isEmpty());
	}

	@Test
	public void theSummaryChartAndSheetHoldEveryResult() {
		//A slice ending 30 degrees into its quadrant: the coloured block fills the radius beside its coloured border
		String chart = PieChart.generate(new double[] { 30, 330 }, new String[] { "green", "red" }, 8);
		assertTrue(chart, chart.contains("width: " + (8 - 8 * Math.tan(2 * Math.PI / 360 * 30)) + "em"));

		HelperClass.baseModel.reportRunPath = folder.getRoot().getPath();
		HelperClass.baseModel.reportConfigPath = "ReportTemplate/ReportConfig.xml";
		ExecutionSession.lstTestCase = new ArrayList<TestCase>();
		for (int i = 0; i < 1000; i++) {
			TestCase testCase = new TestCase();
			testCase.testCaseName = "Test " + i;
			testCase.htmlReportPath = "Test " + i + ".html";
			testCase.browser = EnumClass.Browser.Chrome;
			testCase.priority = EnumClass.Priority.P1;
			testCase.overAllResult = EnumClass.OverAllResult.PASS;
			ExecutionSession.lstTestCase.add(testCase);
		}
		new ExcelSummaryReport().generateSummaryReport();
		assertTrue(new File(folder.getRoot(), "SummaryReport.xls").isFile());
	}

	@Test
	public void durationsAndDatesFitTheReportsAndFileNames() {
		assertEquals("00:00:00", TimeUtil.millisToShortDHMS(999));
		assertEquals("01:02:03", TimeUtil.millisToShortDHMS(3723000));
		assertEquals("1d 01:01:01", TimeUtil.millisToShortDHMS(90061000));
		assertEquals(Arrays.asList(62L, 5L), TimeUtil.millisToMinutes(3725000));
		String date = DateUtil.getFormattedDateTime();
		assertTrue(date, date.matches("[\\w-]+") && date.length() < 37);
	}
}
