/*
 * Checked exception whose message carries the server's error text.
 */
package com.tv.shidian.net.exception;

/**
 * 服务器返回错误时抛出, message 为服务器的错误信息
 */
public class TVException extends Exception {
	private static final long serialVersionUID = 1L;

	public TVException(String msg) {
		super(msg);
	}
}
