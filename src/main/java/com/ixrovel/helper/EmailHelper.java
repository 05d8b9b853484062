package com.ixrovel.helper;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.SBReplaceUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Helper Methods For Email
 * 
 */

public class EmailHelper {

	/**
	 * Sends the execution summary email with the summary report attached
	 */
	public static void sendEmail() {
		// Any failure, from a bad address to sending, is caught and logged rather than thrown, so
		// a failed email does not stop the run.
		try {
			String host = HelperClass.baseModel.emailHost;
			String from = HelperClass.baseModel.emailFrom;

			String[] toList = HelperClass.baseModel.lstEmailto;
			// The report is read when the message is sent, so it must already exist under
			// reportRunPath by then.
			String fileAttachment = HelperClass.baseModel.reportRunPath + "/SummaryReport.html";

			// Get system properties
			Properties props = System.getProperties();

			// Setup mail server
			props.put("mail.smtp.host", host);

			// Get a Session object.
			Session session = Session.getInstance(props, null);

			// Create a default MimeMessage object.
			MimeMessage message = new MimeMessage(session);

			// Set From: header field of the header.
			message.setFrom(new InternetAddress(from));

			// Set To: header field of the header.
			InternetAddress[] addressTo = new InternetAddress[toList.length];
			// Each entry must parse as an address; one bad entry throws and no email goes out.
			for (int i = 0; i < toList.length; i++) {
				addressTo[i] = new InternetAddress(toList[i]);
			}
			message.setRecipients(Message.RecipientType.TO, addressTo);

			// check if all the test cases are successfully executed
			boolean resultPass = true;
			String appendSubject = "";
			// Only FAIL counts here; WARNING and NA cases still give the "is Successful" subject.
			for (TestCase testCase : ExecutionSession.lstTestCase) {
				if (testCase.overAllResult.equals(EnumClass.OverAllResult.FAIL)) {
					resultPass = false;
					break;
				}
			}

			if (resultPass) {
				appendSubject = " is Successful";
			} else {
				appendSubject = " is Failed";
			}

			// Set Subject: header field
			message.setSubject(HelperClass.baseModel.emailSubject + appendSubject);

			// Create the message part
			MimeBodyPart messageBodyPart = new MimeBodyPart();

			// Fill the message
			messageBodyPart.setContent(getEmailData(), "text/html");

			// Create a multipart message
			Multipart multipart = new MimeMultipart();

			// Set text message part
			multipart.addBodyPart(messageBodyPart);

			// Part two is attachment
			messageBodyPart = new MimeBodyPart();
			DataSource source = new FileDataSource(fileAttachment);
			messageBodyPart.setDataHandler(new DataHandler(source));
			messageBodyPart.setFileName("SummaryReport.html");
			multipart.addBodyPart(messageBodyPart);

			// Send the complete message parts
			message.setContent(multipart);

			// Send message
			Transport.send(message);
		} catch (Exception me) {
			// The cause's message, when present, is logged instead of the wrapper's.
			HomerLogger.getInstance().severe("Error sending Email "
					+ (me.getCause() != null ? me.getCause().getMessage() : me.getMessage()));
		}
	}

	/**
	 * Builds the email body from the email HTML template
	 * 
	 * @return String
	 */

	private static String getEmailData() {
		List<TestCase> listTstCases = ExecutionSession.lstTestCase;
		List<TestCase> passedTestCase = new ArrayList<>();

		for (TestCase tstCase : listTstCases) {
			if (tstCase.overAllResult.equals(EnumClass.OverAllResult.PASS)) {
				passedTestCase.add(tstCase);
			}
		}

		List<TestCase> failedTestCase = new ArrayList<>();

		for (TestCase tstCase : listTstCases) {
			if (tstCase.overAllResult.equals(EnumClass.OverAllResult.FAIL)) {
				failedTestCase.add(tstCase);
			}
		}

		// The total counts only PASS and FAIL cases, so 5 passed, 2 failed and 1 warning give 7,
		// not 8.
		int totalTC = passedTestCase.size() + failedTestCase.size();

		// Fills the ##...## placeholders of the configured HTML template.
		StringBuilder emailBuilder = new StringBuilder(HelperClass.baseModel.emailHTML);

		SBReplaceUtil.replaceString(emailBuilder, "##Module##", HelperClass.baseModel.runModuleToExecute);
		// QAEnv and Environment are both filled from runEnvironmentName.
		SBReplaceUtil.replaceString(emailBuilder, "##QAEnv##", HelperClass.baseModel.runEnvironmentName);
		// Uses the default locale's date and time format at the moment the body is built.
		SBReplaceUtil.replaceString(emailBuilder, "##Date##", DateFormat.getDateTimeInstance().format(new Date()));
		SBReplaceUtil.replaceString(emailBuilder, "##Environment##", HelperClass.baseModel.runEnvironmentName);
		SBReplaceUtil.replaceString(emailBuilder, "##Build##", HelperClass.baseModel.runBuildVersion);
		SBReplaceUtil.replaceString(emailBuilder, "##Pass##", String.valueOf(passedTestCase.size()));
		SBReplaceUtil.replaceString(emailBuilder, "##Fail##", String.valueOf(failedTestCase.size()));
		SBReplaceUtil.replaceString(emailBuilder, "##Total##", String.valueOf(totalTC));
		SBReplaceUtil.replaceString(emailBuilder, "##RegardsFrom##", HelperClass.baseModel.emailRegardsFrom);
		return emailBuilder.toString();
	}

}
