/*
 * Lists Android runtime permission strings as constants, and each one is tagged with @PermissionId
 * naming its CMPermissionIDs code. Because the annotation is kept at runtime, the string-to-code
 * pairing can be read by reflection on these fields. Callers turn such a string into a code
 * through CMPermissionSDK.getPermissionIdByName.
 */
package com.cmcm.wrapper;

import androidx.annotation.Keep;

/**
 * 运行时权限
 */
@Keep
public interface RuntimePermissionNames {

	@PermissionId(CMPermissionIDs.PERMISSION_CALL_PHONE)
	String CALL_PHONE = "android.permission.CALL_PHONE"; // 拨打电话相关权限
	@PermissionId(CMPermissionIDs.PERMISSION_READ_CALL_LOG)
	String READ_CALL_LOG = "android.permission.READ_CALL_LOG"; // 读取通话记录
	@PermissionId(CMPermissionIDs.PERMISSION_WRITE_CALL_LOG)
	String WITE_CALL_LOG = "android.permission.WRITE_CALL_LOG"; // 写入通话记录
	@PermissionId(CMPermissionIDs.PERMISSION_ANSWER_PHONE_CALLS)
	String ANSWER_PHONE_CALLS = "android.permission.ANSWER_PHONE_CALLS"; // 接收电话的权限

	@PermissionId(CMPermissionIDs.PERMISSION_READ_CONTACTS)
	String READ_CONTACTS = "android.permission.READ_CONTACTS"; // 读取联系人
	@PermissionId(CMPermissionIDs.PERMISSION_WRITE_CONTACTS)
	String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";  // 写入联系人

	@PermissionId(CMPermissionIDs.PERMISSION_READ_PHONE_STATE)
	String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"; // 读取手机状态

	@PermissionId(CMPermissionIDs.PERMISSION_READ_EXTERNAL_STORAGE)
	String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE"; // 读内存卡
	@PermissionId(CMPermissionIDs.PERMISSION_WRITE_EXTERNAL_STORAGE)
	String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"; // 写入内存卡

	/**
	 * Whether this code is treated as runtime or special follows from its CMPermissionIDs value
	 * and the 10001 threshold in CMPermissionSDK.getPermissionType.
	 */
	@PermissionId(CMPermissionIDs.PERMISSION_WRITE_SETTINGS)
	String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";

	@PermissionId(CMPermissionIDs.PERMISSION_CAMERA)
	String CAMERA = "android.permission.CAMERA"; // 相机
	@PermissionId(CMPermissionIDs.PERMISSION_RECORD_AUDIO)
	String RECORD_AUDIO = "android.permission.RECORD_AUDIO"; // 录音

}
