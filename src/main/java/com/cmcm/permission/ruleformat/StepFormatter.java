/*
 * Renders one action step as indented key:value text appended to a caller-supplied StringBuilder.
 * The Builder copies scalar values and clones any non-null node object. render calls toString
 * purely for its side effect, which writes the header and then the identify, locate, scroll, check
 * and operation sections, in that order. Each node section is written only when its node is
 * present, and for some nodes only when a key text is non-empty.
 */
package com.cmcm.permission.ruleformat;

import android.text.TextUtils;

import com.cmcm.permission.sdk.modle.rulebean.node.CheckNode;
import com.cmcm.permission.sdk.modle.rulebean.node.IdentifyNode;
import com.cmcm.permission.sdk.modle.rulebean.node.LocateNode;
import com.cmcm.permission.sdk.modle.rulebean.node.OperationNode;
import com.cmcm.permission.sdk.modle.rulebean.node.ScrollNode;

/**
 * 将一个步骤的内容以文本形式追加到output中
 */
public class StepFormatter {
    public String describe;
    public boolean needWaitWindow;
    public boolean needPerformBack;
    public int needWaitTime;

    public int id;

    public LocateNode locateNode;

    public ScrollNode scrollNode;

    public CheckNode checkNode;

    public OperationNode operationNode;

    public IdentifyNode identifyNode;

    public StringBuilder output;

    /**
     * Three tabs place step keys one level inside the two-tab braces that RuleFormatter writes
     * around each step; node fields below use four literal tabs.
     */
    private String indent = "\t\t\t";

    public StepFormatter( final StringBuilder output ) {
        this.output = output;
    }

    public static class Builder {
        private final StepFormatter step;

        public Builder( final StringBuilder step ) {

            this.step = new StepFormatter( step );
        }

        public Builder setDescribe(final String describe ) {
            step.describe = describe;
            return this;
        }

        public Builder setNeedWaitTime( final int time ) {
            step.needWaitTime = time;
            return this;
        }

        public Builder setNeedWaitWindow( final boolean needWaitWindow ) {
            step.needWaitWindow = needWaitWindow;
            return this;
        }


        public Builder setNeedPerformBack( final boolean needAction ) {
            step.needPerformBack = needAction;
            return this;
        }

        public Builder setLocateNode(final LocateNode locateNode) {
            // A null node leaves the field null, which makes the matching append method skip its
            // section; a non-null node is stored as a clone, not the caller's object.
            if ( locateNode != null ) {
                step.locateNode = (LocateNode) locateNode.clone();
            }
            return this;
        }

        public Builder setScrollNode( final ScrollNode scrollNode) {
            if ( scrollNode != null ) {
                step.scrollNode = (ScrollNode) scrollNode.clone();
            }
            return this;
        }

        public Builder setCheckNode( final CheckNode checkNode) {
            if ( checkNode != null ) {
                step.checkNode = (CheckNode) checkNode.clone();
            }
            return this;
        }

        public Builder setOperationNode( final OperationNode operationNode) {
            if ( operationNode != null ) {
                step.operationNode = (OperationNode) operationNode.clone();
            }
            return this;
        }

        public Builder setIdentifyNode( final IdentifyNode identifyNode) {
            if ( identifyNode != null ) {
                step.identifyNode = (IdentifyNode) identifyNode.clone();
            }
            return this;
        }


        public Builder setId( final int id  ) {
            step.id = id;
            return this;
        }

        /**
         * The returned string is empty and discarded; the text exists only in the StringBuilder
         * passed to the Builder.
         */
        public void render() {
            step.toString();
        }
    }

    /**
     * 将内容追加到output中，返回空字符串
     */
    @Override
    public String toString() {
        appendHeader();
        appendIdentifyNode();
        appendLocateNode();
        appendScrollNode();
        appendCheckNode();
        appendOperationNode();


        return "";
    }

