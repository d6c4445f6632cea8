package com.cmcm.permission.sdk.action;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.cmcm.permission.rom.PermissionKeys;
import com.cmcm.permission.sdk.modle.rulebean.ActionBean;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.modle.rulebean.node.CheckNode;
import com.cmcm.permission.sdk.modle.rulebean.node.ClickNode;
import com.cmcm.permission.sdk.modle.rulebean.node.IdentifyNode;
import com.cmcm.permission.sdk.modle.rulebean.node.LocateNode;
import com.cmcm.permission.sdk.modle.rulebean.node.OperationNode;
import com.cmcm.permission.sdk.modle.rulebean.node.ScrollNode;
import com.cmcm.permission.sdk.semiautomatic.AccessibilityNodeFinder;
import com.cmcm.permission.sdk.semiautomatic.guide.GuideManager;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 通过辅助功能自动开启权限: 逐条打开规则的设置页面, 按规则的动作在页面上找到开关并点击。
 * 每条规则: onSinglePermissionFixStart → (每个动作执行后 onActionExecute(动作 id)) →
 * onSinglePermissionFixed; 全部结束后 onFixFinished(是否都开启)。
 * 所有回调都在主线程。
 */
public class PermissionFixMgr {

    private static final String TAG = "PermissionFixMgr";

    /**
     * 一个动作等待页面出现的最长时间, 超时则这条规则失败
     */
    private static final long ACTION_TIMEOUT_MS = 8000;
    /**
     * 一条规则结束(返回)后打开下一条规则前的间隔
     */
    private static final long NEXT_RULE_DELAY_MS = 500;
    /**
     * 向上查找可点击父节点的最大层数
     */
    private static final int MAX_CLICK_PARENT_DEPTH = 5;

    /**
     * 修复进度的接收方, 在打开辅助功能设置之前设置, 服务连接后读取
     */
    public static final AtomicReference<OnPermissionFixedCallBack> callbackHolder =
            new AtomicReference<OnPermissionFixedCallBack>();

    public interface OnPermissionFixedCallBack {
        /**
         * @param actionId 刚执行的动作的 id (规则里 action 的 id)
         */
        void onActionExecute(int actionId);

        void onFixFinished(boolean success);

        void onSinglePermissionFixStart(PermissionRuleBean rule);

        /**
         * @param success 这条规则的权限是否已开启
         * @param code    这条规则最后执行的动作 id, 没有执行任何动作时为 0
         */
        void onSinglePermissionFixed(PermissionRuleBean rule, boolean success, int code);
    }

    private final Context context;
    private final List<PermissionRuleBean> rules;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnPermissionFixedCallBack callback;
    private AccessibilityService service;
    private boolean running;
    private boolean allFixed;
    private int ruleIndex;
    private int actionIndex;
    private int lastActionId;
    /**
     * 当前动作最早可以执行的时间 (need_wait_time)
     */
    private long actionReadyAt;
    /**
     * 当前动作要等到下一个窗口切换事件 (need_wait_window)
     */
    private boolean waitingWindow;

