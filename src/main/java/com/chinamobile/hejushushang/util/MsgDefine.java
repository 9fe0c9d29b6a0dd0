/*
 * Holds the integer codes that RegActivity's tasks and handlers agree on.
 */
package com.chinamobile.hejushushang.util;

/**
 * RegActivity's message codes: those its tasks send (VerifyPassword 1, VerifyPhoneNumber 5,
 * VerifySignCode 7, CreateStore 19, ForgetPwd 41, ResetPwd 42, ChangePwd 43, Login 68), and the
 * answers' Status values.
 */
public class MsgDefine {
	public static final int APP_MSG_VERIFY_PASSWORD = 1;
	public static final int APP_MSG_GET_NETDATA = 2;
	public static final int APP_MSG_GET_VERIFYCODE_FORGET = 3;
	public static final int APP_MSG_VERIFY_PHONE = 5;
	public static final int APP_MSG_VERIFY_SIGNCODE = 7;
	public static final int APP_MSG_CREATE_STORE = 19;
	public static final int APP_MSG_GET_VERIFYCODE = 41;
	public static final int APP_MSG_PHONENUM_NETDATA = 42;
	public static final int APP_MSG_CHANGEPWD = 43;
	public static final int APP_MSG_LOGIN = 68;

	/**
	 * These are Status values, compared against an answer's Status rather than used as message
	 * codes; both stand for Status 1.
	 */
	public static final int APP_MSG_SUCCESS = 1;
	public static final int APP_MSG_SMSCODE_SEND_SUCC = 1;
}
