/*
 * Builds the byte message for the call-state reminder. setData packs the command byte, the key
 * byte and one status byte into a new array, and getValue returns that array. The answer map and
 * the field-info map belong to each instance and are handed out by reference, not copied.
 */
package com.callemex.framework.bracelet.model;

import java.util.LinkedHashMap;

//来电状态提醒，0x05 0x02
public class Command_SetCallStateReminder extends Command_Base {
	private final byte command = 0x05;
	private final byte key = 0x02;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	//STATUS_INCOMINGCALL进入来电界面 STATUS_MISSEDCALL进入未接来电界面
	public static final int STATUS_INCOMINGCALL = 1,STATUS_MISSEDCALL = 2;
	public Command_SetCallStateReminder(){
		// Declares one answer field, "status", mapped to 1, which getAnswerInfo returns.
		mapnamelenth.put("status", 1);
	}
	
	public void setData(int status){
		// A status of STATUS_INCOMINGCALL goes out as {0x05, 0x02, 0x01}. Any int is accepted, and
		// the cast keeps only its low 8 bits.
		byte[] tmp={command,key,(byte)status};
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
