/*
 * Mutable holder for one text-on-image entry. It keeps an image, a frame position and size, the
 * original text, font settings, two flags and a color split into red, green and blue. Every value
 * is a String, stored and returned as given through getter and setter pairs. Any numeric or
 * boolean meaning is left for callers to parse.
 */
package com.telsara.nanwang.bean;

public class item {
	private String image;
	/**
	 * Frame position and size are kept as text. A caller that needs numbers must parse them, for
	 * example with Integer.parseInt, and must handle null or non-numeric values itself.
	 */
	private String tFrameX;
	private String tFrameY;
	
	private String tFrameWidth;
	private String tFrameHeight;
	private String originText;
	private String fontName;
	private String fontSize;
	private String textMaxRange;
	/**
	 * isChangeText and isVertical are strings rather than booleans, so nothing here enforces a
	 * true or false value. Their accessors are getIsChangeText and getIsVertical, not isX methods.
	 */
	private String isChangeText;
	private String isVertical;
	/**
	 * Each color channel is a separate string with no range check. A caller combining them, for
	 * example with Color.rgb, must parse each one and keep it within 0 to 255.
	 */
	private String colorRed;
	private String colorGreen;
	private String colorBlue;
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * The accessors capitalize the T (getTFrameX). Under JavaBeans naming, two leading capitals
	 * keep the property name TFrameX rather than tFrameX, which matters to any tool that maps
	 * properties by getter names.
	 */
	public String getTFrameX() {
		return tFrameX;
	}
	public void setTFrameX(String tFrameX) {
		this.tFrameX = tFrameX;
	}
	public String getTFrameY() {
		return tFrameY;
	}
	public void setTFrameY(String tFrameY) {
		this.tFrameY = tFrameY;
	}
	public String getTFrameWidth() {
		return tFrameWidth;
	}
	public void setTFrameWidth(String tFrameWidth) {
		this.tFrameWidth = tFrameWidth;
	}
	public String getTFrameHeight() {
		return tFrameHeight;
	}
	public void setTFrameHeight(String tFrameHeight) {
		this.tFrameHeight = tFrameHeight;
	}
	public String getOriginText() {
		return originText;
	}
	public void setOriginText(String originText) {
		this.originText = originText;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public String getFontSize() {
		return fontSize;
	}
	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}
	public String getTextMaxRange() {
		return textMaxRange;
	}
	public void setTextMaxRange(String textMaxRange) {
		this.textMaxRange = textMaxRange;
	}
	public String getIsChangeText() {
		return isChangeText;
	}
	public void setIsChangeText(String isChangeText) {
		this.isChangeText = isChangeText;
	}
	public String getIsVertical() {
		return isVertical;
	}
	public void setIsVertical(String isVertical) {
		this.isVertical = isVertical;
	}
	public String getColorRed() {
		return colorRed;
	}
	public void setColorRed(String colorRed) {
		this.colorRed = colorRed;
	}
	public String getColorGreen() {
		return colorGreen;
	}
	public void setColorGreen(String colorGreen) {
		this.colorGreen = colorGreen;
	}
	public String getColorBlue() {
		return colorBlue;
	}
	public void setColorBlue(String colorBlue) {
		this.colorBlue = colorBlue;
	}
	
	
}
