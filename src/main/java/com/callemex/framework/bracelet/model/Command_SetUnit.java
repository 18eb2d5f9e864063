/*
 * Builds the units-and-display message. setData writes the distance, weight and temperature units,
 * the stride, the language and the time mode, one byte each, after command 0x03 and key 0x11,
 * eight bytes in all. Each group of constants reserves 0 for its INVALID value.
 */
package com.callemex.framework.bracelet.model;

import java.util.LinkedHashMap;

//手环单位, 0x03 0x11 dist_uint[1] weight_uint[1] temp_uint[1] stride[1] lang[1] time_mode[1]
public class Command_SetUnit extends Command_Base {
	private final byte command = 0x03;
	private final byte key = 0x11;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	public static final int DIST_UINT_INVALID=0,DIST_UINT_KM=1,DIST_UINT_MI=2;
	public static final int WEIGHT_UINT_INVALID=0,WEIGHT_UINT_KG=1,WEIGHT_UINT_LB=2;
	public static final int TEMP_UINT_INVALID=0,TEMP_UINT_C=1,TEMP_UINT_F=2;
	/**
	 * Stride has only the INVALID constant. Any other value is sent as its low 8 bits, so a stride
	 * of 75 goes out as 0x4B.
	 */
	public static final int STRIDE_INVALID=0;
	public static final int LANG_INVALID=0,LANG_CHINESE=1,LANG_ENGLISH=2;
	public static final int TIME_MODE_INVALID=0,TIME_24=1,TIME_12=2;
	public Command_SetUnit(){
		mapnamelenth.put("status_code", 1);
	}
	
	public void setData(int dist_uint, int weight_uint, int temp_uint,
			int stride, int lang, int time_mode){
		// Arguments are not checked against the constants; each one is cast to a byte as given.
		byte[] tmp={command,key,(byte)dist_uint,(byte)weight_uint,(byte)temp_uint,(byte)stride
				,(byte)lang,(byte)time_mode};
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
