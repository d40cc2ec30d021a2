package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: share content for 微信.
 */
public class WeiXinShareContent extends BaseShareContent {
}
