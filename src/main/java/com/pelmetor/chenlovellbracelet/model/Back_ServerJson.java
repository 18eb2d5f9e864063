/*
 * Filled by Gson through reflection from the reply's state, msg and other keys. The class has
 * getters only.
 */
package com.pelmetor.chenlovellbracelet.model;

/**
 * Gson target for the account server reply (HttpTool). state 0 means success.
 */
public class Back_ServerJson {

	private int state;
	private String msg;
	private User other;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public User getOther() {
		return other;
	}
}
