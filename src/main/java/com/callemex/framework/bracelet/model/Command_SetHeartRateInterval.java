/*
 * Builds the heart-rate zone message. setData writes three threshold bytes after command 0x03 and
 * key 0x24, giving a five-byte array that getValue returns.
 */
package com.callemex.framework.bracelet.model;

import java.util.LinkedHashMap;

//心率区间,  0x03 0x24
public class Command_SetHeartRateInterval extends Command_Base {
	private final byte command = 0x03;
	private final byte key = 0x24;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	public Command_SetHeartRateInterval(){
		mapnamelenth.put("status_code", 1);
	}
	
	public void setData(int burn_fat_threshold,int aerobic_threshold,int limit_threshold){
		// Each threshold is cut to its low 8 bits, so values above 255 wrap. A threshold of 300
		// goes out as 0x2C (44).
		byte[] tmp={command,key,(byte)burn_fat_threshold,(byte)aerobic_threshold,(byte)limit_threshold};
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
