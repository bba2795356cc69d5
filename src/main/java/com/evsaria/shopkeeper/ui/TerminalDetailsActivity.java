/*
 * Shows one terminal's details and lets the user add, edit, delete or open and freeze it on the
 * server. onCreate wires the views, then InitData either sets up add mode or fills the form from a
 * TerminalInfo passed in the Intent, decoding its type list and its evsaria and printer settings
 * into evsaRiaConfig and deployDishesConfig. The evsaria, printer and menu-pad dialogs fill these
 * holders and set the matching *Ok flags, which commit checks before building a 13-string request
 * for AsyncBind. AsyncBind and AsyncManage call GetData off the UI thread, then set result 5 and
 * close the screen when the reply's code is 1.
 */
package com.evsaria.shopkeeper.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.TerminalInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MatcherUtils;
import com.evsaria.utils.Tools;
import com.evsaria.utils.UIUtils;

/**
 * Each server action is gated by its own terminal permission bit and by Tools.isFastDoubleClick,
 * and every request shows a loading dialog that onPostExecute dismisses.
 */
public class TerminalDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private MBack left;
	private Button right, bind, save, unbind;
	private EditText code, name;
	private CheckBox cbEvsaRia, cbOrder, cbOrderPad, cbBoss, cbDeployDishes;
	private RadioGroup rgTerminalStatus;
	/**
	 * Null in add mode; when set, its terminal id is sent with save, delete and status requests.
	 */
	private TerminalInfo info;
	private Dialog dialog, dialog1;
	private Context context;
	private Permission permission;
	/**
	 * 1 when the first status radio button is checked, 0 when the second one is checked.
	 */
	private int status;
	/**
	 * Set false while code checks a status button, so the radio listener updates status without
	 * sending a request to the server.
	 */
	private boolean isUserTouch = true;
	private boolean isAddUI = false;
	private TextView evsariaSet;
	private TextView deployDishSet;
	private TextView menuSet;
	/**
	 * Each *NeedConfig flag follows its type checkbox, and the matching *Ok flag is set only by a
	 * confirmed settings dialog; commit refuses to save while a needed part is not Ok.
	 */
	private boolean evsariaNeedConfig;
	private boolean deployDishesNeedConfig;
	private boolean menuPadNeedConfig;
	private boolean EvsariaConfigOk;
	private boolean deployDishesOk;
	private boolean menuPadOk;
	/**
	 * Both holders are created in InitData, filled from info or from the dialogs, and read by
	 * commit.
	 */
	private EvsaRiaConfig evsaRiaConfig;
	private DeployDishesConfig deployDishesConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminal);
		context = this;
		permission = ((AppContext) getApplication()).getPermission();
		// InitView must run before InitData. The checkbox listeners set the *NeedConfig flags, so
		// checking boxes from the loaded terminal also marks those parts as needing configuration.
		// Because EvsariaConfigOk and deployDishesOk start false, saving an existing terminal with
		// code 1 or 5 requires confirming that dialog first.
		InitView();
		InitData();
	}

	/**
	 * In add mode the form stays empty. Otherwise the type checkboxes, status, code and name come
	 * from info, and the bind button is hidden so that only save and delete remain.
	 */
	private void InitData() {
		evsaRiaConfig = new EvsaRiaConfig();
		deployDishesConfig = new DeployDishesConfig();

		Intent intent = getIntent();
		if (intent == null) {
			Initadd();
		} else {
			// The terminal arrives as a Serializable extra; when it is missing the screen becomes
			// an add form.
			info = (TerminalInfo) intent.getSerializableExtra("设备详情");
			if (info == null) {// 如果没有终端信息传入，就新建
				left.settext(R.string.terminaladd);
				Initadd();
			} else {
				// Unchecking first also runs the checkbox listeners, so the NeedConfig flags and
				// settings links match only the codes in evsariaType.
				cbEvsaRia.setChecked(false);
				cbOrder.setChecked(false);
				cbOrderPad.setChecked(false);
				cbBoss.setChecked(false);

				String evsariaType = info.getEvsariaType();
				if (evsariaType != null && !evsariaType.equals("")) {
					// evsariaType is a comma-separated list of type codes 1 to 5, for example
					// "1,3,5". commit builds the same list. A non-numeric entry makes parseInt
					// throw.
					String[] str = evsariaType.split(",");
					for (int i = 0; i < str.length; i++) {
						switch (Integer.parseInt(str[i])) {
						case 1:
							cbEvsaRia.setChecked(true);
							// Only terminals with code 1 load the evsaria settings from info, and
							// only those with code 5 load the printer settings.
							decodeEvsaRiaConfig(info.getkType());
							break;
						case 2:
							cbOrder.setChecked(true);
							break;
						case 3:
							cbOrderPad.setChecked(true);
							break;
						case 4:
							cbBoss.setChecked(true);
							break;
						case 5:
							cbDeployDishes.setChecked(true);
							initDeployDishesConfig();
							break;
						default:
							break;
						}
					}
				}

				// A state of 0 selects the second (frozen) button and 1 selects the first (open)
				// button; any other value leaves the group unchanged.
				int state = info.getState();
				status = state;
				isUserTouch = false;
				if (status == 0) {
					((RadioButton) rgTerminalStatus.getChildAt(1))
							.setChecked(true);
				} else if (status == 1) {
					((RadioButton) rgTerminalStatus.getChildAt(0))
							.setChecked(true);
				}
				isUserTouch = true;
				left.settext(R.string.terminaledit);
				code.setText(info.getTerminaCode());
				name.setText(info.getName());
				bind.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Add mode shows only the bind button and preselects the first status button, so the listener
	 * sets status to 1 without sending a request, because isUserTouch is false.
	 */
	private void Initadd() {
		bind.setVisibility(View.VISIBLE);
		unbind.setVisibility(View.GONE);
		save.setVisibility(View.GONE);
		isAddUI = true;
		isUserTouch = false;
		((RadioButton) rgTerminalStatus.getChildAt(0)).setChecked(true);
		isUserTouch = true;
	}

	/**
	 * Listeners are attached before any data is loaded so that later setChecked calls also update
	 * the settings links and the NeedConfig flags.
	 */
	private void InitView() {
		cbEvsaRia = (CheckBox) findViewById(R.id.check_box_evsaria);
		cbOrder = (CheckBox) findViewById(R.id.check_box_order_dish);
		cbOrderPad = (CheckBox) findViewById(R.id.check_box_order_dish_pad);
		cbBoss = (CheckBox) findViewById(R.id.check_box_order_dish_boss);
		cbDeployDishes = (CheckBox) findViewById(R.id.check_box_deploy_dishes);
		rgTerminalStatus = (RadioGroup) findViewById(R.id.terminal_status);
		rgTerminalStatus
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) { // 选择状态
						// The status is chosen by child position, not by id: child 0 means open
						// (1) and child 1 means frozen (0). Only a user change sends Manager a
						// request.
						if (group.getChildAt(0).getId() == checkedId) { // 选择开通
							status = 1;
							if (!Tools.isFastDoubleClick() && isUserTouch) {
								Manager(1);
							}
						} else if (group.getChildAt(1).getId() == checkedId) { // 选择冻结
							status = 0;
							if (!Tools.isFastDoubleClick() && isUserTouch) {
								Manager(0);
							}
						}
					}
				});

		evsariaSet = (TextView) findViewById(R.id.evsaria_setting);
		deployDishSet = (TextView) findViewById(R.id.deploy_dishes_setting);
		menuSet = (TextView) findViewById(R.id.menu_setting);

		deployDishSet.setVisibility(View.GONE);
		evsariaSet.setVisibility(View.GONE);
		menuSet.setVisibility(View.GONE);

		// Only the evsaria, deploy-dishes and menu-pad types have a settings link; order and boss
		// need no extra configuration.
		cbEvsaRia
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							evsariaSet.setVisibility(View.VISIBLE);
							evsariaNeedConfig = true;
						} else {
							evsariaSet.setVisibility(View.GONE);
							evsariaNeedConfig = false;

						}
					}
				});

		cbDeployDishes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							deployDishSet.setVisibility(View.VISIBLE);
							deployDishesNeedConfig = true;
						} else {
							deployDishSet.setVisibility(View.GONE);
							deployDishesNeedConfig = false;

						}
					}
				});

		cbOrderPad
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							menuSet.setVisibility(View.VISIBLE);
							menuPadNeedConfig = true;
						} else {
							menuSet.setVisibility(View.GONE);
							menuPadNeedConfig = false;

						}
					}
				});

		left = (MBack) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		bind = (Button) findViewById(R.id.terminalbind);
		unbind = (Button) findViewById(R.id.terminalunbind);
		save = (Button) findViewById(R.id.terminalsave);
		code = (EditText) findViewById(R.id.terminalcode);
		name = (EditText) findViewById(R.id.terminalname);

		left.setVisibility(View.VISIBLE);

		evsariaSet.setOnClickListener(this);
		deployDishSet.setOnClickListener(this);
		menuSet.setOnClickListener(this);
		left.setOnClickListener(this);
		bind.setOnClickListener(this);
		unbind.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	/**
	 * All the buttons and the three settings links share this one handler, which dispatches on the
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.evsaria_setting:
			if (!Tools.isFastDoubleClick()) {
				createEvsariaCfgDialog();
			}
			break;
		case R.id.deploy_dishes_setting:
			if (!Tools.isFastDoubleClick()) {
				createPrinterDialog();
			}
			break;
		case R.id.menu_setting:
			if (!Tools.isFastDoubleClick()) {
				createMenuPadDialog();
			}
			break;
		case R.id.terminalbind:
			// Each action needs its own permission: bind needs ADD, delete needs DELETE, and save
			// needs ADD for a new terminal or UPDATE for an existing one. Each checks its own
			// bit, so holding one type does not grant another.
			if (!Permission.PermissionType.ADD.isGrantedBy(permission.getTerminal())) {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Tools.isFastDoubleClick()) {
				commit(true);
			}
			break;
		case R.id.terminalunbind:
			if (!Permission.PermissionType.DELETE.isGrantedBy(permission.getTerminal())) {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Tools.isFastDoubleClick())
				unbind();
			break;
		case R.id.terminalsave:
			// Save uses ADD when no terminal was passed in and UPDATE when editing one, so exactly
			// one of the two checks applies.
			if (info == null && !Permission.PermissionType.ADD.isGrantedBy(permission.getTerminal())) {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				return;
			}
			if (info != null && !Permission.PermissionType.UPDATE.isGrantedBy(permission.getTerminal())) {
				Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Tools.isFastDoubleClick())
				commit(false);
			break;
		}
	}

	/**
	 * Sends the open (1) or frozen (0) state for the current terminal. Without info there is no
	 * id, so nothing is sent.
	 */
	private void Manager(int operation) {
		if (!Permission.PermissionType.UPDATE.isGrantedBy(permission.getTerminal())) {
			Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
			return;
		}
		if (info != null)// 需要判断一下，是否有终端信息！！否则 会崩溃
			new AsyncManage().execute(info.getTerminalId(), operation);
	}

	/**
	 * Validates the form and the needed settings, then sends a bind (isadd, operation "1") or a
	 * save (operation "2"). For a new terminal the id is "0".
	 */
	private void commit(boolean isadd) {
		String scode = code.getText().toString();
		String sname = name.getText().toString();
		if (TextUtils.isEmpty(scode) || TextUtils.isEmpty(sname)) {
			UIUtils.Toast(this, "名称、编号不能为空");
			return;
		}

		// Each of these checks passes when its type is unchecked, whatever its Ok flag holds.
		if (evsariaNeedConfig && !EvsariaConfigOk) {
			UIUtils.Toast(this, "新本事配置未完成");
			return;
		}
		if (deployDishesNeedConfig && !deployDishesOk) {
			UIUtils.Toast(this, "划菜配置未完成");
			return;
		}
		if (menuPadNeedConfig && !menuPadOk) {
			UIUtils.Toast(this, "电子菜谱配置未完成");
			return;
		}
		// Codes are always appended in the order 1 to 5 with comma separators. For example,
		// evsaria plus boss gives "1,4". An empty result blocks saving.
		StringBuffer sb = new StringBuffer();
		if (cbEvsaRia.isChecked()) {
			sb.append("1");
		}
		if (cbOrder.isChecked()) {
			if (!sb.toString().equals("")) {
				sb.append(",");
			}
			sb.append("2");
		}
		if (cbOrderPad.isChecked()) {
			if (!sb.toString().equals("")) {
				sb.append(",");
			}
			sb.append("3");
		}
		if (cbBoss.isChecked()) {
			if (!sb.toString().equals("")) {
				sb.append(",");
			}
			sb.append("4");
		}
		if (cbDeployDishes.isChecked()) {
			if (!sb.toString().equals("")) {
				sb.append(",");
			}
			sb.append("5");
		}
		if(sb.toString().equals("")){
			UIUtils.Toast(this, "请设置设备分类");
			return;
		}
		

		// The evsaria purpose code sent to the server: pattern 0 gives "1", pattern 1 gives "1,2"
		// and pattern 2 gives "2". Any other pattern sends null.
		String newbenuse = null;
		switch (evsaRiaConfig.evsaRiaPattern) {
		case 0:
			newbenuse = "1";
			break;
		case 1:
			newbenuse = "1,2";
			break;
		case 2:
			newbenuse = "2";
			break;

		default:
			break;
		}

		String operation;
		if (isadd)
			operation = "1";
		else
			operation = "2";
		String id = "0";
		if (info != null)
			id = Integer.toString(info.getTerminalId());

		// Order of the parameters: name, code, id, operation, type list, mark, isHost, purpose,
		// numberType, maxNumber, printerType, kformat and printer IP. doInBackground passes them
		// on by position, so the order must match terminalbind.
		new AsyncBind().execute(new String[] { sname, scode, id, operation, sb.toString(), evsaRiaConfig.mark,
				String.valueOf(evsaRiaConfig.isHost), newbenuse, String.valueOf(evsaRiaConfig.numberType),
				String.valueOf(evsaRiaConfig.maxNumber), String.valueOf(deployDishesConfig.printerType),
				String.valueOf(deployDishesConfig.kformat), deployDishesConfig.printerIP });
	}

	/**
	 * Asks for confirmation before sending a delete request. Pressing the button labelled for
	 * confirm sends the request; the other button only closes the dialog.
	 */
	private void unbind() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage("确定要删除吗？删除过后将解除此设备与服务器的绑定");
		ab.setCancelable(false);
		ab.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		ab.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A delete sends operation "0" and type "0" with the terminal id; every other
				// field is empty.
				if (info != null)
					new AsyncBind().execute(new String[] { "", "", Integer.toString(info.getTerminalId()), "0", "0", "",
							"", "", "", "", "", "", "" });
				dialog.cancel();
			}
		});
		ab.create().show();
	}

	/**
	 * Sends the 13-string bind, save or delete request and closes the screen with result 5 when
	 * the reply's code is 1.
	 */
	private class AsyncBind extends AsyncTask<String, Void, String> {

		/**
		 * Runs where execute is called, so the loading dialog is created and shown on the UI
		 * thread before the background work starts.
		 */
		AsyncBind() {
			dialog1 = Tools.createLoadingDialog(context, "");
			dialog1.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return GetData.getInstance().terminalbind(params[0], params[1], params[2], params[3], params[4], params[5],
					params[6], params[7], params[8], params[9], params[10], params[11], params[12]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog1 != null) {
				dialog1.cancel();
				dialog1.dismiss();
			}
			// A null or non-JSON reply throws here, and the catch turns that into a generic
			// network or server error toast.
			try {
				JSONObject object = JSON.parseObject(result);
				if (1 == object.getIntValue("code")) {
					TerminalDetailsActivity.this.setResult(5);
					AppManager.getAppManager().finishActivity();
					Tools.Toast(TerminalDetailsActivity.this, "成功");
				} else {
					Toast.makeText(TerminalDetailsActivity.this,
									object.getString("msg"),
									Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(TerminalDetailsActivity.this,
						"网络或者服务器出错", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Sends a status change as the terminal id and operation. It closes the screen on success;
	 * otherwise it stays open with the server's msg.
	 */
	private class AsyncManage extends AsyncTask<Integer, Void, String> {
		AsyncManage() {
			dialog = Tools.createLoadingDialog(context, "");
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			return GetData.getInstance().terminalmanage(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.cancel();
				dialog.dismiss();
			}
			try {
				// On failure only a toast is shown, and the radio buttons keep the status the user
				// picked.
				JSONObject object = JSON.parseObject(result);
				if (1 == object.getIntValue("code")) {
					TerminalDetailsActivity.this.setResult(5);
					AppManager.getAppManager().finishActivity();
				} else {
					UIUtils.Toast(TerminalDetailsActivity.this,
							object.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				UIUtils.Toast(TerminalDetailsActivity.this, "网络出错");
			}
		}
	}

	/**
	 * 获取新本事配置数据组成Dialog
	 */
	private void createEvsariaCfgDialog() {

		View root = LayoutInflater.from(this).inflate(
				R.layout.dialog_evsaria_config, null);

		// The dialog is shown before its content is set, and FLAG_ALT_FOCUSABLE_IM is cleared so
		// the EditTexts in the inflated layout can bring up the soft keyboard.
		AlertDialog alertDialog = new AlertDialog.Builder(this).show();
		alertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setContentView(root);

		final CheckBox cb_deploy = (CheckBox) root
				.findViewById(R.id.cb_order_dishes);
		final CheckBox cb_snack = (CheckBox) root.findViewById(R.id.cb_snack);
		CheckBox cb_isHost = (CheckBox) root.findViewById(R.id.cb_ishost);
		final RadioButton rb_sequence = (RadioButton) root.findViewById(R.id.rb_sequence);
		RadioButton rb_hand = (RadioButton) root.findViewById(R.id.rb_hand_in);
		final RelativeLayout rel_snack = (RelativeLayout) root.findViewById(R.id.rel_snack);
		rel_snack.setVisibility(View.GONE);
		final RelativeLayout rel_max = (RelativeLayout) root.findViewById(R.id.rel_max);
		rel_max.setVisibility(View.GONE);
		final EditText et_max = (EditText) root.findViewById(R.id.et_max);
		EditText et_sign = (EditText) root.findViewById(R.id.et_sign);
		Button btn_ok = (Button) root.findViewById(R.id.evsaria_setting_ok);

		// The snack options appear only while snack is checked, and the maximum field only while
		// sequence numbering is chosen. Prefilling below also goes through these listeners.
		cb_snack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					if (isChecked) {
							rel_snack.setVisibility(View.VISIBLE);
						} else {
							rel_snack.setVisibility(View.GONE);
						}
					}
				});
		rb_sequence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					if (isChecked) {
							rel_max.setVisibility(View.VISIBLE);
						} else {
							rel_max.setVisibility(View.GONE);
						}
					}
				});

		// Confirming resets EvsariaConfigOk and sets it true again only after every check passes,
		// so a failed confirm leaves the evsaria configuration incomplete.
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EvsariaConfigOk = false;
				String err = null;
				// The mark check runs after the purpose check, so when both fail only the mark
				// message is shown.
				if (!cb_deploy.isChecked() && !cb_snack.isChecked()) {
					err = "用途至少选择一项";
				}

				if (et_sign.getText().length() != 1 || !MatcherUtils.evsariaMarkMather(et_sign.getText().toString())) {
					err = "标识符只能为A-Z的一个大写字母";
				}
				
				if (err != null)
					Toast.makeText(TerminalDetailsActivity.this, err, Toast.LENGTH_SHORT).show();
				else {
					// Purpose mapping: deploy and snack give pattern 1, snack alone gives 2 and
					// deploy alone gives 0. The earlier check guarantees at least one is checked.
					if (cb_deploy.isChecked() && cb_snack.isChecked()) {// 先处理用途
						evsaRiaConfig.evsaRiaPattern = 1;
					} else if (cb_snack.isChecked()) {
						evsaRiaConfig.evsaRiaPattern = 2;
					} else if (cb_deploy.isChecked()) {
						evsaRiaConfig.evsaRiaPattern = 0;
					}
					
					if (cb_isHost.isChecked()){
						evsaRiaConfig.isHost = 1;
					} else {
						evsaRiaConfig.isHost = 0;
					}

					String mark = et_sign.getText().toString();// 标识字符
					if (mark != null && !mark.equals("")){
						evsaRiaConfig.mark = mark;
					}

					// Numbering mapping: sequence gives 1, manual gives 2 and neither gives 3, the
					// same values as SEQUENCE, HAND and NO.
					if (rb_sequence.isChecked()) {// 生成排号方式
						evsaRiaConfig.numberType = 1;
					} else if (rb_hand.isChecked()) {
						evsaRiaConfig.numberType= 2;
					} else
						evsaRiaConfig.numberType = 3;
					
					// An empty maximum keeps the previous maxNumber. For example, "99" stores 99.
					String maxstr = et_max.getText().toString();// 最大
					if (maxstr != null && !maxstr.equals("")){
						try {
							evsaRiaConfig.maxNumber = Integer.parseInt(maxstr);
						} catch (NumberFormatException e) {
							// A number too long for an int leaves the configuration incomplete.
							Toast.makeText(TerminalDetailsActivity.this, "请输入正确的数字", Toast.LENGTH_SHORT).show();
							return;
						}
					}					
					EvsariaConfigOk = true;
					alertDialog.cancel();
				}
			}
		});
		

		// The form is prefilled from the current holder; the numbering and maximum are restored
		// only for patterns that include snack.
		if (evsaRiaConfig != null) {
			et_sign.setText(evsaRiaConfig.mark);
			if (evsaRiaConfig.isHost == 1){
				cb_isHost.setChecked(true);
			}
			switch (evsaRiaConfig.evsaRiaPattern) {
			case 0:
				cb_deploy.setChecked(true);
				break;
			case 1:
				cb_deploy.setChecked(true);
				cb_snack.setChecked(true);
				initDataWhenSnack(rb_sequence, rb_hand, et_max);
				break;
			case 2:
				cb_snack.setChecked(true);
				initDataWhenSnack(rb_sequence, rb_hand, et_max);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Maps numberType back to the radio buttons: 1 checks sequence, which also shows the maximum
	 * row, 2 checks manual and 3 clears both.
	 */
	private void initDataWhenSnack(RadioButton rb_sequence, RadioButton rb_hand,EditText et_max) {
		switch (evsaRiaConfig.numberType) {
		case 1:
			rb_sequence.setChecked(true);// 数字顺序
			break;
		case 2:
			rb_hand.setChecked(true);
			break;
		case 3:
			rb_sequence.setChecked(false);
			rb_hand.setChecked(false);
			break;

		default:
			break;
		}

		// maxNumber defaults to 0, so an unset maximum is shown as "0".
		et_max.setText(String.valueOf(evsaRiaConfig.maxNumber));
	}

	/**
	 * 电子菜谱没有要填写的配置项，确认后即算配置完成
	 */
	private void createMenuPadDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("电子菜谱设置");
		ab.setMessage("确定将此设备用作电子菜谱吗？");
		ab.setNegativeButton("取消", null);
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// No fields are checked here, and nothing in this class sets menuPadOk back to
				// false once it is confirmed.
				menuPadOk = true;
			}
		});
		ab.create().show();
	}

	/**
	 * 获取划菜打印机配置数据组成Dialog
	 */
	private void createPrinterDialog() {

		View root = LayoutInflater.from(this).inflate(R.layout.dialog_deploy_config, null);

		AlertDialog alertDialog = new AlertDialog.Builder(this).show();
		alertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setContentView(root);

		final RadioGroup rg_type = (RadioGroup) root.findViewById(R.id.rg_printer_type);
		RadioGroup rg_pageType = (RadioGroup) root.findViewById(R.id.rg_page_type);
		final EditText et_ip = (EditText) root.findViewById(R.id.et_ip);
		Button btn_ok = (Button) root.findViewById(R.id.printer_setting_ok);
		
		
		// printerType is used directly as the child index (0 to 2), while kformat is stored
		// 1-based and shifted down by one; -1 means not set yet.
		int printerType = deployDishesConfig.printerType;
		if(printerType != -1){
			((RadioButton)rg_type.getChildAt(printerType)).setChecked(true);
		}

		int printerModel = deployDishesConfig.kformat;
		if(printerModel != -1)
			((RadioButton)rg_pageType.getChildAt(printerModel - 1)).setChecked(true);
		
		
		String ip = deployDishesConfig.printerIP;
		if (ip != null) {
			et_ip.setText(ip);
		}

		// The IP field is editable only while the second printer type is selected.
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rb = (RadioButton) group.getChildAt(1);
						if (rb.isChecked()) {
							et_ip.setEnabled(true);
						} else {
							et_ip.setEnabled(false);
						}
					}
				});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deployDishesOk = false;
				// Both a printer type and a paper type must be chosen; the IP is checked only for
				// the second printer type.
				if (rg_type.getCheckedRadioButtonId() != -1) {
					if (rg_pageType.getCheckedRadioButtonId() != -1) {
						String ip = et_ip.getText().toString();
						if (((RadioButton) rg_type.getChildAt(1)).isChecked()) {
							if (ip == null || ip.equals("") || !MatcherUtils.isIp(ip)) {
								Toast.makeText(TerminalDetailsActivity.this,"请填写正确的ip", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// The checked positions are turned into values: printer type keeps index i
						// and paper type becomes j + 1. For example, type child 1 with paper child
						// 0 gives printerType 1 and kformat 1.
						for (int i = 0; i < 3; i++) {
							if (((RadioButton) rg_type.getChildAt(i)).isChecked()) {
								deployDishesConfig.printerType = i;
							}
						}
						// 纸张类型
						for (int j = 0; j < 2; j++) {
							if (((RadioButton) rg_pageType.getChildAt(j)).isChecked()) {
								deployDishesConfig.kformat = j + 1;
							}
						}
						
						// The IP text is stored whichever printer type is chosen.
						deployDishesConfig.printerIP = ip;
						deployDishesOk = true;
						alertDialog.cancel();
					} else {
						Toast.makeText(
								TerminalDetailsActivity.this, "纸张类型必选其一",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(TerminalDetailsActivity.this, "打印机类型必选其一",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	/**
	 * Holds the evsaria settings for commit: evsaRiaPattern uses DEPLOY, DEPLOY_AND_SNACK or
	 * SNACK, numberType uses SEQUENCE, HAND or NO, and isHost is 1 or 0.
	 */
	public class EvsaRiaConfig {
		public int evsaRiaPattern;
		public String mark;
		public String hostIp;
		public int isHost;
		public int numberType;
		public int maxNumber;
	}

	/**
	 * printerType and kformat start at -1, which the printer dialog reads as not chosen.
	 */
	public class DeployDishesConfig {
		public String printerIP;
		public int printerType = -1;
		public int kformat = -1;
	}

	/**
	 * 解析终端的新本事配置，格式为"情景模式,数字方式,start-end"
	 * 
	 * @param kType
	 */
	private EvsaRiaConfig decodeEvsaRiaConfig(String kType) {
		// evsaRiaConfig is updated even when the string is malformed. The return value is non-null
		// only when all three comma fields are present.
		EvsaRiaConfig config = null;
		// The host flag, mark and host IP are always copied from info, even when kType is missing
		// or malformed.
		evsaRiaConfig.isHost = info.getIsHost();
		evsaRiaConfig.mark = info.getMark();
		evsaRiaConfig.hostIp = info.getHostIp();

		// The literal text "null" is treated the same as a missing value and gives the DEPLOY
		// default.
		if (kType != null && !kType.equals("null")) {
			String[] temp = kType.split(",");
			if (temp.length == 3) {
				// 情景模式
				String snack = temp[0];
				// Server pattern 1 maps to DEPLOY_AND_SNACK and 2 maps to SNACK. Any other value
				// leaves the holder's pattern as it was, which is 0 (DEPLOY) for a new holder.
				if (snack != null && !snack.equals("")) {
					int isSnack = Integer.parseInt(snack);
					if (isSnack == 1) {
						evsaRiaConfig.evsaRiaPattern = DEPLOY_AND_SNACK;
					} else if (isSnack == 2) {
						evsaRiaConfig.evsaRiaPattern = SNACK;
					}
				}

				// 数字方式
				String numberTypeStr = temp[1];
				if (numberTypeStr != null && !numberTypeStr.equals("")) {
					int numberType = Integer.parseInt(numberTypeStr);

					// Server numbering 0 becomes NO (3), while 1 and 2 keep their values. For
					// example, "1,1,1-50" gives pattern 1, numberType 1 and maxNumber 50.
					switch (numberType) {
					case 0:
						evsaRiaConfig.numberType = NO;
						break;
					case 1:
						evsaRiaConfig.numberType = SEQUENCE;
						break;
					case 2:
						evsaRiaConfig.numberType = HAND;
						break;

					default:
						break;
					}
				}

				// 范围
				// -1 keeps an empty end ("1-"), which the check below skips.
				String[] temp2 = temp[2].split("-", -1);
				if (temp2 != null && temp2[1] != null && !temp2[1].equals("")) {
					evsaRiaConfig.maxNumber = Integer.parseInt(temp2[1]);
				}
				config = evsaRiaConfig;
			}
		} else {
			// A missing kType selects deploy-only, which commit sends as purpose "1".
			evsaRiaConfig.evsaRiaPattern = DEPLOY;// 默认为出冠，用户也可以选择其他选项
		}

		return config;
	}

	/**
	 * Copies the printer model, port name and type from info into deployDishesConfig. It does not
	 * set deployDishesOk, so the printer dialog must still be confirmed before saving.
	 */
	private DeployDishesConfig initDeployDishesConfig() {

		deployDishesConfig.kformat = info.getPrinterModel();
		String printerName = info.getPrinterPortName();

		// A missing port name or the literal "null" becomes an empty IP, so the dialog shows an
		// empty field.
		if (printerName == null || printerName.equals("null"))
			deployDishesConfig.printerIP = "";
		else
			deployDishesConfig.printerIP = info.getPrinterPortName();
	
		deployDishesConfig.printerType= info.getPrinterType();
		

		return deployDishesConfig;
	}
	/**
	 * Numbering values as stored in evsaRiaConfig and sent by commit; the server value 0 is turned
	 * into NO when decoding.
	 */
	private final static int SEQUENCE = 1;// 数字顺序，
	private final static int HAND = 2;// 手动输入
	private final static int NO = 3;// 没有数字排号

	/**
	 * Purpose values for evsaRiaPattern; commit turns them into the purpose codes "1", "1,2" and
	 * "2".
	 */
	private final static int DEPLOY = 0;
	private final static int DEPLOY_AND_SNACK = 1;
	private final static int SNACK = 2;
}
