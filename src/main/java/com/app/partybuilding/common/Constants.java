/*
 * Holds shared values for runtime permission requests: two request codes and a list of permission
 * names.
 */
package com.app.partybuilding.common;

public class Constants {
	
	/**
	 * Each request code must differ so a permission result can be matched to its request: 4 is for
	 * asking for several permissions at once, and 5 is for placing a phone call.
	 */
	public static final int QUEST_CODE_ALL = 4;    //申请多种权限
	public static final int QUEST_CODE_CALL_PHONE = 5;	//申请拨打电话
	
	
	/**
	 * Final fixes only the array reference, so any caller can still overwrite its entries.
	 */
	public static final String permArray[] = {
		    "android.permission.READ_LOGS",
			"android.permission.KILL_BACKGROUND_PROCESSES",
			"android.permission.GET_TASKS",
			"android.permission.INTERNET",
			"android.permission.ACCESS_WIFI_STATE",
			"android.permission.ACCESS_NETWORK_STATE",
			"android.permission.CHANGE_WIFI_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE" ,
			"android.permission.GET_ACCOUNTS",
			"android.permission.CALL_PHONE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.WAKE_LOCK",
			"android.permission.WRITE_SETTINGS",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.READ_CALL_LOG",
			"android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
			"android.permission.WRITE_CALL_LOG",
			"android.permission.USE_SIP",
			"android.permission.PROCESS_OUTGOING_CALLS"	
		}	;
	
	
}
