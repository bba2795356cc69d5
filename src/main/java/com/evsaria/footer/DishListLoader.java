/*
 * Loads one dish category page in the background, binds it to the given ListView and reports back
 * to the owning activity through ondishlistSuccess. The constructor builds a single dialog that
 * every row shares. Tapping a row stores the dish in dInfo and tags the delete button, and the
 * edit and sold-out buttons read dInfo later. startLoad stores the permission those button taps
 * check.
 */
package com.evsaria.footer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsaria.adapter.NewDishListAdapter;
import com.evsaria.entitys.DishesInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.AddDishActivity;
import com.evsaria.utils.InternetUtils;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;

/**
 * Fills one category's ListView with its dishes. Tapping a dish opens a dialog with edit,
 * sold-out and delete; the delete button is handled by the activity (getDialog/getDelete), the
 * others here. A sold-out change sends the refresh broadcast the dish screen reloads on.
 */
public class DishListLoader {

	public interface ondishlistloader {
		void ondishlistSuccess(ArrayList<DishesInfo> list, ListView listview);
	}

	private Activity ac;
	private ondishlistloader listener;
	private Permission permission;
	/**
	 * One dialog is reused for every row of every list this loader fills; each tap rewrites its
	 * title, the delete tag and the sold-out label.
	 */
	private Dialog dialog;
	private Button edit;
	private Button clear;
	private Button delete;
	/** The dish the dialog was opened for. */
	private DishesInfo dInfo;

	public DishListLoader(Activity ac) {
		this.ac = ac;
		// The activity must implement ondishlistloader, or this cast throws ClassCastException
		// during construction.
		this.listener = (ondishlistloader) ac;
		dialog = new Dialog(ac);
		dialog.setContentView(R.layout.dish_three_btn);
		edit = (Button) dialog.findViewById(R.id.dish_edit_item);
		clear = (Button) dialog.findViewById(R.id.operation);
		delete = (Button) dialog.findViewById(R.id.dish_delete);
		edit.setOnClickListener(onListener);
		clear.setOnClickListener(onListener);
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Its tag holds the id of the dish the dialog was opened for.
	 */
	public Button getDelete() {
		return delete;
	}

	public void startLoad(Context c, int dishCId, int pageIndex, ListView listview, Permission permission) {
		this.permission = permission;
		// Each call starts its own task for that list. The permission field is shared, so the
		// permission from the latest call applies to the buttons of every list.
		new AsyncDishlist(c, dishCId, listview).execute(pageIndex);
	}

	private AdapterView.OnItemClickListener rowListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The category header row carries no dish.
			Object item = parent.getItemAtPosition(position);
			if (!(item instanceof DishesInfo)) {
				return;
			}
			dInfo = (DishesInfo) item;
			dialog.setTitle(dInfo.getName());
			// The id is boxed into an Integer tag, so the delete handler has to cast it back to
			// Integer.
			delete.setTag(dInfo.getId());
			// An amount of 0 means the dish is sold out.
			clear.setText(dInfo.getOver() == 0 ? "取消沽清" : "沽清");
			dialog.show();
		}
	};

	private View.OnClickListener onListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog closes before the permission check, so a refused tap still dismisses it.
			dialog.dismiss();
			// permission is set by the time a button is tapped: rows only get rowListener after a
			// load that startLoad began, and startLoad stores the permission first.
			if (!Permission.PermissionType.UPDATE.isGrantedBy(permission.getDish())) {
				Toast.makeText(ac, ac.getResources().getString(R.string.power_low),
						Toast.LENGTH_SHORT).show();
				return;
			}
			switch (v.getId()) {
			case R.id.dish_edit_item:
				Intent intent = new Intent(ac, AddDishActivity.class);
				intent.putExtra(Constants.TAG_DISHID, dInfo.getId());
				intent.putExtra(Constants.TAG_DISHATTRIBUTE, dInfo.getDishAttribute());
				ac.startActivity(intent);
				ac.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.operation:
				// The network check stores its result in Constants.internetstate, which is read
				// right after; -1 leads to the no-network toast.
				InternetUtils.NetWorkIsEnable(ac);
				if (Constants.internetstate != -1) {
					// 0 sells the dish out, 1 puts it back on sale.
					int state = dInfo.getOver() == 0 ? 1 : 0;
					// The task receives the dish id and the new state as its two parameters.
					new AsyncClear().execute(dInfo.getId(), state);
				} else {
					UIUtils.Toast_Internet(ac);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The list sits in a ScrollView, so it is given the height of all its rows.
	 */
	private void setListViewHeight(ListView listview) {
		ListAdapter adapter = listview.getAdapter();
		int height = 0;
		for (int i = 0, size = adapter.getCount(); i < size; i++) {
			View item = adapter.getView(i, null, listview);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams lp = listview.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 60 px with a 2 px divider give 180
		// + 2 * 2 = 184 px.
		lp.height = height + listview.getDividerHeight() * (adapter.getCount() - 1);
		listview.setLayoutParams(lp);
	}

	private class AsyncDishlist extends AsyncTask<Integer, Void, ArrayList<DishesInfo>> {
		private Context c;
		private int dishCId;
		private ListView listview;

		AsyncDishlist(Context c, int dishCId, ListView listview) {
			this.c = c;
			this.dishCId = dishCId;
			this.listview = listview;
		}

		@Override
		protected ArrayList<DishesInfo> doInBackground(Integer... params) {
			// params[0] is the page index passed to execute. This runs on a worker thread; the UI
			// is only touched in onPostExecute.
			String json = GetData.getInstance().dishlist(dishCId, params[0]);
			return JsonUtils.ParseDishlist(json, dishCId);
		}

		@Override
		protected void onPostExecute(ArrayList<DishesInfo> result) {
			// The adapter must be set before setListViewHeight, because that method measures rows
			// through it.
			listview.setAdapter(new NewDishListAdapter(c, result));
			setListViewHeight(listview);
			listview.setOnItemClickListener(rowListener);
			// The activity is told last, once the list has its adapter, size and click handling.
			listener.ondishlistSuccess(result, listview);
		}
	}

	/**
	 * 菜品沽清的异步
	 */
	private class AsyncClear extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// The parameters are the dish id and the new state; the third argument is "0" when
			// selling the dish out and empty when putting it back on sale.
			return GetData.getInstance().dishclear(params[0], params[1], params[1] == 0 ? "0" : "");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json = JSON.parseObject(result);
				// code 1 means success; any other code shows the server's msg text.
				if (1 == json.getIntValue("code")) {
					UIUtils.Toast(ac, R.string.operate_successful);
					ac.sendBroadcast(new Intent(Constants.ACTION_REFRESH));
				} else {
					UIUtils.Toast_str(ac, json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				UIUtils.Toast_ServerException(ac);
			}
		}
	}
}
