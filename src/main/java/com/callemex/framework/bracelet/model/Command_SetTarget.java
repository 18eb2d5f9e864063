/*
 * Builds the goal message for command 0x03, key 0x03. setData writes a type byte, four bytes of
 * the step target, then the sleep hour and minute, nine bytes in all. The TYPE constants supply
 * the value for the type byte.
 */
package com.callemex.framework.bracelet.model;

import com.callemex.framework.bracelet.util.DataUtils;

import java.util.LinkedHashMap;

public class Command_SetTarget extends Command_Base{
	private final byte command = 0x03;
	private final byte key = 0x03;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	public final static int TYPE_STEPNUMBER=0,TYPE_CALORIE=1,TYPE_DISTANCE=2;
	public Command_SetTarget(){
		mapnamelenth.put("status_code", 1);
	}

	public void setData(int type,int step_target,int sleep_hour,int sleep_minute){
		// Unlike the other commands here, all four bytes returned by DataUtils.intToByteArray are
		// sent. This code needs that array to hold at least four entries.
		byte[] stepTarget = DataUtils.intToByteArray(step_target);
		// Sleep hour and minute are single bytes. Values above 255 wrap to their low 8 bits.
		byte[] tmp={command,key,(byte)type,stepTarget[0],stepTarget[1],stepTarget[2],stepTarget[3],(byte)sleep_hour,(byte)sleep_minute};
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
