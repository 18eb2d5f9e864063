/*
 * Builds the find-phone switch message. setData appends one on/off byte to command 0x03 and key
 * 0x26, and getValue returns the three-byte result.
 */
package com.callemex.framework.bracelet.model;

import java.util.LinkedHashMap;

//寻找手机,  0x03 0x26
public class Command_SetLookingMobilePhone extends Command_Base {
	private final byte command = 0x03;
	private final byte key = 0x26;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	//关闭寻找手机,开启寻找手机
	public static final int ON_OFF_OFF=0x55,ON_OFF_ON=0xAA;
	public Command_SetLookingMobilePhone(){
		mapnamelenth.put("status_code", 1);
	}
	
	public void setData(int on_off){
		// Any int is accepted here, not only the two constants; only its low 8 bits are kept.
		byte[] tmp={command,key,(byte)on_off};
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
