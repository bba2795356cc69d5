/*
 * Shows the terminal list, loaded by a background request into a long-lived adapter. It opens
 * TerminalDetailsActivity for result both to add a terminal from the right button and to edit a
 * tapped one. Every load, first or repeated, goes through AsyncTerminal: its constructor shows the
 * loading dialog, and onPostExecute closes it and refreshes the adapter in place. The button needs
 * ADD and a tap needs LIST on the terminal entry of the application's Permission.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaria.adapter.TerminalListAdapter;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.TerminalInfo;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.Tools;
import com.evsaria.utils.UIUtils;

import java.util.List;

/**
 * Terminal list. TerminalDetailsActivity answers result 5 after a change, which reloads the list.
 */
public class TerminalActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sent with both launches; onActivityResult looks only at the result code.
	 */
	public static final int REQUESTCODE = 200;
	private MBack left;
	private Button right;
	private ListView mListView;
	private TerminalListAdapter adapter;
	private Dialog dialog;
	private Permission permission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminallist);
		permission = ((AppContext) getApplication()).getPermission();
		left = (MBack) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		mListView = (ListView) findViewById(R.id.terminallist);
		left.settext(R.string.terminalmanger);
		left.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		right.setOnClickListener(this);

		adapter = new TerminalListAdapter(this);
		// The adapter is set before any data arrives and refreshed in place later, so the item
		// click can read rows from it at any time.
		mListView.setAdapter(adapter);
		new AsyncTerminal().execute();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!Permission.PermissionType.LIST.isGrantedBy(permission.getTerminal())) {
					Toast.makeText(TerminalActivity.this, "权限不足", Toast.LENGTH_SHORT).show();
					return;
				}
				// Reading from the adapter, not from a captured list, means taps after a reload
				// see the new rows.
				TerminalInfo info = adapter.getItem(position);
				Intent intent = new Intent(TerminalActivity.this, TerminalDetailsActivity.class);
				intent.putExtra(Constants.TERMINALINFO, info);
				// A result code of 5 from the details screen triggers a reload in
				// onActivityResult.
				startActivityForResult(intent, REQUESTCODE);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the slide animation covers this closing.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.right:
			if (!Permission.PermissionType.ADD.isGrantedBy(permission.getTerminal())) {
				Toast.makeText(this, "权限不足", Toast.LENGTH_SHORT).show();
				// Returns without opening the screen when ADD is not granted.
				return;
			}
			Intent intent = new Intent(this, TerminalDetailsActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with result 5 reloads the list; other results, including a cancel,
		// leave it as it is.
		if (resultCode == 5) {
			new AsyncTerminal().execute();
		}
	}

	private class AsyncTerminal extends AsyncTask<Void, Void, List<TerminalInfo>> {

		/**
		 * The dialog is shown from the constructor, so the task must be created on the UI thread,
		 * and each new task overwrites the dialog field.
		 */
		AsyncTerminal() {
			dialog = Tools.createLoadingDialog(TerminalActivity.this, "");
			dialog.show();
		}

		@Override
		protected List<TerminalInfo> doInBackground(Void... params) {
			String json = GetData.getInstance().terminallist();
			return JsonUtils.ParseToTerminalInfolist(json);
		}

		@Override
		protected void onPostExecute(List<TerminalInfo> result) {
			if (dialog != null) {
				dialog.cancel();
				dialog.dismiss();
			}
			// On failure the adapter keeps its previous rows and only a toast appears.
			if (result != null) {
				adapter.refresh(result);
			} else {
				UIUtils.Toast(TerminalActivity.this, "获取信息失败");
			}
		}
	}

}
