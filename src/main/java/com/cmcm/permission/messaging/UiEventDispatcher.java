/*
 * Routes UI events from the permission-fixing flow back onto the thread that built the dispatcher.
 * Each message's arg1 carries an accessibility id, and the handler looks up its rule item through
 * the PermissionGuideManager. It then either updates the guide's tag text or reports fixed, failed
 * or finished items to the current PermissionFixListener.
 */
package com.cmcm.permission.messaging;

import android.os.Handler;
import android.os.Message;

import com.cmcm.permission.accessibility.fix.PermissionFixListener;
import com.cmcm.permission.accessibility.fix.PermissionTypeState;
import com.cmcm.permission.sdk.ui.PermissionGuideManager;

public class UiEventDispatcher extends HandlerSender {
    public static final int MSG_SET_TEXT = 1;

    public static final int MSG_ITEM_SELECTED = 2;

    public static final int MSG_ITEM_CHECKED = 3;

    public static final int MSG_FINISH = 4;

    public static final int MSG_RESET = 5;
    private PermissionGuideManager uiController = null;
    private boolean suppressed = false;
    protected PermissionFixListener listener = null;
    public UiEventDispatcher(final PermissionGuideManager uiController) {
        this.uiController = uiController;
        /*
         * 用于处理UI事件消息
         */
        handler = new Handler() {
            @Override
            public void handleMessage(final android.os.Message msg) {
            	
            	try {
                // The lookup runs for every message type, including ones that do not use the id,
                // such as MSG_SET_TEXT.
                final int accessibilityId = msg.arg1 ;
                final PermissionTypeState ruleBean = UiEventDispatcher.this.uiController.findRuleItem(accessibilityId);

                switch (msg.what) {
                    // MSG_FINISH and MSG_RESET both end in onFixEnd, and unlike the item messages
                    // they still fire while suppressed is set.
                    case UiEventDispatcher.MSG_FINISH:
                        if ( listener != null ) {
                    	    listener.onFixEnd();
                        }
                        break;
                    case MSG_ITEM_SELECTED:
                    	if ( listener != null && !suppressed ) {
                    		listener.onItemFailed(ruleBean, accessibilityId);
                    	}
                        break;
                    case MSG_SET_TEXT: {
                        // obj must be a String; any other type throws ClassCastException, which
                        // the catch below absorbs.
                        final String text = (String) msg.obj;
                        UiEventDispatcher.this.uiController.setTag(text);
                        break;
                    }

                    case MSG_ITEM_CHECKED:
                    	if ( listener != null && !suppressed ) {
                    		listener.onItemFixed(ruleBean, accessibilityId);

                    	}
                    	break; 
                    case MSG_RESET:
                    	if ( listener != null ) {
                    		listener.onFixEnd();
                    	}
                    	break;
                }
                super.handleMessage(msg);
            
            } catch ( final Exception e ) {
            	e.printStackTrace();
            }
        }
        };
    }

    public void setListener( final PermissionFixListener listener ) {
    	this.listener = listener ;
    }
}
