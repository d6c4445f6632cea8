/*
 * Carries the settings the permission SDK reads: view classes for special and runtime permission
 * screens, the host app's name, package, icon and home Intent, the remote URLs, the wrapper mode,
 * a debug flag and a scroll-node ScreenMatcher. Instances come only from Builder.build(), which
 * checks the URLs the chosen mode requires before the private constructor copies each builder
 * field across through the setters. The setters stay public, so fields can change after build
 * without the mode's URL rules being checked again.
 */
package com.cmcm.wrapper;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.DrawableRes;

import com.cmcm.screen.DeviceScreenMatcher;
import com.cmcm.screen.ScreenMatcher;
import com.cmcm.permission.sdk.semiautomatic.IPermissionView;
import com.cmcm.runtimepermission.sdk.IRuntimePermissionView;

@Keep
public class CMPermissionConfig {

	/**
	 * Selects which URLs build() requires: ZIP needs configZipUrl, SERVER needs both romUrl and
	 * ruleUrl, and DEFAULT accepts either of those two setups.
	 */
	public enum WrapperMode {
		DEFAULT,
		SERVER,
		ZIP
	}

	/**
	 * Read by CMPermissionSDK together with coverWindowView; if either is null, a
	 * special-permission request has its svr flag forced to false.
	 */
	private Class <? extends IPermissionView> activityView;
	private Class <? extends IPermissionView> coverWindowView;
	private Class <? extends IRuntimePermissionView> runtimeViewCls;

	private String appName;
	private String pkgName;
	private Intent appHome;

	@DrawableRes
	private int appIcon;

	private String romUrl;

	private String ruleUrl;

	private String configZipUrl;

	private boolean isDebug;
	private ScreenMatcher scrollNodeMatcher;

	/**
	 * Starts as DEFAULT here and in the Builder, so a builder that never calls setWrapperMode is
	 * validated under the DEFAULT rules.
	 */
	private WrapperMode wrapperMode = WrapperMode.DEFAULT;

	public Class <? extends IPermissionView> getActivityView() {
		return activityView;
	}

	public Intent getAppHome() {
		return appHome;
	}

