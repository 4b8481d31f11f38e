/*
 * Plain holder for one frame; id and thumbnailUrl can be read back, decorationName has only a
 * setter, and all three are null until set.
 */
package com.telsara.nanwang.camera.bean;

/**
 * 场景里的一个相框：id、名称、缩略图地址。
 */
public class Decorations {
    private String id;
    private String decorationName;
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDecorationName(String decorationName) {
        this.decorationName = decorationName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
