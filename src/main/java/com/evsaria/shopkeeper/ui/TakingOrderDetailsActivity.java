/*
 * Fetches one order's details in the background from the code passed in the intent, showing a
 * loading dialog meanwhile. It then puts a details fragment into R.id.main, with the parsed model
 * as a serialized argument, and the kind of fragment depends on the model. It extends
 * FragmentActivity rather than BaseActivity, so it adds itself to AppManager's stack and removes
 * itself in onDestroy on its own.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.TakingOrderDetailsInfo;
import com.evsaria.fragment.SettledOrderDetails;
import com.evsaria.fragment.TakedOrderDetails;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.Tools;

/**
 * Order of the ordered-dish list, looked up by its code. An order that carries a bill (minfo) is
 * settled and shown with SettledOrderDetails; otherwise TakedOrderDetails shows it.
 */
public class TakingOrderDetailsActivity extends FragmentActivity {
	/**
	 * Created and shown in the task's constructor, so it appears as soon as the task is made on
	 * the UI thread; onPostExecute closes it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taking_order_details);
		// Registered so that AppManager.finishActivity(), used by the back button, closes it.
		AppManager.getAppManager().addActivity(this);
		MBack left = (MBack) findViewById(R.id.left);
		left.settext(R.string.orderdetails);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});

		// A missing extra gives null, which is still passed on to orderDetailsForTaking.
		String orderCode = getIntent().getStringExtra(Constants.ORDERID);
		new AsyncDetails().execute(orderCode);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().getActivityStack().remove(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that the slide animation applies to this closing.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private class AsyncDetails extends AsyncTask<String, Void, TakingOrderDetailsInfo> {

		AsyncDetails() {
			dialog = Tools.createLoadingDialog(TakingOrderDetailsActivity.this, "");
			dialog.show();
		}

		@Override
		protected TakingOrderDetailsInfo doInBackground(String... params) {
			String json = GetData.getInstance().orderDetailsForTaking(params[0]);
			return JsonUtils.ParseTakingOrderDetails(json);
		}

		@Override
		protected void onPostExecute(TakingOrderDetailsInfo result) {
			if (dialog != null) {
				dialog.cancel();
				dialog.dismiss();
			}
			// On failure only the toast appears, and R.id.main keeps what the layout put there.
			if (result == null) {
				Toast.makeText(TakingOrderDetailsActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Fragment fragment;
			if (result.getMinfo() != null) {
				fragment = new SettledOrderDetails();
			} else {
				fragment = new TakedOrderDetails();
			}
			Bundle bundle = new Bundle();
			// The fragment receives the whole model through its arguments, so it can be rebuilt
			// from them without another request.
			bundle.putSerializable(Constants.TAKING_ORDER_MODEL, result);
			fragment.setArguments(bundle);
			// commitAllowingStateLoss lets the replace go through even if the result arrives after
			// the activity saved its state; in that case the change can be lost when that state is
			// restored.
			getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment)
					.commitAllowingStateLoss();
		}
	}
}
