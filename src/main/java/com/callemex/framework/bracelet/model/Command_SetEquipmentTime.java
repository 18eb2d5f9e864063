/*
 * Builds the message that sets the device clock. The constructor fills it with the current local
 * time, and setData can later overwrite it with any given date and time. The payload holds two
 * year bytes, then month, day, hour, minute, second and weekday, one byte each, ten bytes in all.
 */
package com.callemex.framework.bracelet.model;

import android.text.format.Time;

import com.callemex.framework.bracelet.util.DataUtils;

import java.util.LinkedHashMap;

//手环时间,  0x03 0x01
public class Command_SetEquipmentTime extends Command_Base {
	private final byte command = 0x03;
	private final byte key = 0x01;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	//星期一 　星期二 星期三  星期四  星期五 星期六 星期天
	public static final int WEEK_DAY_MONDAY=0,WEEK_DAY_TUESDAY=1,WEEK_DAY_WEDNESDAY=2,WEEK_DAY_THURSDAY=3
			,WEEK_DAY_FRIDAY=4,WEEK_DAY_SATURDAY=5,WEEK_DAY_SUNDAY=6;
	public Command_SetEquipmentTime(){
		Time t=new Time();
	    t.setToNow();
		// android.text.format.Time counts months from 0 and weekdays from Sunday as 0. So the
		// month is raised by one, and (weekDay + 6) % 7 moves Sunday to 6 and Monday to 0 to match
		// the WEEK_DAY constants. For example, a Wednesday (3) becomes 2.
		setData(t.year, (t.month+1), t.monthDay, t.hour, t.minute, t.second, (t.weekDay+6)%7);
	}
	
	public void setData(int year,int month,int day,int hour,int minute,int second,int week_day){
		// Only the first two bytes that DataUtils.intToByteArray returns for the year are sent.
		byte[] years=DataUtils.intToByteArray(year);
		byte[] tmp={command,key,years[0],years[1],(byte)month,(byte)day,(byte)hour,(byte)minute,(byte)second,(byte)week_day};
		setValue(tmp);
	}
	
	@Override
	public void setValue(byte[] value) {
		this.value=value;
	}

	@Override
	public byte[] getValue() {
		return value;
	}

	@Override
	public void setAnswerValue(LinkedHashMap<String, String> map) {
		this.map=map;
	}

	@Override
	public LinkedHashMap<String, String> getAnswerValue() {
		return map;
	}

	@Override
	public LinkedHashMap<String, Integer> getAnswerInfo() {
		return mapnamelenth;
	}

}
