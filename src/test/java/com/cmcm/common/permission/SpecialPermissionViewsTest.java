package com.cmcm.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.common.R;
import com.cmcm.permission.sdk.semiautomatic.IActionController;
import com.cmcm.permission.sdk.semiautomatic.IPermissionView;
import com.cmcm.permission.sdk.semiautomatic.PermissionViewFactory;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.HostConfig;
import com.cmcm.wrapper.PermissionRequestManager;
import com.nornelia.infoc.InfocReporter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 8: the app's special-permission views as the SDK builds them from its config, fed the fix
 * callbacks of a two-rule request, and the events they report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNoWallpaper.class)
public class SpecialPermissionViewsTest {

    /** The SDK's state goes with the process. */
    @After
    public void resetSdk() {
        HostConfig.reset();
    }

    @Test
    public void activityViewIsBuiltWhenNoRequestIsOpen() {
        Application app = RuntimeEnvironment.getApplication();
        CMPermissionConfig config = HostConfig.install(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IPermissionView view = PermissionViewFactory.create(config.getActivityView());
        assertNotNull(view.onCreateView(new FrameLayout(host), host, null, true));
    }

    @Test
    public void guideThenFailureListAndCoverProgressWithTheirEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InfocReporter.initialize(app);
        InfocReporter.setReportState(0, false);
        CMPermissionConfig config = HostConfig.install(app);
        ShadowSettings.setCanDrawOverlays(false);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        PermissionRequestManager.getInstance().requestPermissions(new int[]{1, 2}, result -> { }, app, true);

        final List<String> calls = new ArrayList<>();
        IActionController controller = new IActionController() {
            @Override
            public void start(boolean isAutoMode) {
                calls.add("start " + isAutoMode);
            }

            @Override
            public void cancel(boolean flag) {
                calls.add("cancel " + flag);
            }

            @Override
            public boolean isAutoMode() {
                return true;
            }

            @Override
            public void finishAction(boolean result) {
                calls.add("finish " + result);
            }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        IPermissionView view = PermissionViewFactory.create(config.getActivityView());
        root.addView(view.onCreateView(root, host, controller, true));
        view.onAttachedToWindow(host);
        TextView title = root.findViewById(R.id.tv_title);
        assertEquals("开启相关权限，即可\n保存闹铃", title.getText().toString());

        view.onFixFinished(true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.permission_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals(app.getString(R.string.permission_float_window),
                ((TextView) list.getChildAt(0).findViewById(R.id.permission_name)).getText().toString());
        assertEquals(app.getString(R.string.permission_listen_notification),
                ((TextView) list.getChildAt(1).findViewById(R.id.permission_name)).getText().toString());
        root.findViewById(R.id.btn_to_open_manually).performClick();
        assertEquals(Arrays.asList("start false"), calls);

        IPermissionView cover = PermissionViewFactory.create(config.getCoverWindowView());
        View coverView = cover.onCreateView(null, app, null, true);
        TextView progress = coverView.findViewById(R.id.progress_text);
        assertEquals("10%", progress.getText().toString());
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            cover.onSinglePermissionFixed(PermissionRequestManager.getInstance().getRequest().rules.get(i), true, 1);
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(Integer.parseInt(progress.getText().toString().replace("%", "")));
        }
        assertEquals(Arrays.asList(50, 100), shown);

        List<String> events = new ArrayList<>();
        for (String line : Files.readAllLines(new File(app.getFilesDir(), "infoc_reports.jsonl").toPath(),
                StandardCharsets.UTF_8)) {
            JSONObject report = new JSONObject(line);
            if (new AlarmPermissionReporter().getDefaultEventName().equals(report.optString("table"))) {
                JSONObject data = report.getJSONObject("data");
                events.add(data.getInt("action") + "/" + data.getInt("source"));
            }
        }
        assertEquals(Arrays.asList("1/1", "4/1", "5/1"), events);
    }
}
