/*
 * Sends log entries to a remote log server on a background thread, using a private file as an
 * offline queue. upload starts one thread per entry. Under a shared semaphore, each thread in turn
 * loads the queued entries from the cookie file, deletes the file, appends its own entry and tries
 * to send the whole list as one LogReport over a socket. If the network is down or the send fails,
 * the full list, new entry included, is written back to the file for the next upload.
 */
package com.jm.co.shallwead.sdk.core;

import com.jm.co.shallwead.sdk.common.CrashInfo;
import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.io.DataReader;
import com.jm.co.shallwead.sdk.io.DataWriter;
import com.jm.co.shallwead.sdk.protocol.ObjectSerializer;
import com.jm.co.shallwead.sdk.report.LogReport;
import com.jm.co.shallwead.sdk.report.ReportConfig;
import com.jm.co.shallwead.sdk.util.ObjectVector;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Semaphore;

final class LogUploader extends Thread {

	/**
	 * One permit, so only one uploader at a time reads, deletes and rewrites the cookie file;
	 * without it two threads could load the same queue and one write would overwrite the other.
	 */
	private static Semaphore sUploadLock = new Semaphore(1);

	private ReportConfig mLogEntry = null;
	private ObjectVector mLogReports = null;

	private LogUploader(final ReportConfig entry) {
		mLogEntry = entry;
	}

	public static void upload(final ReportConfig entry) {
		new LogUploader(entry).start();
	}

	@Override
	public final void run() {
		// Returns at once, dropping the entry, when the app context or the entry is missing.
		if (SdkContext.getApp().getContext() == null || mLogEntry == null) {
			return;
		}
		
		try {
			sUploadLock.acquire(); // Critical section starts
			{
				mLogReports = new ObjectVector(ReportConfig.class);
				
				FileInputStream file_inputstream = null;
				try {
					// openInternalInput rethrows FileNotFoundException unchecked, and the clause
					// below still catches it; no file, as on first use, just means an empty queue.
					file_inputstream = SdkContext.openInternalInput("JMLog_v1.cookie");
					final DataReader data_inputstream = new DataReader(file_inputstream);
					{
						mLogReports.readFrom(data_inputstream);
					}
					data_inputstream.input.close();
					file_inputstream.close();
					file_inputstream = null;
				} catch (FileNotFoundException fne) {
					mLogReports = new ObjectVector(ReportConfig.class);
				} catch (IOException ioe) {
					// A read error discards whatever was queued and starts a fresh list.
					mLogReports = new ObjectVector(ReportConfig.class);
					ErrorLogger.error(CrashInfo.format(ioe));
				}
				
				if (file_inputstream != null) {
					try {file_inputstream.close();}
					catch (IOException ioe) {}
				}
				
				// The file is deleted before sending, so the list in memory is the only copy until
				// it is sent or written back.
				SdkContext.deleteInternalFile("JMLog_v1.cookie");
				mLogReports.add(mLogEntry);

				boolean sent = false;
				if (NetworkUtils.isNetworkAvailable()) {
					final LogReport toReport = new LogReport();
					toReport.Call_LogTag = ErrorLogger.getTag();
					toReport.Call_LogReports = mLogReports;
					Socket socket = null;
					try {
						// sent becomes true only after the flush, so any failure before that
						// leaves the queue to be saved below.
						socket = new Socket("log.adservice.example", 4529);
						final DataWriter output = new DataWriter(socket.getOutputStream());
						{
							ObjectSerializer.serialize(toReport, output);
							output.out.flush();
						}
						sent = true;
					} catch (Throwable e) {
						ErrorLogger.error(CrashInfo.format(e));
					} finally {
						if (socket != null) socket.close();
					}
				}
				if (!sent) { // offline, or the send failed: kept in the cookie for the next upload
					FileOutputStream file_outputstream = null;
					try {
						file_outputstream = SdkContext.openInternalOutput("JMLog_v1.cookie");
						final DataWriter data_outputstream = new DataWriter(file_outputstream);
						{
							mLogReports.writeTo(data_outputstream);
						}
						data_outputstream.flushAndClose();
						file_outputstream.close();
						file_outputstream = null;
					} catch (FileNotFoundException fne) {
						ErrorLogger.error(CrashInfo.format(fne));
					}
					catch (IOException ioe) {
						ErrorLogger.error(CrashInfo.format(ioe));
					}
					
					if (file_outputstream != null) {
						try {file_outputstream.close();}
						catch (IOException ioe) {}
					}
				}
			}
		} catch (Throwable e) {
			ErrorLogger.error(CrashInfo.format(e));
		} finally {
			// Cleared, and the permit released, on every exit path, including failures.
			mLogReports = null;
			sUploadLock.release(); // Critical section end
		}
	}

}
