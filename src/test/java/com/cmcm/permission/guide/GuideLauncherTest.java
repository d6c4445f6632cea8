package com.cmcm.permission.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.ui.KPermissionGuideActivity;
import com.cmcm.permission.sdk.ui.MIUIGuideActivity;
import com.cmcm.wrapper.HostConfig;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Which guide a rule gets over its settings page: the floating GuideWindow with the rule's step
 * texts, or one of the guide screens, picked by guide_animation_type or the permission type.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideLauncherTest {

    /** The SDK's state goes with the process. */
    @After
    public void resetSdk() {
        HostConfig.reset();
    }

    private Activity activity;

    @Before
    public void setUp() {
        HostConfig.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static PermissionRuleBean rule(int type, int animationType, String text) {
        PermissionRuleBean rule = new PermissionRuleBean();
        rule.setType(type);
        rule.setGuideAnimationType(animationType);
        if (text != null) {
            rule.setGuideTextList(Collections.singletonList(text));
        }
        return rule;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void genericRuleShowsItsStepTextInTheFloatingWindow() {
        new GuideLauncher().showGuide(activity, rule(2, 0, "找到【本应用】并开启"));

        List<String> texts = new ArrayList<>();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            collectTexts(window, texts);
        }
        assertTrue(texts.toString(), texts.contains("找到【本应用】并开启"));
    }

    @Test
    public void animationTypeOpensTheMiuiGuideWithItsSubtype() {
        new GuideLauncher().showGuide(activity, rule(1, 2003, null));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MIUIGuideActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("guide_type", -1));
        assertTrue(!Robolectric.buildActivity(MIUIGuideActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void usageAccessOpensTheGuideScreenWithTheRuleTexts() {
        new GuideLauncher().showGuide(activity, rule(4, 0, "找到【使用情况访问权限】并开启"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(KPermissionGuideActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("type", -1));
        assertEquals("找到【使用情况访问权限】并开启", started.getCharSequenceExtra("title_0").toString());
        // its finger animation loops until the user touches the screen: frames run only as the
        // clock is moved
        ShadowChoreographer.setPaused(true);
        assertTrue(!Robolectric.buildActivity(KPermissionGuideActivity.class, started).setup().get().isFinishing());
    }
}
