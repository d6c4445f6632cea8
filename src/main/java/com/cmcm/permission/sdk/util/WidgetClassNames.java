/*
 * Holds, as strings, the fully qualified class names of framework widgets and one vendor switch.
 * Nested classes use the $ form that Class.getName produces, as in ActionBar$Tab.
 */
package com.cmcm.permission.sdk.util;

public interface WidgetClassNames {

    String LINEAR_LAYOUT = "android.widget.LinearLayout";

    String RELATIVE_LAYOUT = "android.widget.RelativeLayout";

    String TABLE_LAYOUT = "android.widget.TableLayout";

    String ABSOLUTE_LAYOUT = "android.widget.AbsoluteLayout";

    String FRAME_LAYOUT = "android.widget.FrameLayout";

    String BUTTON = "android.widget.Button";

    String TEXT_VIEW = "android.widget.TextView";

    String CHECK_BOX = "android.widget.CheckBox";

    String CHECKED_TEXT_VIEW = "android.widget.CheckedTextView";

    String RADIO_BUTTON = "android.widget.RadioButton";

    /**
     * Same value as CHECKED_TEXT_VIEW, so either constant matches the same class name.
     */
    String CHECKED_TEXT_VIEW_ALT = "android.widget.CheckedTextView";

    String ACTION_BAR_TAB = "android.app.ActionBar$Tab";

    String LIST_VIEW = "android.widget.ListView";

    String EXPANDABLE_LIST_VIEW = "android.widget.ExpandableListView";

    String SWITCH = "android.widget.Switch";

    String MEIZU_SWITCH = "com.meizu.common.widget.Switch";
}
