package com.tv.shidian.module.main.tv3NewsEdition.eventbus;

/**
 * 用户改了首页快捷方式的设置
 */
public class onRecommendSetting {
}
