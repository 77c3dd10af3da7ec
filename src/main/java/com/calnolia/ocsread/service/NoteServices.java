/*
 * Runs as a background job that reads notes not yet uploaded from the local database and sends
 * each one as a local broadcast under the save-note action, so whichever receiver handles that
 * action does the upload. onHandleWork starts the polling subscription and then blocks its worker
 * thread until that subscription is disposed, which happens in onDestroy, in the stream's error
 * callback, or when the wait is interrupted.
 */
package com.calnolia.ocsread.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 描述：笔记上传服务
 */
public class NoteServices extends JobIntentService {

	private Context mContext;
	/**
	 * Polling subscription shared by the job thread, the io-scheduler error callback and
	 * onDestroy.
	 */
	private Disposable d;
	static final int JOB_ID = 1000;

	public static void enqueueWork(Context context, Intent work) {
		enqueueWork(context, NoteServices.class, JOB_ID, work);
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		mContext = NoteServices.this;
		// The work lasts while the polling runs, since the job ends (and destroys the service) when
		// it returns. onDestroy, or an error, disposes it; a job the system stops is run again.
		checkNotUpoloadNote();
		try {
			while (!d.isDisposed()) {
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			// An interrupt ends the wait, and disposing stops the timer so no more broadcasts
			// follow.
			d.dispose();
		}
	}

	//每5分钟，在后台轮询检测是否存在没有上传的笔记记录，有则逐条发送保存笔记的广播。
	private void checkNotUpoloadNote() {
		// An initial delay of 0 runs the first check at once, and ticks arrive on the io
		// scheduler, so database reads and broadcasts happen off the job's worker thread.
		d = Observable.interval(0, 1000 * 60 * 5, TimeUnit.MILLISECONDS, Schedulers.io())
				.flatMap(new Function<Long, ObservableSource<NotesBean>>() {
					@Override
					public ObservableSource<NotesBean> apply(Long aLong) throws Exception {
						List<NotesBean> l = DaoUtils.getDataNotUploaded();
						return Observable.fromIterable(l);
					}
				}).subscribe(new Consumer<NotesBean>() {
					@Override
					public void accept(NotesBean mNotesBean) throws Exception {
						// Wrapped in brackets so each broadcast carries a JSON array holding
						// exactly one note.
						String data = "[" + JSON.toJSONString(mNotesBean) + "]";
						Intent intent = new Intent("com.jianbiaoku.action.save_note");
						intent.putExtra("noteJson", data);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						if (d != null && !d.isDisposed()) {
							d.dispose();
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (d != null && !d.isDisposed()) {
			d.dispose();
		}
	}
}
