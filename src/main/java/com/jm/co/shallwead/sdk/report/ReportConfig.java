/*
 * Holds a report time, set to the current time at construction, plus a delimiter and a log string
 * that start empty.
 */
package com.jm.co.shallwead.sdk.report;

import com.jm.co.shallwead.sdk.util.DateTime;
import com.cyrelix.lib.core.structure.JMStructure;

public class ReportConfig extends JMStructure {
	public DateTime mReportTime = new DateTime();
	public String mDelimiter = "";
	public String mLog = "";
	
	public ReportConfig() {
	}
}
