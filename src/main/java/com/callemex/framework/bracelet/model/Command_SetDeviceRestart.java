/*
 * Holds a fixed 14-byte restart message: command 0xF0, key 0x01 and twelve constant bytes after
 * them. No method builds it from arguments, and setValue swaps the whole array.
 */
package com.callemex.framework.bracelet.model;

import java.util.LinkedHashMap;

//设备重启,  0xF0 0x01
public class Command_SetDeviceRestart extends Command_Base {
	/**
	 * 0xF0 is above 127, so the cast is required. The byte is stored as -16 but keeps the bit
	 * pattern 0xF0.
	 */
	private final byte command = (byte)0xF0;
	private final byte key = 0x01;
	private byte[] value={command,key,0x55,0x55,(byte)0xAA,(byte)0xAA,0x55,0x55,(byte)0xAA,(byte)0xAA,0x55,0x55,(byte)0xAA,(byte)0xAA};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	public Command_SetDeviceRestart(){
		mapnamelenth.put("status_code", 1);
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
