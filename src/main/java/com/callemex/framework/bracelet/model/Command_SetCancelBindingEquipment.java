/*
 * Holds a fixed unbind message: the command and key bytes followed by four constant bytes. No
 * method builds it from arguments, though setValue can replace the whole array.
 */
package com.callemex.framework.bracelet.model;

import java.util.LinkedHashMap;

//解除绑定设备,  0x04 0x02
public class Command_SetCancelBindingEquipment extends Command_Base {
	private final byte command = 0x04;
	private final byte key = 0x02;
	private byte[] value={command,key,0x55,(byte)0xAA,0x55,(byte)0xAA};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	public Command_SetCancelBindingEquipment(){
		// Registers one answer field, status_code, mapped to 1. getAnswerInfo hands this map out
		// by reference.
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
