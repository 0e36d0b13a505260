package com.tv.shidian.eventbus;

/**
 * 返回键事件
 */
public class OnBackPressedEvent {
}
