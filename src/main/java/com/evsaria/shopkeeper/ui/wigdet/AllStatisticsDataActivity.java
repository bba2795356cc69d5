/*
 * Shows the shop's statistics reports as web pages inside one WebView and switches between them
 * with a row of buttons. onCreate reads the stored admin id from shared preferences, enables
 * JavaScript, attaches the touch listener and date-picker bridge, and loads the food statistics
 * page. onClick then reloads the same WebView with another report page; every URL carries the same
 * managerId query value. finish adds a right-slide transition to every exit, including the back
 * button.
 */
package com.evsaria.shopkeeper.ui.wigdet;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.evsaria.datepickertools.DatePickerTools;
import com.evsaria.datepickertools.MyWebviewtouchlistener;
import com.evsaria.shopkeeper.R;
import com.evsaria.shopkeeper.ui.BaseActivity;

public class AllStatisticsDataActivity extends BaseActivity implements View.OnClickListener{
    private WebView web;
    /**
     * Empty until onCreate reads it. If the preference is missing it stays empty, and every report
     * URL then ends with an empty managerId.
     */
    private String adminId = "";
    private Button btnSaleTotal,btnStockTotal,btnExceptionTotal,btnBusinessTotal;
    private ImageButton imgBtnBack;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_data);

        SharedPreferences  sp = getSharedPreferences("booskeepersp",0);
        // Fields are bound by view id and onClick switches on the id, so the id, not the field
        // name, decides which report a button opens.
        btnSaleTotal=(Button) findViewById(R.id.business_total);
        btnStockTotal=(Button) findViewById(R.id.dish_sale_total);
        btnExceptionTotal=(Button) findViewById(R.id.stock_total);
        btnBusinessTotal=(Button) findViewById(R.id.exception_total);
        imgBtnBack = (ImageButton) findViewById(R.id.back);

        btnSaleTotal.setOnClickListener(this);
        btnStockTotal.setOnClickListener(this);
        btnExceptionTotal.setOnClickListener(this);
        btnBusinessTotal.setOnClickListener(this);
        imgBtnBack.setOnClickListener(this);

        adminId=sp.getString("adminId", "");
        web=(WebView) findViewById(R.id.webview);
        web.getSettings().setJavaScriptEnabled(true);
        MyWebviewtouchlistener listener = new MyWebviewtouchlistener(web);
        web.setOnTouchListener(listener);
        DatePickerTools dTools = new DatePickerTools(this,web);
        // Page script reaches the DatePickerTools object under the name android. It is registered
        // before loadUrl so the first page load already has it.
        web.addJavascriptInterface(dTools.insertObj, "android");
        String url = "https://test.api.reports.example/report/app/foodstatistics.html?&managerId="+adminId;
        Log.i("url",url);
        web.loadUrl(url);

    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide animation applies to this activity's exit,
        // whether it comes from the back button or elsewhere.
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.business_total:
                web.loadUrl("https://test.api.reports.example/report/app/foodstatistics.html?&managerId="+adminId);
                break;
            case R.id.dish_sale_total:
                web.loadUrl("https://test.api.reports.example/report/app/StockStatistics.html?&managerId="+adminId);
                break;
            case R.id.stock_total:
                web.loadUrl("https://test.api.reports.example/report/app/AbnormalStatistics.html?&managerId="+adminId);
                break;
            case R.id.exception_total:
                web.loadUrl("https://test.api.reports.example/report/app/report_business.html?&managerId="+adminId);
                break;

        }
    }
}
