/*
 * Builds the notification-reminder message. setData packs a master-switch byte, eight sub-switch
 * flags folded into one byte, a zero byte, a call-switch byte and a call-delay byte after command
 * 0x03 and key 0x30, seven bytes in all.
 */
package com.callemex.framework.bracelet.model;

import java.util.LinkedHashMap;

//协议通知提醒设置, 0x03 0x30 notify_switch[1] notify_item0[1] 0[1] call_switch[1] call_dlay[1]
public class Command_SetNotificationAlert extends Command_Base {
	private final byte command = 0x03;
	private final byte key = 0x30;
	private byte[] value={command,key};
	private LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
	private LinkedHashMap<String,Integer> mapnamelenth=new LinkedHashMap<String,Integer>();
	// 无效  开启通知提醒总开关  关闭通知提醒总开关  设置通知提醒子开关
	public static final int NOTIFY_SWITCH_INVALID=0,NOTIFY_SWITCH_MASTERSWITCH_ON=0x55,NOTIFY_SWITCH_MASTERSWITCH_OFF=0xAA,NOTIFY_SWITCH_SETSUBSWITCH=0x88;
	public static final int CALL_SWITCH_INVALID=0,CALL_SWITCH_ON=0x55,CALL_SWITCH_OFF=0xAA;
	public Command_SetNotificationAlert(){
		mapnamelenth.put("status_code", 1);
	}
	
	public void setData(int notify_switch, int[] notify_item0,
			int call_switch, int call_dlay){
		// 8个子开关按位拼成二进制串
		String notify_item0str="";
		// notify_item0 needs at least eight entries. A shorter array throws
		// ArrayIndexOutOfBoundsException. Entries beyond the eighth are ignored.
		for(int i = 0 ;i<8 ;i++)
			notify_item0str+=notify_item0[i];
		// Element 0 becomes the highest bit: {1,0,0,0,0,0,0,1} gives "10000001", which is 129,
		// sent as 0x81. A digit such as 2 makes parseInt throw NumberFormatException.
		byte[] tmp={command,key,(byte)notify_switch,(byte)Integer.parseInt(notify_item0str,2),
				0,(byte)call_switch,(byte)call_dlay};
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
