/*
 * Routes typed setting reads and writes to one of two stores, chosen once per process. initialize
 * must run first: setUp records the context, stores the result of ProcessUtils.isServiceProcess()
 * in remoteEnabled and creates the SettingsResolver. When remoteEnabled is true, getters read only
 * from SettingsImpl and setters write to SettingsImpl and then to the resolver; otherwise both go
 * to the resolver alone.
 */
package com.cmcm.cmshow.base.preference.impl;

import android.content.Context;

import com.cmcm.cmshow.base.preference.api.SettingsStore;
import com.cmcm.cmshow.base.preference.store.SettingsResolver;
import com.cmcm.cmshow.base.process.ProcessUtils;

/**
 * Reads from {@link SettingsImpl} when remoteEnabled is set and from the resolver otherwise;
 * writes always reach the resolver.
 */
public class SettingsFacade implements SettingsStore
{
	/**
	 * Set only in setUp, so every later call uses the same store until initialize runs again.
	 */
	private boolean 		   remoteEnabled;
    private Context			   context;
	private SettingsResolver   resolver;

	/**
	 * Holder delays building INSTANCE until getInstance or initialize first touches it, and JVM
	 * class initialization builds it only once, even when the first calls come from several
	 * threads.
	 */
	private static class Holder
	{
		private static final SettingsFacade INSTANCE = new SettingsFacade();
	}

	public static SettingsStore getInstance() {
		return Holder.INSTANCE;
	}

	private void setUp(Context context) {
        this.context = context;
		remoteEnabled = ProcessUtils.isServiceProcess();
        this.context = context;
        resolver = new SettingsResolver(context);
	}

	private SettingsFacade() {}

	/**
	 * Must run before any accessor: until then resolver is null, and any getter or setter that
	 * reaches it throws NullPointerException.
	 */
	public static void initialize(Context context) {
		Holder.INSTANCE.setUp(context);
    }

    @Override
    public void setInt(String key, int value) {
        // The SettingsImpl write comes first; if it throws, the resolver write is skipped and the
        // exception reaches the caller.
        if (remoteEnabled )
            SettingsImpl.getInstance(context).setInt(key, value);

        resolver.setInt(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Reads never fall back to the resolver here, so a value written only through the resolver
        // is not seen while remoteEnabled is true.
        if (remoteEnabled)
            return SettingsImpl.getInstance(context).getInt(key, defaultValue);

        return resolver.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (remoteEnabled)
            return SettingsImpl.getInstance(context).getBoolean(key, defaultValue);

        return resolver.getBoolean(key, defaultValue);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        if (remoteEnabled)
            SettingsImpl.getInstance(context).setBoolean(key, value);

        resolver.setBoolean(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (remoteEnabled)
            return SettingsImpl.getInstance(context).getString(key, defaultValue);

        return resolver.getString(key, defaultValue);
    }

    @Override
    public void setString(String key, String value) {
        if (remoteEnabled)
            SettingsImpl.getInstance(context).setString(key, value);

        resolver.setString(key, value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (remoteEnabled)
            return SettingsImpl.getInstance(context).getLong(key, defaultValue);

        return resolver.getLong(key, defaultValue);
    }

    @Override
    public void setLong(String key, long value) {
        if (remoteEnabled)
            SettingsImpl.getInstance(context).setLong(key, value);

        resolver.setLong(key, value);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (remoteEnabled)
            return SettingsImpl.getInstance(context).getFloat(key, defaultValue);

        return resolver.getFloat(key, defaultValue);
    }

    @Override
    public void setFloat(String key, float value) {
        if (remoteEnabled)
            SettingsImpl.getInstance(context).setFloat(key, value);

        resolver.setFloat(key, value);
    }
}
