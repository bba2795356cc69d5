/*
 * Wraps one background request of the order list for reservations. startLoad packs type, state and
 * page into the task's parameters, and the result reaches the listener with the isnewstate flag
 * given at the start. This lets the caller choose between replacing and appending. Every call runs
 * its own task, with no ordering or cancelling between them.
 */
package com.evsaria.orderfooter;

import android.content.Context;
import android.os.AsyncTask;

import com.evsaria.entitys.ResInfo;
import com.evsaria.internet.GetData;
import com.evsaria.utils.JsonUtils;

import java.util.List;

/**
 * Loads one page of the reservation list off the UI thread and hands it back on the UI thread.
 * The data is null when the request or the parse failed.
 */
public class ReservationsListLoader {

	public interface onOrderListListener {
		void onOrderListSuccess(Boolean isNewStatus, List<ResInfo> data);
	}

	/**
	 * Invoked on the UI thread from onPostExecute, so it must be non-null whenever a load
	 * completes.
	 */
	private onOrderListListener listener;

	public ReservationsListLoader(onOrderListListener listener) {
		this.listener = listener;
	}

	public void startLoad(Context ac, boolean isnewstate, int orderType, int state, int pageIndex) {
		// The order type, state and page must be passed in this order, because doInBackground
		// reads them by index 0, 1 and 2.
		new AsyncLoad(isnewstate).execute(orderType, state, pageIndex);
	}

	private class AsyncLoad extends AsyncTask<Integer, Void, List<ResInfo>> {
		private boolean isnewstate;

		AsyncLoad(boolean isnewstate) {
			this.isnewstate = isnewstate;
		}

		@Override
		protected List<ResInfo> doInBackground(Integer... params) {
			String json = GetData.getInstance().orderlist(params[0], params[1], params[2]);
			return JsonUtils.ParseTolist(json, ResInfo.class);
		}

		@Override
		protected void onPostExecute(List<ResInfo> result) {
			// The primitive flag is boxed into the listener's Boolean, so that argument is never
			// null.
			listener.onOrderListSuccess(isnewstate, result);
		}
	}
}
