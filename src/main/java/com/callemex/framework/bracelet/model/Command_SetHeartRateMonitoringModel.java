package com.callemex.framework.bracelet.model;

import java.util.LinkedHashMap;

//心率监控模式, 0x03 0x25
public class Command_SetHeartRateMonitoringModel extends Command_Base {
	private final byte command = 0x03;
	private final byte key = 0x25;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	/**
	 * MODE_ON and MODE_AUTO are above 0x7F. The byte cast keeps the bit pattern, so MODE_ON goes out as
	 * 0xAA although Java holds it as -86.
	 */
	public static final int MODE_Off=0x55,MODE_ON=0xAA,MODE_AUTO=0x88;
	public Command_SetHeartRateMonitoringModel(){
		// The reply is parsed as one one-byte field, status_code.
		mapnamelenth.put("status_code", 1);
	}
	
	/**
	 * A three-byte frame; pass one of the MODE_ values.
	 */
	public void setData(int mode){
		byte[] tmp={command,key,(byte)mode};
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
