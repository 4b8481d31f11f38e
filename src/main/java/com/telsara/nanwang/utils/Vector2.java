/*
 * Holds a mutable int pair whose fields default to zero.
 */
package com.telsara.nanwang.utils;

/**
 * 简单二维向量(坐标)
 *
 */
public class Vector2 {
    public int x;
    public int y;
}
