/*
 * Holds a flat set of configuration values (text, URLs, names, integer settings, an int array and
 * several maps keyed by Integer) behind plain getter/setter pairs. Every setter stores its
 * argument exactly as passed, with no validation. Every getter returns the stored reference, so
 * the array and maps are shared with whoever set or read them, and a change made through one
 * reference is seen by all. Nothing is initialised, so reference fields read as null and int
 * fields as 0 until set.
 */
package com.cmcm.permission.sdk.modle.config;

import java.util.Map;

public class ScanConfig {
    private String startPage;
    /**
     * Kept by reference: getResIds returns the same array that was passed to setResIds, so writing
     * into the returned array changes this config's contents.
     */
    private int[] resIds;
    private String imageUrl;
    private String titleText;
    private String appName;
    private String iconUrl;
    private String pathText;
    private String messageText;
    private String linkUrl;
    /**
     * Neither retryCount nor timeoutMs is range-checked; negative values are stored and returned
     * as given, and an unset value reads as 0.
     */
    private int retryCount;
    private int timeoutMs;

    private String footerText;
    private String shortName;
    private String endPage;
    /**
     * Like the other ints, stays 0 until setWaitSeconds is called.
     */
    private int waitSeconds;

    private String summaryText;
    private String tagText;
    private String sourceText;
    private String longName;
    /**
     * The Integer-keyed maps (labels, descriptions, hints, notes, titles) are separate objects,
     * and nothing here keeps their key sets in step, so a key present in one may be missing from
     * another and lookups must handle a null result.
     */
    private Map<Integer, String> stepLabels;
    /**
     * String-to-String map held by reference; null until setExtraParams is called.
     */
    private Map<String, String> extraParams;

    private String bodyText;
    private String colorHex;
    private Map<Integer, String> stepDescs;
    private String keyword;

    private String versionCode;
    private Map<Integer, String> stepHints;
    private Map<Integer, String> stepNotes;
    private String hintText;

    private String buttonText;
    private Map<Integer, String> stepTitles;

    public String getLongName() {
        return longName;
    }

    /**
     * Returns the live map rather than a copy, unlike the rule beans, which clone on every read; a
     * caller that edits it edits this config.
     */
    public Map<Integer, String> getStepHints() {
        return stepHints;
    }

    public String getShortName() {
        return shortName;
    }

    public String getTagText() {
        return tagText;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public String getStartPage() {
        return startPage;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
    }

    /**
     * A null argument is stored as is, so it clears any map set earlier.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPathText() {
        return pathText;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getColorHex() {
        return colorHex;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int[] getResIds() {
        return resIds;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getHintText() {
        return hintText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String getTitleText() {
        return titleText;
    }

    public Map<Integer, String> getStepTitles() {
        return stepTitles;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageText() {
        return messageText;
    }

    /**
     * Replaces the whole map reference; entries from an earlier map are not merged.
     */
    public void setStepTitles(Map<Integer, String> stepTitles) {
        this.stepTitles = stepTitles;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setEndPage(String endPage) {
        this.endPage = endPage;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public Map<Integer, String> getStepNotes() {
        return stepNotes;
    }

    public String getEndPage() {
        return endPage;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFooterText() {
        return footerText;
    }

    public String getAppName() {
        return appName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Stores the caller's array itself, so modifying that array afterwards changes this config
     * too.
     */
    public void setResIds(int[] resIds) {
        this.resIds = resIds;
    }

    public void setStepLabels(Map<Integer, String> stepLabels) {
        this.stepLabels = stepLabels;
    }

    public Map<Integer, String> getStepDescs() {
        return stepDescs;
    }

    public void setPathText(String pathText) {
        this.pathText = pathText;
    }

    public Map<Integer, String> getStepLabels() {
        return stepLabels;
    }

    public void setStepHints(Map<Integer, String> stepHints) {
        this.stepHints = stepHints;
    }

    public void setStepDescs(Map<Integer, String> stepDescs) {
        this.stepDescs = stepDescs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setStepNotes(Map<Integer, String> stepNotes) {
        this.stepNotes = stepNotes;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
