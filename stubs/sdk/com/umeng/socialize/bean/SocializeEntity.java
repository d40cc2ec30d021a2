package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: the entity handed to a custom
 * platform's click listener. It carries nothing.
 */
public class SocializeEntity {
}
