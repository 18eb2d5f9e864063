/*
 * Builds the sedentary-reminder message. setData writes the start hour and minute, the end hour
 * and minute, two bytes of the interval and one byte of repeat flags after command 0x03 and key
 * 0x20, nine bytes in all.
 */
package com.callemex.framework.bracelet.model;

import com.callemex.framework.bracelet.util.DataUtils;

import java.util.LinkedHashMap;

//久坐提醒设置, 0x03 0x20
public class Command_SetSedentaryReminder extends Command_Base {
	private final byte command = 0x03;
	private final byte key = 0x20;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	public Command_SetSedentaryReminder(){
		mapnamelenth.put("status_code", 1);
	}
	
	public void setData(int start_hour, int start_minute,
			int end_hour, int end_minute, int interval, int[] repetitions){
		// Only the first two bytes that DataUtils.intToByteArray returns for the interval are
		// sent.
		byte[] intervals=DataUtils.intToByteArray(interval);
		// 8个重复位拼成二进制串
		String repetitionsstr="";
		// repetitions needs at least eight entries, each 0 or 1, or the loop or parseInt throws.
		// Element 0 lands in the highest bit, so {0,1,1,1,1,1,0,0} gives "01111100", which is 124
		// (0x7C).
		for(int i = 0 ;i<8 ;i++)
			repetitionsstr+=repetitions[i];
		byte[] tmp={command,key,(byte)start_hour,(byte)start_minute,(byte)end_hour,(byte)end_minute
				,intervals[0],intervals[1],(byte)Integer.parseInt(repetitionsstr,2)};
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
