package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: share content for QQ.
 */
public class QQShareContent extends BaseShareContent {
}
