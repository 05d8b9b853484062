/*
 * Formats each log record as one line of timestamp, level and formatted message, followed by the
 * stack trace when a throwable is attached.
 */
package com.ixrovel.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

//Formats the log records of HomerLogger one to a line
public class LogFormatter extends Formatter {

	@Override
	public String format(LogRecord record) {
		StringBuilder line = new StringBuilder();
		// A new SimpleDateFormat is made on each call because that class is not thread-safe and
		// must not be shared across threads.
		line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.getMillis())));
		line.append(" ").append(record.getLevel()).append(" : ").append(formatMessage(record));
		line.append(System.lineSeparator());
		if (record.getThrown() != null) {
			StringWriter trace = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(trace));
			line.append(trace);
		}
		return line.toString();
	}
}
