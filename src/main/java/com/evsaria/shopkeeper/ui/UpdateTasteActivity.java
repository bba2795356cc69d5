/*
 * Edits or deletes one taste entry passed in through the launching intent, then returns to the
 * taste list. onCreate fills the name, sort-order and visibility fields from the entry and wires
 * the buttons. The activity itself is the radio listener that keeps isShow in step with the
 * visible/hidden choice. Save and delete each check a taste permission and then run
 * AsyncUpdateTaste with operation code 3 or 2. The task shows the dialog1 loading dialog, posts
 * the entry and reads the reply's code.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.TasteInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTasteActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private EditText tastename_edit, tastepaixu_edit;
    private Button add, delete;
    private Context context;
    private TasteInfo tasteInfo;
    /**
     * Visibility flag written to the entry's state on save: 1 for the xianshi button, 0 otherwise.
     */
    private int isShow = 1;
    private RadioGroup radioGroup;
    private Permission permission;
    private RadioButton xianshiRadioButton,yinchangRadioButton;
    
    /**
     * Loading dialog shared between the task's onPreExecute and onPostExecute.
     */
    Dialog dialog1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtaste);
        context = this;
        permission = ((AppContext) getApplication()).getPermission();
        
        tasteInfo = (TasteInfo) getIntent().getSerializableExtra("tasteinfo");
        
        tastename_edit = (EditText) findViewById(R.id.addtaste_name_edit);
        
        tastepaixu_edit = (EditText) findViewById(R.id.addtaste_paixu_edit);
        tastename_edit.setText(tasteInfo.getName());
        // The integer sort order is shown as text and parsed back on save.
        tastepaixu_edit.setText(tasteInfo.getPaixu()+"");
        
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The listener is registered only after this initial check, so onCheckedChanged does not
        // run here. That is why isShow is set to 0 by hand for a non-1 state.
        if(1==tasteInfo.getState()){
        	radioGroup.check(R.id.xianshi);
        }else{
        	radioGroup.check(R.id.yinchang);
        	isShow = 0;
        }
        
        radioGroup.setOnCheckedChangeListener(this);
        xianshiRadioButton = (RadioButton) findViewById(R.id.xianshi);
        yinchangRadioButton = (RadioButton) findViewById(R.id.yinchang);
        
        delete = (Button) findViewById(R.id.update_deldet_taste);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Deleting is allowed only when the taste permission holds DELETE.
                if (!Permission.PermissionType.DELETE.isGrantedBy(permission.getTaste())) {
                    Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
                    return;
                }
            
                
                // Deleting goes through a confirmation dialog. Only the positive button sends the
                // request.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除确认");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                        // Operation code 2 for delete. The save path uses 3 on the same entry.
                        new AsyncUpdateTaste(2).execute(tasteInfo);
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
        
        add = (Button) findViewById(R.id.update_save_taste);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                
                // Saving is allowed only when the taste permission holds UPDATE.
                if (!Permission.PermissionType.UPDATE.isGrantedBy(permission.getTaste())) {
                    Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                String name = tastename_edit.getText().toString().trim();
                String paixu = tastepaixu_edit.getText().toString().trim();
                
                // Both fields are trimmed first, so whitespace-only input counts as empty and
                // stops the save.
                if(TextUtils.isEmpty(name)||TextUtils.isEmpty(paixu)){
                	Toast.makeText(context, "输入信息不能为空", Toast.LENGTH_SHORT).show();
                	return;
                }
                    // The sort order must parse as an int. For example, "12" becomes 12, while
                    // "1.5" or "abc" shows a toast and returns before name or state change.
                    try {
                        tasteInfo.setPaixu(Integer.parseInt(paixu));
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    tasteInfo.setName(name);
                    // Copies the radio choice tracked by onCheckedChanged into the entry's state.
                    tasteInfo.setState(isShow);
                    MacUtils.getmac(context);
                    new AsyncUpdateTaste(3).execute(tasteInfo);     //修改口味
                
            }
        });
        MBack left = (MBack) findViewById(R.id.left);
        left.settext(R.string.update_taste_title);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();

            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Compares against the xianshi button's id. Any other checked id, including the yinchang
        // button, means hidden.
        if (checkedId == xianshiRadioButton.getId()) {
            isShow = 1 ;
        } else {
            isShow = 0;
        }
    }

    /**
     * Sends the update or delete request in the background. The type field is the operation code
     * chosen by the caller.
     */
    private class AsyncUpdateTaste extends AsyncTask<TasteInfo, Integer, Integer> {

        private int type;
        
        AsyncUpdateTaste(int type) {
            super();
            this.type = type;
        }

        protected void onPreExecute() {
            dialog1 = Tools.createLoadingDialog(context, "发送中...");
            System.out.println("dialog1:" +dialog1);
            dialog1.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(TasteInfo... params) {

            // Blocking network call. Only a JSON reply whose "code" is 1 yields 1.
            String json = GetData.getInstance().Updatedeletetaste(params[0],type);
            try {
                JSONObject json_temp = new JSONObject(json);
                int code = json_temp.getInt("code");
                if (1 == code) {
                    return 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any other code, or a JSON parse error, reports failure as 0.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (dialog1 != null) {
                dialog1.cancel();
                dialog1.dismiss();
            }
            switch (result) {
                case 0:
                    Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                    // CLEAR_TOP brings back an existing taste-list instance with the screens above
                    // it removed, and finish() closes this one.
                    Intent intent = new Intent(context, TasteManagerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    break;
            }
            super.onPostExecute(result);
        }

    }
}
