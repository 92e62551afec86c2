package com.qiyukf.unicorn.api;

// The app's colours, sizes and backgrounds for the message rows; 0 keeps the default.
public class UICustomization {
    public int textMsgColorLeft;
    public int hyperLinkColorLeft;
    public float tipsTextSize;
    public int tipsTextColor;
    public int msgRichTextItemBackgroundLeft;
    public int msgRichTextItemBackgroundRight;
}
