package sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;

import com.cmcm.common.report.InfocReport;
import com.nornelia.infoc.InfocReporter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sdk.report.model.ReportMode;

/** Reports reach the analytics library (its stand-in keeps them in files/infoc_reports.jsonl). */
@RunWith(RobolectricTestRunner.class)
public class InfocReportingTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        InfocReporter.initialize(app);
        InfocReporter.setReportState(0, false);
    }

    @Test
    public void infocReportAndEventReachTheLibraryWithTableAndValues() throws Exception {
        new InfocReport() {
            @Override
            protected String getDefaultEventName() {
                return "alarm_permission";
            }

            @Override
            protected void fillValues() {
                putInt("source", 2);
            }
        }.putByte("action", (byte) 1).send();
        new EventReporter().reportEvent("exp7", "click", "ok");

        JSONObject report = find("alarm_permission");
        assertEquals(1, report.getInt("type"));
        assertEquals(1, report.getJSONObject("data").getInt("action"));
        assertEquals(2, report.getJSONObject("data").getInt("source"));
        JSONObject event = find("87");
        assertEquals(8, event.getInt("type"));
        JSONObject data = event.getJSONObject("data");
        assertEquals("exp7", data.getString("expid"));
        assertEquals("click", data.getString("event"));
        assertEquals("ok", data.getString("msg"));
    }

    @Test
    public void closedStateDropsReportsInsteadOfQueueingThem() throws Exception {
        try {
            InfocSdk.setReportState(app, ReportMode.CLOSED, false);
            InfocSdk.report("t_closed", new ContentValues(), true);
            InfocSdk.reportParsed("t_closed", "a=1");
        } finally {
            InfocSdk.setReportState(app, ReportMode.AUTHORIZED, false);
        }
        InfocSdk.report("t_open", new ContentValues(), true);

        assertEquals(4, find("t_open").getInt("type"));
        assertNull(findOrNull("t_closed"));
    }

    @Test
    public void parsedReportSplitsPairsAtTheFirstEqualsSign() throws Exception {
        InfocSdk.reportParsedWithFlag("t_parsed", "a=1&url=x?y=z&&novalue", false);

        JSONObject data = find("t_parsed").getJSONObject("data");
        assertEquals("1", data.getString("a"));
        assertEquals("x?y=z", data.getString("url"));
        assertEquals(2, data.length());
    }

    @Test
    public void userInfoCarriesMergedPublicDataAndTheUserState() throws Exception {
        ContentValues publicValue = new ContentValues();
        publicValue.put("_channel", "000000");
        ContentValues values = new ContentValues();
        values.put("uuid", "u1");
        InfocReporter.reportEvent(2, publicValue, values);

        JSONObject record = find("happycookies_infoc_active");
        assertEquals("u1", record.getJSONObject("data").getString("uuid"));
        assertEquals("000000", record.getJSONObject("public").getString("_channel"));
        assertEquals("UNAUTHORIZED", record.getString("state"));
        assertEquals(ReportMode.UNAUTHORIZED, InfocSdk.getReportState());
    }

    private JSONObject find(String table) throws Exception {
        JSONObject found = findOrNull(table);
        if (found == null) {
            throw new AssertionError("no report for table " + table);
        }
        return found;
    }

    private JSONObject findOrNull(String table) throws Exception {
        File file = new File(app.getFilesDir(), "infoc_reports.jsonl");
        List<String> lines = file.exists()
                ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
        for (String line : lines) {
            JSONObject json = new JSONObject(line);
            if (table.equals(json.optString("table"))) {
                return json;
            }
        }
        return null;
    }
}
