/*
 * Builds the camera-control message. setData appends one status byte to command 0x06 and key 0x02,
 * making a three-byte array that getValue returns. The answer and field-info maps are stored and
 * returned as the same references.
 */
package com.callemex.framework.bracelet.model;

import java.util.LinkedHashMap;

//拍照控制, 0x06 0x02
public class Command_SetCameraControl extends Command_Base {
	private final byte command = 0x06;
	private final byte key = 0x02;
	/**
	 * Until setData runs, getValue returns only the two header bytes.
	 */
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	//STATUS_ENTER:进入拍照界面 STATUS_EXIT:退出拍照界面
	public final static int STATUS_ENTER=0,STATUS_EXIT=1;
	public Command_SetCameraControl(){
		mapnamelenth.put("status_code", 1);
	}
	
	public void setData(int status){
		// STATUS_EXIT produces {0x06, 0x02, 0x01}. Values above 255 wrap to their low 8 bits.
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