    private final Runnable actionTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "action timeout, rule index = " + ruleIndex);
            finishRule(false, true);
        }
    };

    private final Runnable retryAction = new Runnable() {
        @Override
        public void run() {
            if (running && service != null) {
                runCurrentAction(service);
            }
        }
    };

    public PermissionFixMgr(Context context, List<PermissionRuleBean> rules) {
        this.context = context.getApplicationContext();
        this.rules = rules != null ? new ArrayList<PermissionRuleBean>(rules) : new ArrayList<PermissionRuleBean>();
    }

    public void fixPermissions(OnPermissionFixedCallBack callBack) {
        this.callback = callBack;
        this.running = true;
        this.allFixed = true;
        this.ruleIndex = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                nextRule();
            }
        });
    }

    public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
        if (!running || service == null || event == null) {
            return;
        }
        this.service = service;
        int type = event.getEventType();
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            waitingWindow = false;
        } else if (type != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            return;
        }
        if (!waitingWindow) {
            runCurrentAction(service);
        }
    }

    public void release() {
        running = false;
        callback = null;
        service = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void nextRule() {
        if (!running) {
            return;
        }
        ruleIndex++;
        if (ruleIndex >= rules.size()) {
            running = false;
            handler.removeCallbacksAndMessages(null);
            if (callback != null) {
                callback.onFixFinished(allFixed);
            }
            return;
        }
        PermissionRuleBean rule = rules.get(ruleIndex);
        actionIndex = 0;
        lastActionId = 0;
        waitingWindow = true;
        if (callback != null) {
            callback.onSinglePermissionFixStart(rule);
        }
        GuideManager.setLastAction(rule.getType());
        List<ActionBean> actions = rule.getActionBeanList();
        if (actions == null || actions.isEmpty() || !openPage(rule)) {
            finishRule(false, false);
            return;
        }
        actionReadyAt = SystemClock.uptimeMillis() + Math.max(0, actions.get(0).getNeedWaitTime());
        handler.postDelayed(actionTimeout, ACTION_TIMEOUT_MS);
    }

    private boolean openPage(PermissionRuleBean rule) {
        if (rule.getIntentBean() == null) {
            return false;
        }
        try {
            Intent intent = rule.getIntentBean().buildIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "cannot open page of rule " + rule.getType() + ": " + e);
            return false;
        }
    }

    private void runCurrentAction(AccessibilityService service) {
        if (!running || ruleIndex < 0 || ruleIndex >= rules.size()) {
            return;
        }
        List<ActionBean> actions = rules.get(ruleIndex).getActionBeanList();
        if (actions == null || actionIndex >= actions.size()) {
            return;
        }
        long wait = actionReadyAt - SystemClock.uptimeMillis();
        if (wait > 0) {
            handler.removeCallbacks(retryAction);
            handler.postDelayed(retryAction, wait);
            return;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            return;
        }
        ActionBean action = actions.get(actionIndex);

        IdentifyNode identify = action.getIdentifyNode();
        if (identify != null && identify.getFindTexts() != null && !identify.getFindTexts().isEmpty()
                && findByTexts(root, identify.getFindTexts()) == null) {
            if (identify.isAllowSkip()) {
                advance(service, actions);
            }
            return;
        }

        AccessibilityNodeInfo target = locate(root, action.getLocateNode());
        if (target == null) {
            scroll(root, action.getScrollNode());
            return;
        }

        if (!isAlreadyCorrect(service, target, action.getCheckNode())) {
            AccessibilityNodeInfo clickable = findClickable(target, action.getClickNode());
            Rect bounds = new Rect();
            clickable.getBoundsInScreen(bounds);
            GuideManager.setLastRect(bounds);
            if (!clickable.performAction(behaviorFlag(action.getOperationNode()))) {
                Logger.debug(TAG, "perform failed on " + clickable.getClassName());
            }
        }
        lastActionId = action.getActionId();
        if (callback != null) {
            callback.onActionExecute(action.getActionId());
        }
        advance(service, actions);
    }

    private void advance(AccessibilityService service, List<ActionBean> actions) {
        ActionBean done = actions.get(actionIndex);
        actionIndex++;
        handler.removeCallbacks(actionTimeout);
        if (actionIndex >= actions.size()) {
            boolean back = !done.getNotNeedPerformBack();
            handler.removeCallbacks(retryAction);
            if (back) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }
            finishRule(true, false);
            return;
        }
        ActionBean next = actions.get(actionIndex);
        actionReadyAt = SystemClock.uptimeMillis() + Math.max(0, next.getNeedWaitTime());
        waitingWindow = next.getNeedWaitWindow();
        handler.postDelayed(actionTimeout, ACTION_TIMEOUT_MS);
        if (!waitingWindow) {
            handler.removeCallbacks(retryAction);
            handler.postDelayed(retryAction, Math.max(0, next.getNeedWaitTime()));
        }
    }

    /**
     * @param performed 动作都已执行
     * @param pressBack 中途失败时退出设置页面
     */
    private void finishRule(boolean performed, boolean pressBack) {
        handler.removeCallbacks(actionTimeout);
        handler.removeCallbacks(retryAction);
        if (!running || ruleIndex < 0 || ruleIndex >= rules.size()) {
            return;
        }
        PermissionRuleBean rule = rules.get(ruleIndex);
        if (pressBack && service != null) {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        }
        int state = PermissionHelper.queryPermissionState(context, rule.getType(), performed ? 3 : 2);
        boolean success = state == 3;
        allFixed = allFixed && success;
        waitingWindow = true;
        if (callback != null) {
            callback.onSinglePermissionFixed(rule, success, lastActionId);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextRule();
            }
        }, NEXT_RULE_DELAY_MS);
    }

    private AccessibilityNodeInfo locate(AccessibilityNodeInfo root, LocateNode locate) {
        if (locate == null || locate.getFindTextList() == null || locate.getFindTextList().isEmpty()) {
            return null;
        }
        return findByTexts(root, locate.getFindTextList());
    }

    /**
     * 第一个文字完全相同的节点; 没有时取第一个包含该文字的节点 (不分大小写)
     */
    private static AccessibilityNodeInfo findByTexts(AccessibilityNodeInfo root, List<String> texts) {
        AccessibilityNodeInfo partial = null;
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            List<AccessibilityNodeInfo> nodes = new ArrayList<AccessibilityNodeInfo>();
            collectByText(root, text.toLowerCase(), nodes);
            for (AccessibilityNodeInfo node : nodes) {
                if (TextUtils.equals(text, node.getText()) || TextUtils.equals(text, node.getContentDescription())) {
                    return node;
                }
                if (partial == null) {
                    partial = node;
                }
            }
        }
        return partial;
    }

    /**
     * 逐层遍历节点树, 收集文字或描述包含 lowerText 的节点
     */
    private static void collectByText(AccessibilityNodeInfo node, String lowerText, List<AccessibilityNodeInfo> out) {
        if (node == null) {
            return;
        }
        if (containsText(node.getText(), lowerText) || containsText(node.getContentDescription(), lowerText)) {
            out.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collectByText(node.getChild(i), lowerText, out);
        }
    }

    private static boolean containsText(CharSequence value, String lowerText) {
        return value != null && value.toString().toLowerCase().contains(lowerText);
    }

    private static AccessibilityNodeInfo findById(AccessibilityNodeInfo node, String idName) {
        if (node == null) {
            return null;
        }
        if (TextUtils.equals(idName, node.getViewIdResourceName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findById(node.getChild(i), idName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void scroll(AccessibilityNodeInfo root, ScrollNode scrollNode) {
        AccessibilityNodeInfo scrollable = null;
        if (scrollNode != null && !TextUtils.isEmpty(scrollNode.getClassName())) {
            scrollable = findByClass(root, scrollNode.getClassName());
        }
        if (scrollable == null) {
            scrollable = findScrollable(root);
        }
        if (scrollable != null) {
            scrollable.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
    }

    private static AccessibilityNodeInfo findByClass(AccessibilityNodeInfo node, String className) {
        if (node == null) {
            return null;
        }
        if (TextUtils.equals(className, node.getClassName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findByClass(node.getChild(i), className);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AccessibilityNodeInfo findScrollable(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }
        if (node.isScrollable()) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findScrollable(node.getChild(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * 开关已是规则要求的状态时无需操作
     */
    private boolean isAlreadyCorrect(AccessibilityService service, AccessibilityNodeInfo target, CheckNode check) {
        if (check == null) {
            return false;
        }
        AccessibilityNodeInfo node = findCheckNode(service, target, check);
        if (node == null) {
            return false;
        }
        if (!TextUtils.isEmpty(check.getCorrectText())) {
            return TextUtils.equals(check.getCorrectText(), node.getText());
        }
        return node.isChecked() == check.isCorrectStatus();
    }

    /**
     * 从定位到的节点向上 parent_deep 层, 再按 id、子节点序号或类名找到表示状态的节点
     */
    private AccessibilityNodeInfo findCheckNode(AccessibilityService service, AccessibilityNodeInfo target,
                                                CheckNode check) {
        AccessibilityNodeInfo base = target;
        for (int i = 0; i < check.getParentDeep() && base != null; i++) {
            base = base.getParent();
        }
        if (base == null) {
            return null;
        }
        if (!TextUtils.isEmpty(check.getCheckNodeIdName())) {
            AccessibilityNodeInfo byId = findById(base, check.getCheckNodeIdName());
            if (byId != null) {
                return byId;
            }
        }
        if (check.getChildIndex() >= 0 && check.getChildIndex() < base.getChildCount()
                && TextUtils.isEmpty(check.getClassName())) {
            return base.getChild(check.getChildIndex());
        }
        if (!TextUtils.isEmpty(check.getClassName())) {
            AccessibilityNodeInfo byClass = findByClass(base, check.getClassName());
            if (byClass == null) {
                byClass = AccessibilityNodeFinder.findNodeByClassName(base, check.getClassName());
            }
            return byClass;
        }
        return base;
    }

    /**
     * 定位节点或它的父节点里第一个可点击(或类名符合 click_node)的节点; 都不是时为定位节点本身
     */
    private static AccessibilityNodeInfo findClickable(AccessibilityNodeInfo target, ClickNode clickNode) {
        String className = clickNode != null ? clickNode.getClassName() : null;
        AccessibilityNodeInfo node = target;
        for (int i = 0; i <= MAX_CLICK_PARENT_DEPTH && node != null; i++) {
            if (!TextUtils.isEmpty(className) ? TextUtils.equals(className, node.getClassName()) : node.isClickable()) {
                return node;
            }
            node = node.getParent();
        }
        return target;
    }

    private static int behaviorFlag(OperationNode operation) {
        if (operation != null && operation.getBehavior() != null) {
            Integer flag = PermissionKeys.ACTION_FLAGS.get(operation.getBehavior().toLowerCase());
            if (flag != null) {
                return flag;
            }
        }
        return AccessibilityNodeInfo.ACTION_CLICK;
    }
}
