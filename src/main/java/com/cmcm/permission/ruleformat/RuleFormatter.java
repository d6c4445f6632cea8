/*
 * Renders one rule as indented key:value text. The Builder fills the public fields and returns the
 * same instance it has been editing. toString then appends the header, the optional intent block
 * and the action list to the StringBuilder given to the Builder, and returns that buffer's entire
 * contents. Each action is written by StepFormatter into a fresh buffer, which is then wrapped in
 * braces and copied into the rule's output.
 */
package com.cmcm.permission.ruleformat;

import java.util.List;

import com.cmcm.permission.sdk.modle.rulebean.ActionBean;
import com.cmcm.permission.sdk.modle.rulebean.IntentBean;

/**
 * 将一条规则的内容以文本形式追加到output中
 */
public class RuleFormatter {

    public int type;

    public String title;

    public int guideAnimationType;

    public List<String> guideTexts;

    public IntentBean intent;

    public int priority;

    /**
     * Defaults to true when setCheckable is never called; it is printed as 1 or 0.
     */
    public boolean checkable = true;

    public List<ActionBean> actions;

    /**
     * Shared with the caller: text is appended to it and never cleared, so anything already in it
     * also appears in toString's result.
     */
    public StringBuilder output;

    public static class Builder {
        private  final RuleFormatter rule;

        public Builder( final StringBuilder output ) {
            rule = new RuleFormatter();
            rule.output = output;
        }

        public Builder setTitle( final String title ) {
            rule.title = title;
            return this;
        }

        public Builder setGuideTexts( final List<String> guideTexts ) {
            rule.guideTexts = guideTexts;
            return this;
        }

        public Builder setType( final int type ) {
            rule.type = type;
            return this;
        }

        public Builder setIntent( final IntentBean intent ) {
            rule.intent = intent;
            return this;
        }

        public Builder setPriority( final int priority ) {
            rule.priority = priority;
            return this;
        }

        public Builder setActions( final List<ActionBean> actions ) {
            rule.actions = actions;
            return this;
        }

        public Builder setCheckable( final boolean checkable ) {
            rule.checkable = checkable;
            return this;
        }

        public Builder setGuideAnimationType( final int animationType ) {
            rule.guideAnimationType = animationType;
            return this;
        }

        /**
         * No copy is made, so builder calls made after build still change the returned formatter.
         */
        public RuleFormatter build() {

            return rule;
        }
    }

    private void appendHeader( final StringBuilder output ){
        output.append("\t" + "title:" + title + ",\n");
        output.append("\t" + "type:" + type + ",\n");
        output.append("\t" + "priority:" + priority + ",\n");
        output.append("\t" + "checkable:" + (checkable ? 1 : 0) + ",\n");
        output.append("\t" + "guide_animation_type:" + guideAnimationType + ",\n");
        appendGuideTexts( "\t" , output );
    }

    @Override
    public String toString() {

        // Every call appends the full text again, so calling toString twice leaves two copies in
        // output.
        appendHeader( output );
        appendIntent( output );
        appendActions( output );

        return output.toString();
    }

    private void appendGuideTexts( final String tab, final StringBuilder output ){

        // A null or empty list writes nothing. For two texts a and b, the result is guide_text:[,
        // then the lines a, and b, at three tabs, then ],; both bracket lines are prefixed with
        // tab.
        if (guideTexts != null && guideTexts.size() > 0) {
            output.append(tab + "guide_text:[\n");
            for (String guide : guideTexts) {
                output.append("\t\t\t" + guide + ",\n");
            }
            output.append(tab + "],\n");
        }
    }

    private void appendIntent( final StringBuilder output ) {
        if ( intent != null ) {
            output.append("" + "\t" + "intent: {\n");
            // Within the intent block only non-null fields are written, each on its own two-tab
            // line; the extra line is the only one without a trailing comma.
            if (intent.getTitle() != null) {
                output.append("\t\t"
                        + "describe: " + intent.getTitle() + ",\n");
            }
            if (intent.getPackageName() != null) {
                output.append("\t\t"
                        + "package: " + intent.getPackageName() + ",\n");
            }
            if (intent.getAction() != null) {
                output.append("\t\t"
                        + "action: " + intent.getAction() + ",\n");
            }
            if (intent.getClassName() != null) {
                output.append("\t\t"
                        + "activity: " + intent.getClassName() + ",\n");
            }
            if (intent.getDataUri() != null) {
                output.append("\t\t"
                        + "data: " + intent.getDataUri() + ",\n");
            }

            if (intent.getExtraPair() != null) {
                output.append("\t\t"
                        + "extra:" + intent.getExtraPair() + "\n");
            }
            output.append("" + "\t" + "}\n");
        }
    }
    private void appendActions( final StringBuilder output ){

        if (actions != null && actions.size() > 0 ) {
            output.append( "" + "\t" + "action: [\n");
            for( int i = 0; i < actions.size(); i++) {
                // Each step gets its own buffer because StepFormatter's toString returns an empty
                // string and only appends to the buffer it was built with.
                final StringBuilder stepOut = new StringBuilder();
                output.append("" + "\t\t" + "{\n");
                new StepFormatter.Builder( stepOut )
                        .setId( actions.get(i).getActionId() )
                        .setDescribe( actions.get(i).getDescribe() )
                        .setNeedWaitTime( actions.get(i).getNeedWaitTime() )
                        .setNeedWaitWindow( actions.get(i).getNeedWaitWindow() )
                        .setNeedPerformBack( !actions.get(i).getNotNeedPerformBack() )
                        .setIdentifyNode( actions.get(i).getIdentifyNode() )
                        .setLocateNode( actions.get(i).getLocateNode() )
                        .setCheckNode( actions.get(i).getCheckNode() )
                        .setOperationNode( actions.get(i).getOperationNode() )
                        .setScrollNode( actions.get(i).getScrollNode() )
                        .render();

                output.append( stepOut );
                    output.append("" + "\t\t" + "},\n");
                }

                // The closing bracket carries no comma or newline, and since actions are appended
                // last it ends the rule text.
                output.append("\n" + "\t" + "]");
            }
        }
}
