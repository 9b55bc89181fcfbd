/*
 * Holds display settings for one dialog operation item: text, colour, size, left margin, width,
 * boldness, centring, and an image given as a resource id or a URL. It is a plain Serializable
 * holder with getters and setters, and its two string getters return an empty string in place of
 * null.
 */
package com.norvarel.framework.ui.dialog;

import java.io.Serializable;

/**
 * @desc 弹窗操作bean
 */
public class DialogOperationBean implements Serializable {

    //标识
    private int id;
    //颜色
    private int textColor;
    //文字大小
    private int textSize;
    //左边距
    private int leftMargin;
    //宽度
    private int cellWidth;
    //是否加粗
    private boolean bold;
    //文本
    private String text;
    //文本是否居中
    private boolean center;
    //图片资源
    private int resId;
    //url地址
    private String imgUrl;

    public int getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        // Never returns null, so callers can test for emptiness without a separate null check.
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String url) {
        this.imgUrl = url;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getText() {
        // As with getImgUrl, a null value comes back as an empty string, while the stored field
        // itself stays null.
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isCenter() {
        return center;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

}