    private void appendHeader(){
        output.append(indent + "id:" + id + ",\n");
        output.append(indent + "describe:" + describe + ",\n");
        // Booleans here print as true or false, whereas correct_status below prints 1 or 0.
        output.append(indent + "need_wait_window:" + needWaitWindow + ",\n");
        output.append(indent + "need_wait_time:" + needWaitTime + ",\n");
        output.append(indent + "need_perform_back:" + needPerformBack + ",\n");

    }
    private void appendOperationNode(){
        // Nothing is written when behavior is null or empty; otherwise the behavior line has no
        // trailing comma.
        if ( operationNode != null && !TextUtils.isEmpty( operationNode.getBehavior() ) ) {
            output.append(indent + "operation_node:{\n");
            output.append("\t\t\t\tbehavior:" + operationNode.getBehavior());
            output.append("\n" + indent + "},\n");
        }
    }

    private void appendCheckNode(){
        if ( checkNode != null ){
            output.append(indent + "check_node:{\n");
            // class_name and correct_text appear only when non-empty, while child_index,
            // parent_deep and correct_status are written every time.
            if (!TextUtils.isEmpty(checkNode.getClassName())) {
                output.append("\t\t\t\tclass_name:" + checkNode.getClassName()  + ",\n");
            }
            if (!TextUtils.isEmpty(checkNode.getCorrectText())) {
                output.append("\t\t\t\tcorrect_text:" + checkNode.getCorrectText() + ",\n");
            }
            output.append("\t\t\t\tchild_index:" + checkNode.getChildIndex()  + ",\n");
            output.append("\t\t\t\tparent_deep:" + checkNode.getParentDeep()  + ",\n");
            output.append("\t\t\t\tcorrect_status:" + (checkNode.isCorrectStatus()?1:0) + ",\n");

            // The leading newline leaves a blank line before the closing brace.
            output.append("\n" + indent + "},\n");
        }
    }

    private void appendIdentifyNode(){
        // The whole section is skipped when the find-text list is null or empty.
        if ( identifyNode != null && identifyNode.getFindTexts() != null && identifyNode.getFindTexts().size() > 0 ){
            output.append(indent + "identify_node:{\n");
            String texts = "";

            // Joins the texts with commas and leaves no trailing comma. For A, B, C the loop adds
            // A, and B, then at the last index adds C alone and breaks, giving A,B,C.
            for( int compatI = 0; compatI < identifyNode.getFindTexts().size(); compatI++) {
                if (compatI == identifyNode.getFindTexts().size() - 1) {
                    texts += identifyNode.getFindTexts().get(compatI) ;
                    break;
                }
                texts += identifyNode.getFindTexts().get(compatI) + ",";
            }

            output.append("\t\t\t\tfind_texts:" + texts  + ",\n");
            output.append("\t\t\t\tallow_skip:" + identifyNode.isAllowSkip()  + "\n");

            // This closing brace has no comma, unlike the other node sections.
            output.append("\n" + indent + "}\n");
        }


    }

    private void appendLocateNode(){
        if ( locateNode != null  ){
            output.append(indent + "locate_node:{\n");
            // find_texts is bracketed here and omitted for a null or empty list; the four fields
            // after it are always written, and a null idName or className prints as null.
            if ( locateNode.getFindTextList() != null && locateNode.getFindTextList().size() > 0 ){
                String texts = "";
                for ( int compatI = 0; compatI < locateNode.getFindTextList().size(); compatI++) {
                    if (compatI == locateNode.getFindTextList().size() - 1) {
                        texts += locateNode.getFindTextList().get(compatI) ;
                        break;
                    }
                    texts += locateNode.getFindTextList().get(compatI) + ",";
                }
                output.append("\t\t\t\tfind_texts:[" + texts + "],\n");
            }
            output.append("\t\t\t\tidName:" + locateNode.getIdName() + ",\n");
            output.append("\t\t\t\tclassName:" + locateNode.getClassName() + ",\n");
            output.append("\t\t\t\tindex_:" + locateNode.getIndex() + ",\n");
            output.append("\t\t\t\tscroll_times:" + locateNode.getScrollTimes() + ",\n");
            output.append("\n" + indent + "},\n");

        }

    }

    private void appendScrollNode(){

        // The section appears only when the class name is non-empty, and its class_name line has
        // no trailing comma.
        if ( scrollNode!= null && !TextUtils.isEmpty(scrollNode.getClassName() ) ) {
            output.append(indent + "scroll_node:{\n");
            output.append("\t\t\t\tclass_name:" + scrollNode.getClassName());
            output.append("\n" + indent + "},\n");
        }

    }
}
