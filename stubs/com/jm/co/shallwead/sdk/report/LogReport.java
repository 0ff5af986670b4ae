// Stand-in for the ShallWeAd SDK's LogReport message (the reports sent to its log server): written from its callers here.
package com.jm.co.shallwead.sdk.report;

import com.jm.co.shallwead.sdk.cache.CacheEntry;
import com.jm.co.shallwead.sdk.util.ObjectVector;

public class LogReport extends CacheEntry {
	public String Call_LogTag = "";
	public ObjectVector Call_LogReports = new ObjectVector(ReportConfig.class);
}
