// Stand-in for the Weibo share SDK's text payload (com.sina.weibo.sdk.api.TextObject).
package com.sina.weibo.sdk.api;

public class TextObject {
    /** The text to share. */
    public String a;
}
