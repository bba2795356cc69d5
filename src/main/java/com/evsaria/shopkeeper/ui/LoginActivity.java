/*
 * A login screen that fills its fields from saved preferences, optionally logs in at once, and
 * otherwise waits for the login button. Both paths go through login(), which starts an AsyncLogin
 * only when the network is up. The task calls GetData in the background with the device MAC and
 * parses the JSON reply. On a success code it copies the first restaurant's ids into Constants and
 * the preferences, sets the app's permissions, and opens MainActivity with the parsed
 * ShopListInfos. The terminal-id label shows the MAC; onCreate asks for WiFi when it is empty, and
 * onResume reads it again.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsaria.app.AppContext;
import com.evsaria.async.MD5;
import com.evsaria.database.DBHelper;
import com.evsaria.entitys.ShopListInfos;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.InternetUtils;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.MacUtils;
import com.evsaria.utils.StringUtils;
import com.evsaria.utils.Tools;
import com.evsaria.utils.UIUtils;

import java.lang.reflect.Type;

public class LoginActivity extends Activity {
    /**
     * Toast text shown when the user name or password field is empty.
     */
    private final String DATA = "数据不完整";
    private EditText name;
    /**
     * Saved user name and password hash loaded in InitData; the watcher compares against
     * userNameStr, and the click handler may overwrite userPwdStr with a freshly hashed password.
     */
    private String userNameStr, userPwdStr;
    private EditText restaurantId;

    private Button login;

    private EditText pwd;
    private SharedPreferences sp;
    private CheckBox autologin;
    private CheckBox remenberpwd;
    private TextView txtTerminalId;

    private DBHelper dbHelper;
    private Dialog dialog;
    private Context context;
    private SharedPreferences.Editor editor;
    /**
     * Restaurant id from the previous successful login, used to detect that a different restaurant
     * has signed in.
     */
    private String spRestaurantId;
    /**
     * Parsed reply of the last successful login, passed on to MainActivity by ToNext.
     */
    private ShopListInfos shopListInfos;

    private void InitView() {
        name = (EditText) findViewById(R.id.username);
        pwd = (EditText) findViewById(R.id.userpwd);
        restaurantId = (EditText) findViewById(R.id.restaurantId);
        login = (Button) findViewById(R.id.login);

        remenberpwd = (CheckBox) findViewById(R.id.remenberpwd);
        autologin = (CheckBox) findViewById(R.id.autologin);

        txtTerminalId = (TextView) findViewById(R.id.login_txt_teminalid);

        // From here on, every change to the name field rewrites the password field, including the
        // setText calls in InitData.
        name.addTextChangedListener(watch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boos_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        context = this;
        dbHelper = new DBHelper(this);

        // InitView must run before InitData, which writes into the views and attaches listeners to
        // them.
        InitView();
        login.setOnClickListener(monclicklistener);

        // InitData may already start an auto-login here, before the MAC check below runs.
        InitData();

        MacUtils.getmac(this);
        if (TextUtils.isEmpty(MacUtils.mac)) {
            txtTerminalId.setText("无");
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setMessage("检测到当前设备编号为空，请在设置页面把WiFI打开");
            ab.setCancelable(false);
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // API levels above 10 open the general settings screen; older ones open the
                    // wireless settings.
                    if (Build.VERSION.SDK_INT > 10) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } else {
                        startActivity(new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }
            });
            ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            ab.create().show();
        } else {
            txtTerminalId.setText(MacUtils.mac);
        }
    }

    TextWatcher watch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Typing the saved user name back in restores the saved hash into the password field;
            // any other name clears it. userNameStr must be set before the first setText on the
            // name field, or this line would throw on null.
            if (userNameStr.equals(s.toString())) {
                pwd.setText(userPwdStr);
            } else {
                pwd.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 读取保存的登录信息
     **/
    private void InitData() {
        // The later reads all come from this preferences file, and the listeners and onPostExecute
        // write back to it.
        sp = getSharedPreferences("booskeepersp", 0);
        Constants.islogined = sp.getBoolean("islogined", false);
        remenberpwd.setChecked(sp.getBoolean("记住密码", false));
        remenberpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("记住密码", isChecked);
                editor.commit();
            }
        });
        boolean mautologin = sp.getBoolean("自动登录", false);
        autologin.setChecked(mautologin);

        // userNameStr is assigned before name.setText so the watcher finds a value; the setText on
        // pwd that follows then overrides whatever the watcher put there.
        userNameStr = sp.getString("username", "");
        name.setText(userNameStr);
        userPwdStr = sp.getString("userpwd", "");
        pwd.setText(userPwdStr);
        String sresid = sp.getString("restaurantId", "");
        spRestaurantId = sresid;
        restaurantId.setText(sresid);
        Constants.lasttime = sp.getLong("上次更新时间", 0);

        Intent intent = getIntent();
        // Auto-login runs only when its flag is saved and the starting Intent does not carry the
        // "注销" extra set to true.
        if ((intent == null || !intent.getBooleanExtra("注销", false)) && mautologin) {
            login(userNameStr, userPwdStr, sresid);
        }

        autologin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("自动登录", isChecked);
                // Turning auto-login on also checks and persists the remember-password flag,
                // because auto-login needs the saved credentials.
                if (!isChecked) {
                    autologin.setChecked(false);
                } else {
                    remenberpwd.setChecked(true);
                    editor.putBoolean("记住密码", true);
                }
                editor.commit();
            }
        });
    }

    /**
     * Json 登录
     **/
    private AsyncLogin mLogin;

    private class AsyncLogin extends AsyncTask<Void, Void, String> {
        private String sname;
        private String spwd;
        private String sresid;

        @Override
        protected void onPreExecute() {
            // The loading dialog is created once and reused by later attempts.
            if (dialog == null)
                dialog = Tools.createLoadingDialog(context,
                        getResources().getString(R.string.ishardloading));
            if (!dialog.isShowing()) {
                dialog.show();
            }
            super.onPreExecute();
        }

        public AsyncLogin(String sname, String spwd, String sresid) {
            this.sname = sname;
            this.spwd = spwd;
            this.sresid = sresid;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The saved or typed credentials are sent together with the device MAC string.
            return GetData.getInstance().login(sname, spwd, sresid, MacUtils.getStringmac(context));
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing())
                dialog.dismiss();
            try {
                // A null or malformed reply makes this line or the code check throw, which the
                // catch below reports as a JSON error.
                JSONObject object = JSON.parseObject(result);
                if (Integer.parseInt(object.get("code").toString()) == 1) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ShopListInfos>() {
                    }.getType();

                    shopListInfos = gson.fromJson(result, type);
                    // Only the first setInfo entry is used, so an empty list ends in the exception
                    // path.
                    Log.v("restaurantName", shopListInfos.result.setInfo.get(0).restaurantName + ":" + shopListInfos.result.setInfo.get(0).restaurantId);

                    Constants.managerId = shopListInfos.result.setInfo.get(0).managerId;
                    Constants.restaurantId = shopListInfos.result.setInfo.get(0).restaurantId;
                    Constants.adminId = shopListInfos.result.adminId;
                    Constants.supplierId = shopListInfos.result.supplierId;
                    Constants.isStore = Integer.parseInt(shopListInfos.result.isStore);
                    // If the restaurant differs from the one saved before, goods held in the local
                    // database are deleted. For example, saved id "12" and returned id "15" clear
                    // the table.
                    if (!spRestaurantId.equals(Constants.restaurantId)) {
                        dbHelper.delAllGoods2D();
                    }
                    editor = sp.edit();
                    editor.remove("managerId");
                    editor.remove("restaurantId");
                    editor.putString("managerId",
                            shopListInfos.result.setInfo.get(0).managerId);
                    editor.putString("restaurantId",
                            shopListInfos.result.setInfo.get(0).restaurantId);
                    editor.putString("adminId", shopListInfos.result.adminId);
                    // With remember-password unchecked, the credentials are removed, so the next
                    // start shows empty fields. The stored password is the hash, never the typed
                    // text.
                    if (remenberpwd.isChecked()) {
                        editor.putString("username", sname);
                        editor.putString("userpwd", spwd);
                    } else {
                        editor.remove("username");
                        editor.remove("userpwd");
                    }
                    editor.commit();
                    ((AppContext) getApplication()).setPermission(JsonUtils.jsonToPermission(shopListInfos.result.setInfo.get(0).appCode));
                    // Permissions are set before ToNext so MainActivity starts with them in place.
                    ToNext();
                } else {
                    // A non-success code shows the server's msg field and leaves the form open for
                    // another try.
                    UIUtils.Toast(LoginActivity.this, object.get("msg") + "");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIUtils.Json_exception(LoginActivity.this);
            }
            mLogin = null;
        }
    }

    private void login(String name, String pwd, String resid) {
        // With no network, no task is created and only a toast is shown.
        if (InternetUtils.IsNetWorkEnable(this)) {
            mLogin = new AsyncLogin(name, pwd, resid);
            mLogin.execute();
        } else {
            UIUtils.Toast_Internet(this);
        }
    }

    private View.OnClickListener monclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String resId = restaurantId.getText().toString();
            String userName = name.getText().toString();
            // Both fields must be non-empty; the restaurant id field is not checked here.
            if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(pwd.getText().toString())) {
                UIUtils.Toast_str(LoginActivity.this, DATA);
            } else {
                // a stored password is already an MD5 hash (32 chars) and is sent as is
                if (!pwd.getText().toString().equals("") && pwd.getText().toString().length() < 30) {
                    userPwdStr = MD5.getMD5(pwd.getText().toString());
                }
                login(userName, userPwdStr, resId);
            }
        }
    };

    /**
     * 启动主界面
     **/
    private void ToNext() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        // The whole parsed reply travels as a Parcelable, so MainActivity does not need to log in
        // again.
        bundle.putParcelable("shopListInfo", shopListInfos);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing removes the login screen from the back stack.
        LoginActivity.this.finish();
    }

    @Override
    protected void onResume() {
        // Reads the MAC again after the user returns, for example from the settings screen opened
        // by the dialog, and updates the label once it is no longer empty.
        MacUtils.getmac(this);
        if (!TextUtils.isEmpty(MacUtils.mac)) {
            txtTerminalId.setText(MacUtils.mac);
        }
        super.onResume();
    }
}
