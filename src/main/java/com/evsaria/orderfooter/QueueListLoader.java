/*
 * Wraps one background request of the order list for queue entries. startLoad packs type, state
 * and page into the task's parameters, and the listener gets the result together with the
 * isnewstate flag that was passed in, so the caller can tell a fresh list from an appended page.
 * Each call starts an independent task, and nothing orders or cancels them.
 */
package com.evsaria.orderfooter;

import android.os.AsyncTask;

import com.evsaria.entitys.QueueInfo;
import com.evsaria.internet.GetData;
import com.evsaria.utils.JsonUtils;

import java.util.List;

/**
 * Loads one page of the queue list off the UI thread and hands it back on the UI thread. The data
 * is null when the request or the parse failed.
 */
public class QueueListLoader {

	public interface onOrderListListener {
		void onOrderListSuccess(Boolean isnewstate, List<QueueInfo> data);
	}

	/**
	 * Called on the UI thread from onPostExecute, so it must not be null by the time a load
	 * finishes.
	 */
	private onOrderListListener listener;

	public QueueListLoader(onOrderListListener listener) {
		this.listener = listener;
	}

	public void startLoad(boolean isnewstate, int orderType, int state, int pageIndex) {
		// The argument order must match the reads in doInBackground: params[0] type, params[1]
		// state, params[2] page.
		new AsyncLoad(isnewstate).execute(orderType, state, pageIndex);
	}

	private class AsyncLoad extends AsyncTask<Integer, Void, List<QueueInfo>> {
		private boolean isnewstate;

		AsyncLoad(boolean isnewstate) {
			this.isnewstate = isnewstate;
		}

		@Override
		protected List<QueueInfo> doInBackground(Integer... params) {
			String json = GetData.getInstance().orderlist(params[0], params[1], params[2]);
			return JsonUtils.ParseTolist(json, QueueInfo.class);
		}

		@Override
		protected void onPostExecute(List<QueueInfo> result) {
			listener.onOrderListSuccess(isnewstate, result);
		}
	}
}
