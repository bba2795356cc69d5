/*
 * Edits or deletes one kitchen printer record passed in through the launching intent, then returns
 * to the kitchen list. onCreate reads the record and the permission object, and InitView wires the
 * form. onCreate then adjusts the form by the record's kid and checks the stored type and model
 * buttons, which fires the listeners registered in InitView. The save and delete buttons each
 * check a permission and then run AsyncUpdateKitchen on the same KitchenInfo object, with
 * operation code 3 or 2. The task shows the shared loading dialog, posts to the server and reads
 * the reply's code.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.KitchenInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MatcherUtils;
import com.evsaria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateKitchenActivity extends BaseActivity {

    private EditText                        addKitchenIpEdit, addkitchen_name_edit, printHeadEt, printFooterEt;
    private LinearLayout                    printIpLl, lin_isDefaultKitchen;
    private RadioGroup                      printTypeRG, printModelRG;
    private Button                          add, update_deldet_kitchen;
    private CheckBox                        check;
    private Context                         context;
    /**
     * Loading dialog created in the task's onPreExecute and dismissed in onPostExecute.
     */
    private Dialog                          dialog;
    /**
     * Edited in place and handed to both the save and delete tasks, so any value written to it
     * stays on the object even if a later check stops the save.
     */
    private KitchenInfo                     kitchenInfo;
    /**
     * One-based: the model listener stores the checked button's position plus one, so the first
     * button gives 1. The value stays 1 if no model button gets checked.
     */
    private int                             printerModel = 1;
    private int                             printerType  = 0;                                            // 1为网络模式
    private Permission permission;

    private void InitView() {

        addkitchen_name_edit = (EditText) findViewById(R.id.addkitchen_name_edit);
        addKitchenIpEdit = (EditText) findViewById(R.id.add_kitchen_ip_edit);
        printIpLl = (LinearLayout) findViewById(R.id.print_ip_ll);
        printHeadEt = (EditText) findViewById(R.id.print_head_et);
        printFooterEt = (EditText) findViewById(R.id.print_bottom_et);
        check = (CheckBox) findViewById(R.id.addkitchen_name_moren);
        lin_isDefaultKitchen = (LinearLayout) findViewById(R.id.lin_isDefaultKitchen);

        // InitView dereferences kitchenInfo here, so onCreate must read the intent extra before
        // calling it.
        addkitchen_name_edit.setText(kitchenInfo.getName());

        printTypeRG = (RadioGroup) findViewById(R.id.print_type);
        printModelRG = (RadioGroup) findViewById(R.id.print_model);

        printTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Uses the checked child's position rather than checkedId, so the value follows
                // the button order in the layout. For example, checking the second button gives
                // printerType 1 and shows the IP row.
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (((RadioButton) group.getChildAt(i)).isChecked()) {
                        printerType = i;
                        break;
                    }
                }
                if (printerType != 1) {
                    printIpLl.setVisibility(View.GONE);
                } else {
                    printIpLl.setVisibility(View.VISIBLE);
                }
            }
        });

        printModelRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (((RadioButton) group.getChildAt(i)).isChecked()) {
                        // For example, checking the third model button stores 3.
                        printerModel = i + 1;
                        break;
                    }
                }

            }
        });

        add = (Button) findViewById(R.id.update_save_kitchen);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Saving is allowed only when the kitchen permission holds UPDATE; any other
                // value is refused before the form is read.
                if (!Permission.PermissionType.UPDATE.isGrantedBy(permission.getKitchen())) {
                    Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Trimmed, so a name made only of spaces counts as empty and is refused below.
                String name = addkitchen_name_edit.getText().toString().trim();
                boolean isDefault = check.isChecked();

                // Header and footer are copied before any validation, so they reach kitchenInfo
                // even when a check below returns early.
                kitchenInfo.setPrinterCheader(printHeadEt.getText().toString());
                kitchenInfo.setPrinterCfooter(printFooterEt.getText().toString());
                
                // Checks run in order. A type-1 printer needs a non-empty IP, then any visible IP
                // row must pass MatcherUtils.isIp. Only after both pass are type, model and port
                // copied, and the name checked.
                if (printerType == 1 && addKitchenIpEdit.getText().toString().equals("")) {
                    Toast.makeText(context, "网络打印机Ip不能为空", Toast.LENGTH_SHORT).show();

                } else if (printIpLl.getVisibility() ==View.VISIBLE && !MatcherUtils.isIp(addKitchenIpEdit.getText().toString())) {
                    Toast.makeText(context, "Ip地址错误", Toast.LENGTH_SHORT).show();
                } else {
                    kitchenInfo.setPrinterType(printerType);
                    kitchenInfo.setPrinterModel(printerModel);
                    // The port text is copied whatever the type, including when the IP row is
                    // hidden.
                    kitchenInfo.setPrinterPortName(addKitchenIpEdit.getText().toString());

                    if (!TextUtils.isEmpty(name)) {
                        kitchenInfo.setName(name);

                        if (isDefault) {
                            kitchenInfo.setIsDefault(1);
                        } else {
                            kitchenInfo.setIsDefault(0);
                        }
                        // The save path passes operation code 3. The delete confirmation passes 2
                        // for the same object.
                        new AsyncUpdateKitchen(3).execute(kitchenInfo);
                    } else {
                        Toast.makeText(context, "打印机名字不能为空", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        update_deldet_kitchen = (Button) findViewById(R.id.update_deldet_kitchen);
        update_deldet_kitchen.setVisibility(View.VISIBLE);
        update_deldet_kitchen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                
                // Deleting is allowed only when the kitchen permission holds DELETE.
                if (!Permission.PermissionType.DELETE.isGrantedBy(permission.getKitchen())) {
                    Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // Deleting goes through a confirmation dialog. Only the positive button starts the
                // task.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除确认");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                        new AsyncUpdateKitchen(2).execute(kitchenInfo);
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

                builder.create().show();

            }
        });

        MBack left = (MBack) findViewById(R.id.left);
        left.settext(R.string.updatekitchen_title);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes this screen through the app's AppManager instead of finish().
                AppManager.getAppManager().finishActivity();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addkitchen);
        
        // Read before InitView so the save and delete handlers always find it set.
        permission = ((AppContext) getApplication()).getPermission();
        
        context = this;
        kitchenInfo = (KitchenInfo) getIntent().getSerializableExtra("kitchenInfo");
        InitView();

        // A negative kid hides the default checkbox and locks the name field. Otherwise the
        // checkbox mirrors isDefault, where only 1 ticks it.
        if (kitchenInfo.getKid() < 0) {
            lin_isDefaultKitchen.setVisibility(View.GONE);
            addkitchen_name_edit.setEnabled(false);
        } else {
            if (1 == kitchenInfo.getIsDefault()) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
        }

        // Header and footer rows are shown and filled only for kid -2. Every other kid hides them.
        if (kitchenInfo.getKid() != -2) {
            findViewById(R.id.print_head_ll).setVisibility(View.GONE);
            findViewById(R.id.print_bottom_ll).setVisibility(View.GONE);
        } else {
            findViewById(R.id.print_head_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.print_bottom_ll).setVisibility(View.VISIBLE);
            printHeadEt.setText(kitchenInfo.getPrinterCheader());
            printFooterEt.setText(kitchenInfo.getPrinterCfooter());
        }

        addKitchenIpEdit.setText(kitchenInfo.getPrinterPortName());

        // Stored values are turned into child positions. For example, a stored model 2 gives index
        // 1, which selects the second model button.
        int childTypeNum = kitchenInfo.getPrinterType();
        int childModelNum = kitchenInfo.getPrinterModel() - 1;

        // Checking a button here fires the listeners from InitView, which sets printerType and
        // printerModel and shows or hides the IP row. An out-of-range value checks nothing and
        // leaves the field defaults.
        if (childTypeNum < printTypeRG.getChildCount() && childTypeNum > -1) {
            ((RadioButton) printTypeRG.getChildAt(childTypeNum)).setChecked(true);
        }
        if (childModelNum < printModelRG.getChildCount() && childModelNum > -1) {
            ((RadioButton) printModelRG.getChildAt(childModelNum)).setChecked(true);
        }

    }

    /**
     * Runs the add/update/delete request off the main thread. The type field carries the operation
     * code given by the caller.
     */
    private class AsyncUpdateKitchen extends AsyncTask<KitchenInfo, Integer, Integer> {

        private int type;

        AsyncUpdateKitchen(int type) {
            super();
            this.type = type;
        }

        protected void onPreExecute() {
            dialog = Tools.createLoadingDialog(context, "发送中...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(KitchenInfo... params) {

            // Blocking network call. The result is 1 only when the reply parses as JSON and its
            // "code" is 1.
            String json = GetData.getInstance().addupdatedeletekitchen(params[0], type);
            try {
                JSONObject json_temp = new JSONObject(json);
                int code = json_temp.getInt("code");
                if (1 == code) {
                    return 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A reply with any other code, or a missing key or malformed JSON, ends here as 0.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (dialog != null) {
                dialog.cancel();
                dialog.dismiss();
            }

            switch (result) {
                case 0:
                    Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                    // CLEAR_TOP removes screens above an existing kitchen-list instance, so after
                    // finish() the list is on top.
                    Intent intent = new Intent(context, KitchenManagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
            }

            super.onPostExecute(result);
        }

    }

}
