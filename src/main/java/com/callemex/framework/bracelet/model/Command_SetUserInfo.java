/*
 * Builds the user-profile message. setData writes the height, two weight bytes, the gender, two
 * birth-year bytes, and the birth month and day after command 0x03 and key 0x10, ten bytes in all.
 */
package com.callemex.framework.bracelet.model;

import com.callemex.framework.bracelet.util.DataUtils;

import java.util.LinkedHashMap;

//用户信息,  0x03 0x10 height weight weight gender bir_year bir_year bir_month bir_day
public class Command_SetUserInfo extends Command_Base {
	private final byte command = 0x03;
	private final byte key = 0x10;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	public final static int GENDER_MAN=0,GENDER_WOMAN=1;
	public Command_SetUserInfo(){
		mapnamelenth.put("status_code", 1);
	}
	
	public void setData(int height,int weight,int
			gender,int bir_year,int bir_month,int bir_day){
		// Weight and birth year keep only the first two bytes that DataUtils.intToByteArray
		// returns for each.
		byte[] weights=DataUtils.intToByteArray(weight);
		byte[] bir_years=DataUtils.intToByteArray(bir_year);
		// Height is a single byte, so 180 is stored as -76 but sent with the pattern 0xB4. Heights
		// above 255 wrap.
		byte[] tmp={command,key,(byte)height,weights[0],weights[1],(byte)gender,bir_years[0],bir_years[1],(byte)bir_month,(byte)bir_day};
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
