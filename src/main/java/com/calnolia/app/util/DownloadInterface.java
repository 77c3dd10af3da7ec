/*
 * Controls the download of one DownloadBook and forwards its progress to a UI handler. Each new
 * instance adds itself to AppContext.interfaceList and, for an existing book in state 2, posts a
 * what=1 message carrying the book id. setStart launches a DownloadThread that reports through
 * downHandler, which relays the thread's messages to appHandler. setPause and setFail either stop
 * the running thread and drop it from AppContext.downloadList, or, when nothing runs, just record
 * the new state in the database.
 */
package com.calnolia.app.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnolia.app.AppContext;
import com.calnolia.app.model.DownloadBook;

public class DownloadInterface
{

	public final static String lock = "修改数据";
	// UI 线程的Handler
	private Handler appHandler;
	// 页面的上下文
	private Context context;
	// 图书资源id
	private int bookId;

	// 图书
	private DownloadBook book;

	// 是否在下载
	private boolean download_ing = false, isComplete = false;

	private DownloadThread thread = null;

	public DownloadInterface(DownloadBook book, Context context,
			Handler appHandler, int isNew)
	{
		this.book = book;
		this.context = context;
		this.appHandler = appHandler;
		AppContext.interfaceList.add(this);
		bookId = book.getId();

		// Only when isNew is 0 and the stored state is 2 is the UI told at once. The what=1
		// message is handled later on appHandler's own thread.
		if (isNew == 0 && this.book.getState() == 2)
		{
			Message msg2 = new Message();
			Bundle data2 = new Bundle();
			data2.putInt("bookId", bookId);
			msg2.setData(data2);
			msg2.what = 1;
			appHandler.sendMessage(msg2);
		}
	}

	public boolean isDownload_ing() {
		return download_ing;
	}

	public void setDownload_ing(boolean download_ing) {
		this.download_ing = download_ing;
	}

	public int getBookId() {
		return bookId;
	}

	public DownloadThread getThread() {
		return thread;
	}

	// 下载线程的Handler
	private Handler downHandler = new Handler()
	{
		// 在这里处理消息
		public void handleMessage(Message msg)
		{
			Message msg2 = new Message();
			Bundle data2 = new Bundle();
			// Codes 0, 3 and 4 from the download thread all reach the UI as what=4 with bookId;
			// any other code is dropped.
			switch (msg.what)
			{
			case 0:
			case 3:
				data2.putInt("bookId", bookId);
				msg2.setData(data2);
				msg2.what = 4;
				appHandler.sendMessage(msg2);
				MyLog.d("DownloadInterface", String.valueOf(bookId));
				break;

			case 4:
				data2.putInt("bookId", bookId);
				// threadId also carries the book id, so the receiver finds the same number under
				// both keys.
				data2.putInt("threadId", bookId);
				msg2.setData(data2);
				msg2.what = 4;
				appHandler.sendMessage(msg2);
				MyLog.d("DownloadInterface", String.valueOf(bookId));
				break;
			}
		}
	};

	/**
	 * 开始下载
	 */
	public void setStart()
	{
		// downHandler was built with the no-argument Handler constructor, so the thread's messages
		// are handled on the looper of the thread that created this object.
		thread = new DownloadThread(context, book, downHandler);
		thread.start();
		download_ing = true;
		AppContext.downloadList.add(thread);
	}

	/**
	 * 重新开始下载
	 */
	public void setRestart()
	{
		// String literals are interned, so every block locking this same literal shares one
		// monitor, and these state writes run one at a time.
		synchronized ("数据库访问")
		{
			AppContext.downloadBookDatabaseAdapter.updateState(bookId, 2);
		}
	}

	/**
	 * 判断是否正在下载
	 */
	public boolean isDownloading()
	{
		return download_ing;
	}

	/**
	 * 中止下载
	 */
	public void setPause()
	{
		// A running task is paused through its thread and removed from the shared list. The
		// database write in the else branch applies only to a task that is not running.
		if (download_ing)
		{
			thread.setPause();
			download_ing = false;
			AppContext.downloadList.remove(thread);
		}
		else
		{
			synchronized ("数据库访问")
			{
				// 将当前任务状态保存为停止
				AppContext.downloadBookDatabaseAdapter.updateState(book.getId(),
						0);
			}
		}
	}

	public void setFail()
	{
		// Mirrors setPause, but a task that is not running is stored with state 4 instead of 0.
		if (download_ing)
		{
			thread.setFail();
			download_ing = false;
			AppContext.downloadList.remove(thread);
		}
		else
		{
			synchronized ("数据库访问")
			{
				// 将当前任务状态保存为失败
				AppContext.downloadBookDatabaseAdapter.updateState(book.getId(),
						4);
			}
		}
	}
}
