/*
 * Collects a name and a numeric sort order for a new dish category and sends it to the server on a
 * background task. On success it returns to MenuManagerActivity; on failure it stays on this
 * screen. The back title finishes the screen through AppManager.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.entitys.DishTypeInfo;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加菜品大类
 */
public class AddDishTypeActivity extends BaseActivity implements
        OnClickListener {
    private EditText typename_edit, typepaixu_edit;
    private Dialog dialog;
    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddishtype);
        this.context = this;
        typename_edit = (EditText) findViewById(R.id.addmenu_name_edit);
        typepaixu_edit = (EditText) findViewById(R.id.addmenu_paixu_edit);

        Button update_save = (Button) findViewById(R.id.update_save_menu);
        update_save.setOnClickListener(this);
        MBack title = (MBack) findViewById(R.id.left);
        title.settext(R.string.add_menu_title);
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.update_save_menu:
            DishTypeInfo typeInfo = new DishTypeInfo();
            String typename = typename_edit.getText().toString().trim();
            String paixunum = typepaixu_edit.getText().toString().trim();
            // Both fields are required; an empty field shows a toast and sends nothing.
            if (TextUtils.isEmpty(typename) || TextUtils.isEmpty(paixunum)) {
                Toast.makeText(context, "输入信息不能为空", Toast.LENGTH_SHORT).show();
            } else {
                int paixu;
                try {
                    paixu = Integer.parseInt(paixunum);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
                    break;
                }
                typeInfo.setPaixu(paixu);
                typeInfo.setName(typename);
                MacUtils.getmac(context);
                new AsyncAddDishType().execute(typeInfo);
            }

            break;
        case R.id.left:
            AppManager.getAppManager().finishActivity();
            break;
        default:
            break;
        }

    }

    /**
     * Reduces the server reply to 1 when its "code" field equals 1, and to 0 otherwise. A JSON
     * error, including a missing "code" field, also gives 0.
     */
    private class AsyncAddDishType extends
            AsyncTask<DishTypeInfo, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            dialog = Tools.createLoadingDialog(context, "发送中...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(DishTypeInfo... params) {
            String json = GetData.getInstance().AddDishType(params[0]);
            try {
                final JSONObject Jobject = new JSONObject(json);
                int result = Jobject.getInt("code");
                if (1 == result) {
                    return 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 0;

        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog was created in onPreExecute, so it is set before this runs.
            if (dialog.isShowing())
                dialog.dismiss();

            switch (result) {
            case 0:
                Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, MenuManagerActivity.class);
                // With CLEAR_TOP, an existing MenuManagerActivity in the task is brought forward
                // and the activities above it are finished. This screen then finishes as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }

            super.onPostExecute(result);
        }

    }

}
