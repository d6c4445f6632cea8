package com.cmcm.keepalive;

import android.app.Service;
import android.content.Context;

public class KeepAliveConfig {

	public static final int NOT_SET = -1;
	public static final int SINGLE = 1;
	public String accountName;
	public int interval = 30;
	public String tag;
	/**
	 * 配置进程名，为KeepAliveHelper.SERVICE_PROCESS_SUFFIX或KeepAliveHelper.DAEMON_PROCESS_SUFFIX
	 */
	public String processName;
	public Context context;
	/**
	 * 保活进程模式,是否为常驻进程，非常驻进程需要配置其nonResidentId
	 */
	public boolean isResident;
	/**
	 * 非常驻进程ID
	 */
	public int nonResidentId;

	public int flags;

	/**
	 * 通知栏标题
	 */
	public String notificationTitle;
	/**
	 * 通知栏内容
	 */
	public String notificationContent;

	public Class<? extends Service> serviceClass;

	private KeepAliveConfig(Builder builder) {
		this.context = builder.context;
		this.accountName = builder.accountName;
		this.tag = builder.tag;
		this.interval = builder.interval;
		this.processName = builder.processName;
		this.flags = builder.flags;
		this.isResident = builder.isResident;
		this.nonResidentId = builder.nonResidentId;
		this.notificationTitle = builder.notificationTitle;
		this.notificationContent = builder.notificationContent;
		this.serviceClass = builder.serviceClass;
	}

	public KeepAliveConfig() {
	}

	public static final class Builder {
		private String accountName;
		private String tag;
		private int interval;
		/**
		 * 配置进程名，为KeepAliveHelper.SERVICE_PROCESS_SUFFIX或KeepAliveHelper.DAEMON_PROCESS_SUFFIX
		 */
		private String processName;
		/**
		 * 保活进程模式,是否为常驻进程，非常驻进程需要配置其nonResidentId
		 */
		private boolean isResident;
		/**
		 * 非常驻进程ID
		 */
		private int nonResidentId;

		private Context context;

		private int flags;


		/**
		 * 通知栏标题
		 */
		private String notificationTitle;
		/**
		 * 通知栏内容
		 */
		private String notificationContent;

		private Class<? extends Service> serviceClass;

		public Builder() {
		}

		public Builder setServiceClass(Class<? extends Service> serviceClass) {
			this.serviceClass = serviceClass;
			return this;
		}

		public Builder setFlags(int flags) {
			this.flags = flags;
			return this;
		}

		public Builder setNonResidentId(int nonResidentId) {
			this.nonResidentId = nonResidentId;
			return this;
		}

		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder setProcessName(String processName) {
			this.processName = processName;
			return this;
		}

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setNotificationContent(String notificationContent) {
			this.notificationContent = notificationContent;
			return this;
		}

		public Builder setNotificationTitle(String notificationTitle) {
			this.notificationTitle = notificationTitle;
			return this;
		}

		public Builder setAccountName(String accountName) {
			this.accountName = accountName;
			return this;
		}

		public Builder setInterval(int interval) {
			this.interval = interval;
			return this;
		}

		public Builder setResident(boolean resident) {
			isResident = resident;
			return this;
		}

		public KeepAliveConfig build() {
			return new KeepAliveConfig(this);
		}
	}
}
