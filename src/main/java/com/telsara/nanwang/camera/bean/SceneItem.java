/*
 * Plain holder for one scene; only sceneName and decorations can be read back, while id and
 * iconUrl have setters only.
 */
package com.telsara.nanwang.camera.bean;

import java.util.ArrayList;

/**
 * 一个场景：名称、id、图标地址和它的相框。
 */
public class SceneItem {
    private String sceneName;
    private String id;
    private String iconUrl;
    private ArrayList<Decorations> decorations;

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public ArrayList<Decorations> getDecorations() {
        return decorations;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getDecorations,
     * which returns null until this is called.
     */
    public void setDecorations(ArrayList<Decorations> decorations) {
        this.decorations = decorations;
    }
}
