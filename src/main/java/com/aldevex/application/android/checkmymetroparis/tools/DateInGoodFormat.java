/*
 * Formats a stored Date for display relative to today: time only for today, "Hier à" plus time for
 * yesterday, day/month otherwise. setDate must be called first.
 */
package com.aldevex.application.android.checkmymetroparis.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateInGoodFormat {
	private Date date;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	public String dateBonFormat(){
		String dateReturn  = "";
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		// Equal dd/MM/yyyy strings mean the same calendar day; kk runs 1-24, so midnight prints as
		// 24:00.
		if(df.format(date).equals(df.format(new Date())))
		{
			df = new SimpleDateFormat("kk:mm");
			dateReturn = df.format(date);
		}else{
			Calendar cal = Calendar.getInstance();
			// One day back from now gives yesterday's date for the same comparison.
			cal.add(Calendar.DATE, -1);
			if(df.format(date).equals(df.format(cal.getTimeInMillis())))
			{
				df = new SimpleDateFormat("kk:mm");
				dateReturn =  "Hier \u00e0 " + df.format(date);
			}
			else{
			 df = new SimpleDateFormat("dd/MM");
			 dateReturn =  df.format(date);
			}
		}
		return dateReturn;
	}
	
}
