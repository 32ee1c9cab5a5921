package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's Sina Weibo platform: only its name is used.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
