/*
 * Holds a two-byte message, command 0x06 then key 0x31, with no payload and no constructor.
 * setValue replaces the array as a whole.
 */
package com.callemex.framework.bracelet.model;

import java.util.LinkedHashMap;

//断开苹果通知协议，0x06 0x31
public class Command_SetCloseANCS extends Command_Base {
	private final byte command = 0x06;
	private final byte key = 0x31;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	/**
	 * Nothing is ever put into this map here, so getAnswerInfo returns an empty map.
	 */
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	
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
