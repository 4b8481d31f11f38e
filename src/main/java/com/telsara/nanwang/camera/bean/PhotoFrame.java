/*
 * Mutable description of one decoration. It holds ids and names, full and thumbnail image URLs, a
 * type, orientation, scale-type and gravity strings, two Vector2 values for the text area and area
 * size, and text settings: font, size, character limit, color and default text. Every field is
 * private behind a plain getter and setter that stores and returns the value as given, with no
 * parsing, validation or defaults.
 */
package com.telsara.nanwang.camera.bean;

import com.telsara.nanwang.utils.Vector2;

public class PhotoFrame {

	private String id;
	private String decorationName;
	private String decorationUrl;
	private String thumbnailUrl;
	private String decorationType;
	private String orientation;
	private String scaleType;
	private String gravity;
	/**
	 * The setters keep the given Vector2 reference rather than a copy, so any later change to that
	 * same object is visible through the getters.
	 */
	private Vector2 textAreas;
	private Vector2 areaSize;
	/**
	 * fontSize and maxCharacters are ints that stay 0 until set, so an unset value cannot be told
	 * apart from an explicit zero. The object fields default to null.
	 */
	private int fontSize;
	private int maxCharacters;
	/**
	 * textColor is a String, not a packed color int. A caller must parse it, for example with
	 * Color.parseColor if it holds a form such as #RRGGBB.
	 */
	private String textColor;
	private String fontName;
	private String defaultText;
	public String getDecorationUrl() {
		return decorationUrl;
	}
	public void setDecorationUrl(String decorationUrl) {
		this.decorationUrl = decorationUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDecorationName() {
		return decorationName;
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
	public String getDecorationType() {
		return decorationType;
	}
	public void setDecorationType(String decorationType) {
		this.decorationType = decorationType;
	}
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public String getScaleType() {
		return scaleType;
	}
	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
	public String getGravity() {
		return gravity;
	}
	public void setGravity(String gravity) {
		this.gravity = gravity;
	}
	public Vector2 getTextAreas() {
		return textAreas;
	}
	public void setTextAreas(Vector2 textAreas) {
		this.textAreas = textAreas;
	}
	public Vector2 getAreaSize() {
		return areaSize;
	}
	public void setAreaSize(Vector2 areaSize) {
		this.areaSize = areaSize;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getMaxCharacters() {
		return maxCharacters;
	}
	public void setMaxCharacters(int maxCharacters) {
		this.maxCharacters = maxCharacters;
	}
	public String getTextColor() {
		return textColor;
	}
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	public String getDefaultText() {
		return defaultText;
	}
	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}
	
}
