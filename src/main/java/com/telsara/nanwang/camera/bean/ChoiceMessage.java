package com.telsara.nanwang.camera.bean;

/**
 * 相机页的分类选择信息（相机页只声明了这个类型的列表）。
 */
public class ChoiceMessage {
}
