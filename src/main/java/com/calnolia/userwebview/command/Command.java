package com.calnolia.userwebview.command;

import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;

/**
 * A named action; execute receives its raw data string and the callback to report through.
 */
public interface Command {

	/**
	 * 命令名称
	 */
	String name();

	/**
	 * 执行命令
	 * @param data 参数
	 * @param callback 回调接口
	 */
	void execute(String data,
	             ICallbackMainProcessToWebViewProcessInterface callback);
}
