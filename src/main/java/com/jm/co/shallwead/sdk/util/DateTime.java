/*
 * Wraps a mutable java.util.Date, stores it as one long of epoch milliseconds through Streamable,
 * and formats it with a small pattern language. format splits the pattern into runs of one
 * repeated pattern letter, turns each run into a field with formatField, and copies all other
 * characters as literal text. The fields come from Date's local-time getters, so output follows
 * the default time zone. resetToNow and setTime change the one Date field in place.
 */
package com.jm.co.shallwead.sdk.util;

import com.jm.co.shallwead.sdk.stream.StreamReader;
import com.jm.co.shallwead.sdk.stream.StreamWriter;
import com.jm.co.shallwead.sdk.stream.Streamable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 시간 및 관련된 기능을 제공하기 위한 클래스
 */
public final class DateTime implements Streamable, Serializable {
	public static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
	public static final String[] MONTH_ABBREVIATIONS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
	public static final String[] WEEKDAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	public static final String[] WEEKDAY_ABBREVIATIONS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	
	/**
	 * Only these letters are fields in format; any other character, such as "-" or ":", is copied
	 * literally.
	 */
	public static final List PATTERN_CHARS = Arrays.asList(new String[] {"E", "d", "M", "y", "h", "H", "m", "s", "a" });
	

	private Date date = new Date();
	
	@Override
	public String describe() {
		return this.toString();
	}

	@Override
	public void readFrom(StreamReader stream) {
		// Reads the single long that writeTo writes, so a round trip keeps the exact millisecond
		// value.
		this.setTime(stream.readLong());	
	}

	@Override
	public void writeTo(StreamWriter stream) {
		stream.writeLong(this.date.getTime());	
	}
	
	public String formatDateTime() {
		return this.format("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * getTime을 대체
	 */
	public long getTime2() {
		return this.date.getTime();
	}
	
	public void resetToNow()
	{
		this.date.setTime(new Date().getTime());
	}
	
	public static long currentTimeMillis()
	{
		return new Date().getTime();
	}

	public void setTime(long time) {
        this.date.setTime(time);
    }
	
	public String format(String format)
	{
		String result = "";
		if(format!=null&&format.length()>0)
		{
			String key = "", old_key = null;
			String token = "";
			String format_key = "";
			
			for(int i=0; i < format.length(); i++) {
				String p = format.substring(i, i+1);
				// key holds the pattern letter, or "" for a literal, so runs of literals group
				// together like runs of one letter.
				key = (PATTERN_CHARS.contains(p)) ? p : "";
				// A run is emitted only when the key changes; for "HH:mm" the runs are "HH", ":"
				// and "mm", and "HH" becomes the zero-padded hour.
				if(!key.equals(old_key) && i!=0)
				{
					if("".equals(old_key)) {
						format_key += token;
					} else {
						format_key += formatField(token, this.date);
					}
					token = p;
				} else {
					token += p;
				}
				old_key = key;
			}
			
			// 변환 스트링을 2차 변환으로 넘김 
			result = ("".equals(old_key)) ? format_key + token : format_key + formatField(token, this.date);
		}
		return result;
	}

	private static String formatField(String format, Date date) {
		String field_key = format.substring(0, 1);
		String result = format;
		if("E".equals(field_key)) {
			// Four or more E letters give the full weekday name, fewer the abbreviation; getDay
			// counts from 0 for Sunday, matching the arrays.
			result = (format.length()>3) ? WEEKDAY_NAMES[date.getDay()] : WEEKDAY_ABBREVIATIONS[date.getDay()];
		}
		else if("d".equals(field_key))
		{
			// A single "d" gives the day unpadded; two or more give exactly two digits, so 5
			// becomes "05".
			result = (format.length()==1) ? Integer.toString(date.getDate()) : lastTwoDigits(date.getDate());
		}
		else if("M".equals(field_key))
		{
			// One M gives the number, two a padded number, three the abbreviation, four or more
			// the full name; getMonth is zero-based, hence the +1.
			switch (format.length()) {
				case 1: result = Integer.toString(date.getMonth()+1); break;
				case 2: result = lastTwoDigits(date.getMonth()+1); break;
				case 3: result = MONTH_ABBREVIATIONS[date.getMonth()]; break;
				default : result = MONTH_NAMES[date.getMonth()]; break;
			} 
		}
		else if("y".equals(field_key))
		{
			// Three or more y letters give the full year; otherwise getYear, which counts years
			// since 1900, goes through lastTwoDigits, which adds the 1900 back.
			result = (format.length()>2) ? Integer.toString(date.getYear()+1900) : lastTwoDigits(date.getYear());
		}
		else if("h".equals(field_key))
		{
			int hour = date.getHours();
			// 0 maps to 12 and 13 to 23 map to 1 to 11, so 12 stays 12 and 15 becomes 3.
			hour = (hour==0) ? 12 : ((hour>12) ? hour-12 : hour);
			result = (format.length()>1) ? lastTwoDigits(hour) : Integer.toString(hour);
		}
		else if("H".equals(field_key))
		{
			result = (format.length()>1) ? lastTwoDigits(date.getHours()) : Integer.toString(date.getHours());
		}
		else if("m".equals(field_key))
		{
			result = (format.length()>1) ? lastTwoDigits(date.getMinutes()) : Integer.toString(date.getMinutes());
		}
		else if("s".equals(field_key))
		{
			result = (format.length()>1) ? lastTwoDigits(date.getSeconds()) : Integer.toString(date.getSeconds());
		}
		else if("a".equals(field_key))
		{
			// Hours 12 to 23 are PM and 0 to 11 are AM.
			result = (date.getHours()>11) ? "PM" : "AM";
		}
		
		return result;
	}
	
	// Adding 1900 zero-pads small values and turns years since 1900 into a calendar year
	private static String lastTwoDigits(int value) {
        // For 7 the string is "1907" and the result "07"; for 42 it is "1942" and "42".
        String number = Integer.toString(value + 1900);
        return number.substring(number.length() - 2 );
    }
	
	@Override
	public String toString() {

        return date.toString();
	 }
}