	public int getAppIcon() {
		return appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public String getConfigZipUrl() {
		return configZipUrl;
	}

	public Class <? extends IPermissionView> getCoverWindowView() {
		return coverWindowView;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getRomUrl() {
		return romUrl;
	}

	public String getRuleUrl() {
		return ruleUrl;
	}

	public Class <? extends IRuntimePermissionView> getRuntimeViewCls() {
		return runtimeViewCls;
	}

	public ScreenMatcher getScrollNodeMatcher() {
		return scrollNodeMatcher;
	}

	public WrapperMode getWrapperMode() {
		return wrapperMode;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setActivityView(Class <? extends IPermissionView> activityView) {
		this.activityView = activityView;
	}

	public void setAppHome(Intent appHome) {
		this.appHome = appHome;
	}

	public void setAppIcon(int appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setConfigZipUrl(String configZipUrl) {
		this.configZipUrl = configZipUrl;
	}

	public void setCoverWindowView(Class <? extends IPermissionView> coverWindowView) {
		this.coverWindowView = coverWindowView;
	}

	public void setDebug(boolean debug) {
		this.isDebug = debug;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setRomUrl(String romUrl) {
		this.romUrl = romUrl;
	}

	public void setRuleUrl(String ruleUrl) {
		this.ruleUrl = ruleUrl;
	}

	public void setRuntimeViewCls(Class <? extends IRuntimePermissionView> runtimeViewCls) {
		this.runtimeViewCls = runtimeViewCls;
	}

	public void setScrollNodeMatcher(ScreenMatcher scrollNodeMatcher) {
		this.scrollNodeMatcher = scrollNodeMatcher;
	}

	public void setWrapperMode(WrapperMode wrapperMode) {
		this.wrapperMode = wrapperMode;
	}

	/**
	 * Reachable only from Builder.build(), so every instance has passed the URL check for its mode
	 * at creation.
	 */
	private CMPermissionConfig(Builder builder) {
		setRuntimeViewCls(builder.runtimeViewCls);
		setAppName(builder.appName);
		setPkgName(builder.pkgName);
		setAppIcon(builder.appIcon);
		setAppHome(builder.appHome);
		setRomUrl(builder.romUrl);
		setRuleUrl(builder.ruleUrl);
		setActivityView(builder.activityView);
		setCoverWindowView(builder.coverWindowView);
		setConfigZipUrl(builder.configZipUrl);
		setWrapperMode(builder.wrapperMode);
		setDebug(builder.isDebug);

		// The fallback matcher is written back into the builder itself, so later build() calls on
		// the same builder share that one DeviceScreenMatcher instead of each getting a new one.
		if (builder.scrollNodeMatcher == null) {
			builder.scrollNodeMatcher = new DeviceScreenMatcher();
		}

		setScrollNodeMatcher(builder.scrollNodeMatcher);
	}

	/**
	 * Collects settings through chained calls that each return this; nothing is validated until
	 * build().
	 */
	@Keep
	public static final class Builder {
		private Class <? extends IPermissionView> activityView;
		private Class <? extends IPermissionView> coverWindowView;

		private Class <? extends IRuntimePermissionView> runtimeViewCls;

		private String appName;
		private String pkgName;
		private Intent appHome;

		private int appIcon;

		private String romUrl;

		private String ruleUrl;

		private String configZipUrl;

		private boolean isDebug;

		private ScreenMatcher scrollNodeMatcher;

		private WrapperMode wrapperMode = WrapperMode.DEFAULT;

		public Builder activityView(Class <? extends IPermissionView> activityView) {
			this.activityView = activityView;
			return this;
		}

		public Builder appHome(Intent appHome) {
			this.appHome = appHome;
			return this;
		}

		public Builder appIcon(int appIcon) {
			this.appIcon = appIcon;
			return this;
		}

		public Builder appName(String appName) {
			this.appName = appName;
			return this;
		}

		/**
		 * Treats null and empty strings alike through TextUtils.isEmpty and throws
		 * IllegalStateException when the mode's requirement is unmet. A null wrapperMode matches
		 * no branch, so it builds with no URL check at all.
		 */
		public CMPermissionConfig build() {
			if (wrapperMode == WrapperMode.ZIP) {
				if (TextUtils.isEmpty(configZipUrl)) {
					throw new IllegalStateException("configZipUrl == null");
				}
			} else if (wrapperMode == WrapperMode.SERVER) {
				if (TextUtils.isEmpty(romUrl) || TextUtils.isEmpty(ruleUrl)) {
					throw new IllegalStateException(
							"romUrl = " + romUrl + ", ruleUrl = " + ruleUrl);
				}
			} else if (wrapperMode == WrapperMode.DEFAULT) {
				// 默认模式下 configZipUrl 与 romUrl/ruleUrl 至少要配置一种
				if (TextUtils.isEmpty(configZipUrl)
						&& (TextUtils.isEmpty(romUrl) || TextUtils.isEmpty(ruleUrl))) {
					// At this point configZipUrl is empty and at least one of romUrl and ruleUrl
					// is empty, so the exception is thrown here; for example, configZipUrl null,
					// romUrl set and ruleUrl null ends with a message showing romUrl and ruleUrl.
					if (TextUtils.isEmpty(romUrl) || TextUtils.isEmpty(ruleUrl)) {
						throw new IllegalStateException(
								"romUrl = " + romUrl + ", ruleUrl = " + ruleUrl);
					}

					if (TextUtils.isEmpty(configZipUrl)) { throw new IllegalStateException(
							"configZipUrl == null"); }
				}
			}

			return new CMPermissionConfig(this);
		}

		public Builder coverWindowView(Class <? extends IPermissionView> coverWindowView) {
			this.coverWindowView = coverWindowView;
			return this;
		}

		public Builder enableDebug(boolean isDebug) {
			this.isDebug = isDebug;
			return this;
		}

		public Builder pkgName(String pkgName) {
			this.pkgName = pkgName;
			return this;
		}

		public Builder romUrl(String romUrl) {
			this.romUrl = romUrl;
			return this;
		}

		public Builder ruleUrl(String ruleUrl) {
			this.ruleUrl = ruleUrl;
			return this;
		}

		public Builder runtimeViewCls(Class <? extends IRuntimePermissionView> runtimeViewCls) {
			this.runtimeViewCls = runtimeViewCls;
			return this;
		}

		public Builder setConfigZipUrl(String configZipUrl) {
			this.configZipUrl = configZipUrl;
			return this;
		}

		/**
		 * Leaving this unset, or passing null, makes the built config fall back to a
		 * DeviceScreenMatcher.
		 */
		public Builder setScrollNodeMatcher(ScreenMatcher screenMatcher) {
			this.scrollNodeMatcher = screenMatcher;
			return this;
		}

		public Builder setWrapperMode(WrapperMode wrapperMode) {
			this.wrapperMode = wrapperMode;
			return this;
		}
	}
}
