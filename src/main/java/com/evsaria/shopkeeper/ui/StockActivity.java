/*
 * Lists goods with their price and stock quantity, lets the user tick goods, and starts stock-in,
 * stock-out or inventory-taking on the ticked goods. Each onStart clears the selection and runs
 * AsyncGetGoodsList. That task fetches and parses the goods off the UI thread, then refills
 * goodsList and installs a GoodsAdapter and a row click handler. The click handler toggles each
 * item's isChecked flag and keeps chooseGoodsList in step. The three operation buttons check a
 * store permission bit, or Constants.business, before jumpToOperateActivity passes the ticked
 * goods and an operation type of 1, 2 or 3 to StockOperateActivity. The settings button builds a
 * popup menu whose items route back into the same onClick switch.
 */
package com.evsaria.shopkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaria.app.AppContext;
import com.evsaria.define.MBack;
import com.evsaria.entitys.GoodsInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StockActivity extends BaseActivity implements View.OnClickListener {

    private MBack back;
    private Context context;
    private Dialog dialog;
    private ListView goodsListView;
    private GoodsAdapter mAdapter;
    /**
     * The load's answer refills this same list on the UI thread, so the adapter and the click
     * handler index one shared list.
     */
    private ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
    /**
     * Goods the user ticked, in click order. It is cleared on every onStart and handed whole to
     * StockOperateActivity.
     */
    private ArrayList<GoodsInfo> chooseGoodsList = new ArrayList<GoodsInfo>();
    /**
     * Rebuilt by initPopupWindow each time the menu opens; its own touch listener sets it to null.
     */
    private PopupWindow popupWindow;
    private Button settingBtn;
    private Permission permission;

    private void InitView() {
        this.back = (MBack) this.findViewById(R.id.left);
        this.back.settext(R.string.stock_goods);
        this.back.setVisibility(View.VISIBLE);
        this.back.setOnClickListener(this);
        // Read once at setup; the operation buttons check this snapshot's store bits.
        this.permission = ((AppContext) this.getApplication()).getPermission();
        this.settingBtn = (Button) this.findViewById(R.id.setting);
        this.settingBtn.setVisibility(View.VISIBLE);
        this.settingBtn.setOnClickListener(this);
        this.findViewById(R.id.in_stock).setOnClickListener(this);
        this.findViewById(R.id.out_stock).setOnClickListener(this);
        this.findViewById(R.id.inventory_taking).setOnClickListener(this);
        this.goodsListView = (ListView) this.findViewById(R.id.goods_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_activity);
        this.context = this;
        this.InitView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing here on every return to the screen pairs with the reload below, which refills
        // goodsList from a fresh parse, so ticks from a previous visit are not carried into the
        // next operation.
        this.chooseGoodsList.clear();
        new AsyncGetGoodsList().execute();
    }

    /**
     * Shows whichever list it holds by reference, so changes made to that list's items appear
     * after notifyDataSetChanged.
     */
    public class GoodsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<GoodsInfo> goodsInfos;

        public GoodsAdapter(Context c, ArrayList<GoodsInfo> goodsInfos) {

            this.goodsInfos = goodsInfos;
            this.inflater = LayoutInflater.from(c);

        }

        public void refresh(ArrayList<GoodsInfo> GoodsInfos) {

            // Swaps the list reference and redraws. The click handler passes the same goodsList,
            // so the call only triggers a redraw.
            this.goodsInfos = GoodsInfos;
            this.notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return this.goodsInfos.size();
        }

        @Override
        public GoodsInfo getItem(int position) {

            return this.goodsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as the id, so ids are only stable while the list is
            // unchanged.
            return position;
        }

        private class ViewHolder {
            private TextView nameTv;
            private TextView normsTv;
            private TextView priceTv;
            private TextView stockQuantityTv;
            private ImageView goodsChooseImg;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The pattern prints at most one decimal and drops a trailing zero, so 3.0 shows as 3
            // and 2.5 shows as 2.5.
            DecimalFormat df1 = new DecimalFormat("0.#");
            GoodsInfo info = this.getItem(position);
            ViewHolder vh;

            // A recycled row already carries its ViewHolder as a tag, so only new rows pay for
            // inflation and the findViewById lookups.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.item_goods, null);
                vh.nameTv = (TextView) convertView.findViewById(R.id.goods_name);
                vh.normsTv = (TextView) convertView.findViewById(R.id.goods_norms);
                vh.priceTv = (TextView) convertView.findViewById(R.id.goods_price);
                vh.stockQuantityTv = (TextView) convertView.findViewById(R.id.goods_stock_quantity);
                vh.goodsChooseImg = (ImageView) convertView.findViewById(R.id.goods_choose_img);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.nameTv.setText(info.getName());
            vh.normsTv.setText(info.getNormsName());
            vh.priceTv.setText(df1.format(info.getPrice()));
            vh.stockQuantityTv.setText(df1.format(info.getStockQuantity()));
            // The image follows the item's isChecked flag, which the click handler toggles; 1
            // shows checked and any other value shows unchecked.
            if (info.getIsChecked() == 1) {
                vh.goodsChooseImg.setBackgroundResource(R.drawable.checked);
            } else {
                vh.goodsChooseImg.setBackgroundResource(R.drawable.unchecked);
            }
            return convertView;
        }

    }

    private class AsyncGetGoodsList extends AsyncTask<String, Void, ArrayList<GoodsInfo>> {

        @Override
        protected void onPreExecute() {

            // The loading dialog is created on the first load and reused on later ones.
            if (StockActivity.this.dialog == null) {
                StockActivity.this.dialog = Tools.createLoadingDialog(StockActivity.this.context, "");
            }
            StockActivity.this.dialog.show();

            super.onPreExecute();
        }

        @Override
        protected ArrayList<GoodsInfo> doInBackground(String... params) {

            String json = GetData.getInstance().operateGoods(null, 4);
            // Null when the request or its parse fails.
            return (ArrayList) JsonUtils.ParseTolist(json, GoodsInfo.class);
        }

        @Override
        protected void onPostExecute(ArrayList<GoodsInfo> result) {

            super.onPostExecute(result);
            // Runs before any branch below, so the dialog closes whether the load succeeded or
            // failed.
            if (StockActivity.this.dialog != null) {
                StockActivity.this.dialog.cancel();
                StockActivity.this.dialog.dismiss();
            }
            // The parsed items are copied into the goodsList field and result is pointed at it.
            // The field object stays the same across reloads, so the click handler and adapter
            // keep reading that one list.
            if (result != null) {
                StockActivity.this.goodsList.clear();
                StockActivity.this.goodsList.addAll(result);
                result = StockActivity.this.goodsList;
            }
            // There are three outcomes. Null shows a failure toast over an empty adapter, and an
            // empty list shows a no-data toast. Only a non-empty list sets mAdapter and attaches
            // the click handler.
            if (result == null) {
                Toast.makeText(StockActivity.this.context, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
                GoodsAdapter adapter = new GoodsAdapter(StockActivity.this.context, new ArrayList<GoodsInfo>());
                StockActivity.this.goodsListView.setAdapter(adapter);
            } else if (result.size() == 0) {
                Toast.makeText(StockActivity.this.context, R.string.lack_data, Toast.LENGTH_SHORT).show();
                GoodsAdapter adapter = new GoodsAdapter(StockActivity.this.context, result);
                StockActivity.this.goodsListView.setAdapter(adapter);
            } else {
                StockActivity.this.mAdapter = new GoodsAdapter(StockActivity.this.context, result);
                StockActivity.this.goodsListView.setAdapter(StockActivity.this.mAdapter);
                StockActivity.this.goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // arg2 is the clicked row position, which indexes goodsList directly
                        // because the adapter displays that same list.
                        GoodsInfo info = StockActivity.this.goodsList.get(arg2);
                        if (info.getIsChecked() == 1) {
                            info.setIsChecked(0);
                            // remove(Object) finds the entry by equals, and the instance removed
                            // is the one added on the earlier tick.
                            StockActivity.this.chooseGoodsList.remove(info);
                        } else {
                            StockActivity.this.chooseGoodsList.add(info);
                            info.setIsChecked(1);
                        }
                        StockActivity.this.mAdapter.refresh(StockActivity.this.goodsList);
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.left:
            this.finish();
            break;
        case R.id.in_stock:
            // Stock-in needs ADD on the store permission, while stock-out and inventory taking
            // need UPDATE. Constants.business being true bypasses all three checks.
            if (Permission.PermissionType.ADD.isGrantedBy(this.permission.getStore()) || Constants.business) {
                this.jumpToOperateActivity(1);
            } else {
                Toast.makeText(this.context, R.string.access_lack, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.out_stock:
            if (Permission.PermissionType.UPDATE.isGrantedBy(this.permission.getStore()) || Constants.business) {
                this.jumpToOperateActivity(2);
            } else {
                Toast.makeText(this.context, R.string.access_lack, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.inventory_taking:
            if (Permission.PermissionType.UPDATE.isGrantedBy(this.permission.getStore()) || Constants.business) {
                this.jumpToOperateActivity(3);
            } else {
                Toast.makeText(this.context, R.string.access_lack, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.setting:
            // The settings button toggles the menu: a click while it is showing closes it.
            if (this.popupWindow != null && this.popupWindow.isShowing()) {

                this.popupWindow.dismiss();
            } else {
                // A new PopupWindow is built on every open, replacing any earlier instance in the
                // field.
                this.initPopupWindow();
                this.popupWindow.showAsDropDown(v);
            }
            break;
        case R.id.type_setting:
            // These ids live in the popup view wired in initPopupWindow, so the popup is closed
            // before navigating.
            this.popupWindow.dismiss();
            intent = new Intent(this.context, GoodsTypeManager.class);
            this.startActivity(intent);
            break;
        case R.id.norms_setting:
            this.popupWindow.dismiss();
            intent = new Intent(this.context, GoodsNormsManager.class);
            this.startActivity(intent);
            break;
        case R.id.goods_manger:
            this.popupWindow.dismiss();
            intent = new Intent(this.context, GoodsManagerActivity.class);
            this.startActivity(intent);
            break;
        case R.id.stock_setting:
            this.popupWindow.dismiss();
            intent = new Intent(this.context, SettingStoreHouseActivity.class);
            this.startActivity(intent);
            break;
        case R.id.in_stock_manager:
            this.popupWindow.dismiss();
            intent = new Intent(this.context, StockManagerActivity.class);
            // Tag 1 opens the stock-in records and tag 2 the stock-out records in the same
            // activity.
            intent.putExtra("tag", 1);
            this.startActivity(intent);
            break;
        case R.id.out_stock_manager:
            this.popupWindow.dismiss();
            intent = new Intent(this.context, StockManagerActivity.class);
            intent.putExtra("tag", 2);
            this.startActivity(intent);
            break;
        case R.id.stock_come_out_setting:
            this.popupWindow.dismiss();
            intent = new Intent(this.context, SettingComeOrOutStoreHouseActivity.class);
            this.startActivity(intent);
            break;
        }
    }

    public void jumpToOperateActivity(int operateType) {
        // With nothing ticked, no activity starts and only a prompt is shown.
        if (this.chooseGoodsList.size() == 0) {
            Toast.makeText(this.context, R.string.please_choice_goods, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this.context, StockOperateActivity.class);
            intent.putExtra("operateType", operateType);
            // The list goes as a Serializable extra, so every GoodsInfo in it is marshalled along
            // with it.
            intent.putExtra("chooseGoodsList", this.chooseGoodsList);
            this.startActivity(intent);

        }
    }

    protected void initPopupWindow() {
        // 获取LayoutInflater实例

        LayoutInflater layoutInflater = this.getLayoutInflater();

        View popupWindow_view = layoutInflater.inflate(R.layout.goods_manger_pop, null, false);
        // The final true makes the popup focusable, so it can receive key events such as Back and
        // Menu.
        this.popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 弹出窗体动画效果
        this.popupWindow.setAnimationStyle(R.style.AnimationFade);
        // 触摸弹出窗体的空白处时关闭
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((StockActivity.this.popupWindow != null) && StockActivity.this.popupWindow.isShowing()) {
                    StockActivity.this.popupWindow.dismiss();
                    StockActivity.this.popupWindow = null;
                }
                return false;
            }
        });
        // The view needs focus in touch mode for the key listener below to receive key presses.
        popupWindow_view.setFocusableInTouchMode(true);
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back and Menu each dismiss the popup on key-down and consume the event; other
                // keys pass through.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && StockActivity.this.popupWindow.isShowing() && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    StockActivity.this.popupWindow.dismiss();
                    return true;
                } else if ((keyCode == KeyEvent.KEYCODE_MENU) && StockActivity.this.popupWindow.isShowing() && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    StockActivity.this.popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Each menu item uses this activity as its listener, so the popup cases in onClick handle
        // them.
        popupWindow_view.findViewById(R.id.type_setting).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.norms_setting).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.goods_manger).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.stock_setting).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.in_stock_manager).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.out_stock_manager).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.stock_come_out_setting).setOnClickListener(this);
        // Outside business mode, five of the seven wired items are hidden, leaving only the
        // stock-in and stock-out record entries.
        if (!Constants.business) {
            popupWindow_view.findViewById(R.id.stock_come_out_setting).setVisibility(View.GONE);
            popupWindow_view.findViewById(R.id.type_setting).setVisibility(View.GONE);
            popupWindow_view.findViewById(R.id.norms_setting).setVisibility(View.GONE);
            popupWindow_view.findViewById(R.id.goods_manger).setVisibility(View.GONE);
            popupWindow_view.findViewById(R.id.stock_setting).setVisibility(View.GONE);
        }

    }
}
