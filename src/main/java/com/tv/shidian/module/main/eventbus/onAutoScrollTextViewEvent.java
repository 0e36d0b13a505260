/*
 * Immutable event whose single flag says to start (true) or stop (false) the home caption scroll.
 */
package com.tv.shidian.module.main.eventbus;

/**
 * 开始或停止首页字幕的滚动
 */
public class onAutoScrollTextViewEvent {
	private boolean isStart;

	public onAutoScrollTextViewEvent(boolean isStart) {
		this.isStart = isStart;
	}

	public boolean isStart() {
		return isStart;
	}
}
