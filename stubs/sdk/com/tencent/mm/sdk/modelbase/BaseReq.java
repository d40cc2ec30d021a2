package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (legacy com.tencent.mm.sdk packages), which no registry serves: the
 * supertype of the requests sent through IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
