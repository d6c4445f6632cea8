package com.cmcm.permission.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cmcm.permission.sdk.modle.PermissionConfig;
import com.cmcm.permission.sdk.modle.rulebean.ActionBean;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.wrapper.HostConfig;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Rule parsing with the product_spec placeholders of the loaded scene (scene 40 of the assets). */
@RunWith(RobolectricTestRunner.class)
public class RuleJsonParserTest {

    /** The SDK's state goes with the process. */
    @After
    public void resetSdk() {
        HostConfig.reset();
    }

    @Before
    public void setUp() {
        HostConfig.install(RuntimeEnvironment.getApplication());
        PermissionConfig.obtain(40, 902).load();
    }

    @Test
    public void placeholdersInIntentAndLocateTextsTakeTheSceneValues() {
        PermissionRuleBean rule = new RuleJsonParser().parse("{\"version\":1,\"permission\":[{\"type\":10,"
                + "\"intent\":{\"action\":\"a\",\"new_data\":\"package:$pkg\","
                + "\"new_extra\":\"android.provider.extra.APP_PACKAGE=$pkg\"},"
                + "\"action\":[{\"id\":3,\"identify_node\":{\"find_texts\":[\"$app\"],\"allow_skip\":true},"
                + "\"locate_node\":{\"find_texts\":[\"$app\",\"$nokey$ list\"]},"
                + "\"check_node\":{\"correct_status\":\"on\"},\"operation_node\":{\"behavior\":\"click\"}}]}]}")
                .getRuleList().get(0);

        assertEquals("package:com.nornelia.happycookies", rule.getIntentBean().getDataUri());
        assertEquals("android.provider.extra.APP_PACKAGE=com.nornelia.happycookies",
                rule.getIntentBean().getExtraPair());
        assertEquals("com.nornelia.happycookies",
                rule.getIntentBean().buildIntent().getStringExtra("android.provider.extra.APP_PACKAGE"));
        ActionBean action = rule.getActionBeanList().get(0);
        assertEquals(Arrays.asList("Happy Cookies", "nokey list"), action.getLocateNode().getFindTextList());
        assertEquals(Arrays.asList("$app"), action.getIdentifyNode().getFindTexts());
        assertTrue(action.getCheckNode().isCorrectStatus());
        assertTrue(rule.getCheckable());
    }

    @Test
    public void oneMalformedRuleFailsTheWholeGroup() {
        assertNull(new RuleJsonParser().parse("{\"permission\":[{\"type\":1},{\"type\":2,\"intent\":\"x\"}]}"));
    }
}
