package com.cmcm.permission.sdk.permissionguide;

/**
 * 一个待显示的引导: 编号与引导视图
 */
public class GuideEntry {

    private final int id;
    private final GuideTipsView view;

    public GuideEntry(int id, GuideTipsView view) {
        this.id = id;
        this.view = view;
    }

    public int getId() {
        return id;
    }

    public GuideTipsView getView() {
        return view;
    }
}
