package com.telsara.nanwang.bean;

/**
 * 地图页的场景信息（地图页只声明了这个类型的列表）。
 */
public class SceneInfo {
}
