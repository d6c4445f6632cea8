package com.cmcm.cmshow.base.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cmcm.cmshow.base.preference.api.SettingsStore;
import com.cmcm.cmshow.base.preference.impl.SettingsFacade;
import com.cmcm.cmshow.base.preference.impl.SettingsImpl;
import com.cmcm.cmshow.base.preference.provider.SettingsProvider;
import com.cmcm.cmshow.base.process.ProcessUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings outside the :service process go through SettingsProvider to what SettingsImpl stores. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFacadeTest {

    private Context context;
    private SettingsImpl serviceSide;
    private SettingsStore facade;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        serviceSide = SettingsImpl.getInstance(context);
        facade = SettingsFacade.getInstance();
    }

    @Test
    public void facadeOutsideServiceProcessReadsAndWritesThroughProvider() {
        assertFalse(ProcessUtils.isServiceProcess());
        serviceSide.setInt("t_int", 7);
        serviceSide.setBoolean("t_bool", true);
        serviceSide.setString("t_str", "hello world");
        serviceSide.setString("t_url", "https://a.example/p?q=1#f");
        serviceSide.setLong("t_long", 1L << 40);
        serviceSide.setFloat("t_float", 2.5f);

        assertEquals(7, facade.getInt("t_int", 0));
        assertTrue(facade.getBoolean("t_bool", false));
        assertEquals("hello world", facade.getString("t_str", null));
        assertEquals("https://a.example/p?q=1#f", facade.getString("t_url", null));
        assertEquals(1L << 40, facade.getLong("t_long", 0L));
        assertEquals(2.5f, facade.getFloat("t_float", 0f), 0f);

        facade.setInt("w_int", -3);
        facade.setBoolean("w_bool", true);
        facade.setString("w_str", "abc");
        facade.setLong("w_long", 99L);
        facade.setFloat("w_float", 0.25f);
        assertEquals(-3, serviceSide.getInt("w_int", 0));
        assertTrue(serviceSide.getBoolean("w_bool", false));
        assertEquals("abc", serviceSide.getString("w_str", null));
        assertEquals(99L, serviceSide.getLong("w_long", 0L));
        assertEquals(0.25f, serviceSide.getFloat("w_float", 0f), 0f);

        assertNull(facade.getString("t_missing", null));
    }

    @Test
    public void nullDefaultComesBackNullButStoredNullTextStays() {
        assertEquals("def", facade.getString("n_missing", "def"));
        serviceSide.setString("n_text", "null");
        assertEquals("null", facade.getString("n_text", "def"));
        assertNull(facade.getString("n_missing", null));
    }

    @Test
    public void providerRejectsUnknownOrMissingValueTypes() {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SettingsProvider.buildUri(context, "p_key");
        assertEquals("content://com.nornelia.happycookies.settings.provider.SettingsProvider/p_key",
                uri.toString());

        ContentValues noType = new ContentValues();
        noType.put("p_key", 1);
        assertEquals(0, resolver.update(uri, noType, null, null));

        ContentValues unknownType = new ContentValues();
        unknownType.put("p_key", 1);
        unknownType.put("key_value_type_settings", 9);
        assertEquals(0, resolver.update(uri, unknownType, null, null));
        assertEquals(-1, serviceSide.getInt("p_key", -1));

        ContentValues read = new ContentValues();
        read.put("key_value_type_settings", 9);
        read.put("key_default_value_settings", 4);
        assertNull(resolver.insert(uri, read).getLastPathSegment());
    }
}
