/*
 * Appends a plain-text operation history to one UTF-8 file per calendar day in the history
 * directory, and reads recent days back. startOperation writes a separator and a timestamped
 * header. log appends "> "-prefixed lines beneath it. getLogsFromPeriod joins the files for the
 * last given number of days, oldest first. Write and read errors are swallowed and printed only
 * when debug logging is on.
 */
package lorlenex.managers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;

import lorlenex.constants.Constants;
import lorlenex.utils.FileUtils;
import lorlenex.utils.LogFactory;

/**
 * Zarządca historii operacji.
 * 
 */
public class HistoryManager extends AbstractManager{

	public final static String DATE_FORMAT = "yyyy_MM_dd";
	public static final String ENCODING = "utf8";
	
	private static Log log = LogFactory.getLogger(HistoryManager.class);

	/**
	 * Every entry written on one calendar day goes to the same file, named by this date pattern.
	 */
	protected String getHistoryFileName(Date date) {
		DateFormat df = new SimpleDateFormat(DATE_FORMAT);
		String filename = df.format(date) + ".txt";
		return Constants.HISTORY_DIR + "/" + filename;
	}

	/**
	 * Synchronized with log so that, within one manager instance, header and entry writes from
	 * different threads do not interleave.
	 */
	public synchronized void startOperation(String opName) {

		try {
			File f = new File(getHistoryFileName(new Date()));

			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, true), ENCODING));

			// The length is read after the file is opened for appending, so two blank lines are
			// added only when the day's file already has content.
			if (f.length() > 0) {
				out.newLine();
				out.newLine();
			}

			out.write("================================================================================");
			out.newLine();

			out.write(opName + " (" + new Date().toLocaleString() + ")");
			out.newLine();
			out.newLine();
			out.close();
		} catch (Exception e) {
			if(log.isDebugEnabled()) e.printStackTrace();
		}
	}

	public synchronized void log(String msg) {
		try {
			File f = new File(getHistoryFileName(new Date()));

			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, true), ENCODING));
			out.write("> " + msg);
			out.newLine();
			out.close();
		} catch (Exception e) {
			if(log.isDebugEnabled()) e.printStackTrace();
		}
	}

	public String getLogsFromPeriod(long days) {

		// This local shadows the static logger, which is why the logger below is qualified as
		// HistoryManager.log.
		String log = "";
		String filepath;
		// Starts days - 1 days back, with long arithmetic because days is long. E.g. days = 3
		// reads two days ago, yesterday and today in that order; days <= 0 returns an empty
		// string.
		Date d = new Date(System.currentTimeMillis() - (days - 1) * 24 * 60 * 60 * 1000);

		for (int i = 1; i <= days; i++) {

			HistoryManager.log.debug(d.toLocaleString());

			try {
				filepath = getHistoryFileName(d);

				File f = new File(filepath);
				// Days without a file are skipped; each file that is found is followed by two
				// newlines.
				if (f.exists()) {
					log += new String(FileUtils.getBytesFromFile(f), ENCODING) + "\n\n";
				}

			} catch (Exception e) {
				if(HistoryManager.log.isDebugEnabled()) e.printStackTrace();
			}

			d = new Date(System.currentTimeMillis() - (days - i - 1) * 24 * 60 * 60 * 1000);
		}

		return log;
	}
}
