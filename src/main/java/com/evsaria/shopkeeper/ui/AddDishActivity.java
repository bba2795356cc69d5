/*
 * Creates or edits a dish. A dish is either an ordinary dish or a package made of named groups of
 * dishes. onCreate reads the dish id and kind from the intent, builds the views, then starts
 * background tasks that load kitchens, units, categories, tastes and the details of the given id;
 * each task fills its spinner, checkbox grid or form fields when it finishes. Package groups live
 * in packageClassifyInfos and are mirrored one to one by the child views of contentLinearLayout,
 * which the handler adds, refreshes or removes using the shared index classifyItemPosition. Images
 * go from camera or gallery through a crop step in onActivityResult, saveDish validates the form
 * before AsyncDish sends it, and for an existing dish a separate dialog sets or clears a time
 * limited price.
 */
package com.evsaria.shopkeeper.ui;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsaria.app.AppContext;
import com.evsaria.app.AppManager;
import com.evsaria.define.MBack;
import com.evsaria.disheiconasync.AsyncImageLoader;
import com.evsaria.disheiconasync.CallbackImpl;
import com.evsaria.entitys.DishDetailInfo;
import com.evsaria.entitys.DishInfo2;
import com.evsaria.entitys.Dishcate;
import com.evsaria.entitys.Dishtastes;
import com.evsaria.entitys.KitchenInfo;
import com.evsaria.entitys.PackageClassifyInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.Permission.PermissionType;
import com.evsaria.entitys.UnitInfo;
import com.evsaria.internet.Constants;
import com.evsaria.internet.GetData;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.BitmapUtils;
import com.evsaria.utils.CameraUtils;
import com.evsaria.utils.DebugUtils;
import com.evsaria.utils.JsonUtils;
import com.evsaria.utils.StringUtils;
import com.evsaria.utils.Tools;
import com.evsaria.utils.ToolsUtils;
import com.evsaria.utils.UIUtils;
import com.evsaria.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddDishActivity extends BaseActivity implements OnClickListener {

    /**
     * Temporary capture targets for the small and the big image. onCreate deletes any leftover
     * file, so a capture read back later comes from this screen.
     */
    private File filePath, bigFile;
    private EditText name, price, num, orderIndex;
    private EditText newPrice;
    /**
     * Flags sent with the dish. isDiscount, isPrintOutDish and isPrintPassDish are packed into one
     * number by AsyncDish and unpacked again by AsyncDetails.
     */
    private CheckBox istop, isup, isoutsell, isDiscount, isPrintOutDish, isPrintPassDish, isSpecail;
    /**
     * -1 means a new dish is being added. Any other value is the id of the dish being edited and
     * selects the edit path in saveDish and AsyncDish.
     */
    private int dishId = -1;
    private int dishAttribute = 0;// 1套餐，0普通菜品

    /**
     * Spinner positions index mKitchenInfos and mUnitInfos directly, so both adapters must be
     * built from those lists in the same order.
     */
    private Spinner addDishKitSpinner, addDishUnitSpinner;
    private TextView oldPrice, timeName;
    private Button btn, clear;
    private LinearLayout kouweiLy, kouweis, dishcates, viewtimeprice;
    private ImageView imageSmall, imageBig;
    private Button starttime, endtime, startdate, enddate;
    private DatePickerDialog dpdialog;
    /**
     * dialog is the time price dialog, built once and reused. dialog1 and dialog2 are the loading
     * dialogs of the kitchen and unit tasks, set to null once closed.
     */
    private Dialog dialog, dialog1, dialog2;
    /**
     * Taste checkboxes, rebuilt by Initkouwei. Each tag is a taste id.
     */
    private ArrayList<CheckBox> kous;
    /**
     * Category checkboxes built by AsyncDishcatelist. Each tag is a category id, and saveDish
     * refuses to save unless at least one is checked.
     */
    private ArrayList<CheckBox> cbs = new ArrayList<CheckBox>();
    private CheckBox addDishPackage, addDishOridinary;
    private MBack back;
    private Button yes, configurationPackageButton;
    private Button setTimePrice;
    private Button opencamera, opengallery;
    private Dialog addimage = null;
    private LinearLayout contentLinearLayout;
    private TextView checkIcon, bigText;
    private Context context;
    /**
     * Ids chosen in the kitchen and unit spinners. saveDish overwrites kitId with -100 when the
     * dish is a package.
     */
    private int kitId, unitId;
    private ArrayList<KitchenInfo> mKitchenInfos = new ArrayList<KitchenInfo>();
    private ArrayList<UnitInfo> mUnitInfos = new ArrayList<UnitInfo>();
    private LinearLayout dishOrdinaryLinaerLayout;
    private LinearLayout packetInfomation;
    /**
     * Non-null while a set or clear request runs. onClick starts a new request only when the field
     * is null, and each task's onPostExecute sets it back to null.
     */
    private AsyncTimePrice asyncTimePrice;
    private AsyncClearTimePrice asyncClearTimePrice;
    private Dialog addDishDialog;

    private LinearLayout dishBumberLy;
    private PackageClassifyInfo packageClassifyInfo;
    /**
     * Package groups in display order. Entry i matches child i of contentLinearLayout, so every
     * addition or removal goes through the handler with the same index.
     */
    private ArrayList<PackageClassifyInfo> packageClassifyInfos;

    private Permission permission;
    /**
     * Details from the last successful AsyncDetails. createTimePriceDialog refuses to open while
     * this is null.
     */
    private DishDetailInfo minfo;
    /**
     * Empty until AsyncGetTastes replaces it with the server list.
     */
    private List<Dishtastes> tasteList = new ArrayList<Dishtastes>();
    /**
     * Index of the group row last acted on. Because it is static, every instance of the screen
     * shares it. The handler, onActivityResult and the edit dialog all read it.
     */
    private static int classifyItemPosition;

    /**
     * Request codes for startActivityForResult. Each camera or gallery code leads to a crop
     * request, and the crop result is shown in the matching image view.
     */
    private final int TAG_CAMERA = 6;// 拍照
    private final int TAG_GALLERY = 2;// 打开相册
    private final int TAG_PIC = 3;// 截图
    private final int TAG_BIG_CAMERA = 7;
    private final int TAG_BIG_GALLERY = 4;
    private final int TAG_BIG_PIC = 8;
    private final String NAME_PRICE_REQUIRED = "名称,价格必填项";
    private final CharSequence SURE = "确 定";
    private final CharSequence BACK = "返 回";
    private final String HINT = "分类名称必须填";

    /**
     * Keeps the group views in step with packageClassifyInfos. arg1 1 refreshes the row at
     * classifyItemPosition. arg1 2 removes that row after its list entry is gone. Any other arg1,
     * 0 for a plain Message, appends a row and fills it from entry what - 1. Example: with two
     * groups loaded, a message with what 3 adds a third row filled from index 2.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 == 1) {
                invalidateView(classifyItemPosition, contentLinearLayout.getChildAt(classifyItemPosition));
            } else if (msg.arg1 == 2) {
                contentLinearLayout.removeViewAt(classifyItemPosition);
            } else {
                addClassifyView();
                invalidateView(msg.what - 1, contentLinearLayout.getChildAt(msg.what - 1));
            }
        }

    };

    /**
     * Makes the two kind checkboxes act like radio buttons: the checked one is disabled, so a
     * second tap cannot uncheck it. Ordinary dishes show the count and taste areas; packages hide
     * them and show the group area instead.
     */
    class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_dish_ordinary: // 普通菜品
                    dishAttribute = 0;
                    addDishPackage.setEnabled(true);
                    addDishPackage.setChecked(false);
                    addDishOridinary.setChecked(true);
                    addDishOridinary.setEnabled(false);
                    dishOrdinaryLinaerLayout.setVisibility(View.VISIBLE);
                    dishBumberLy.setVisibility(View.VISIBLE);
                    packetInfomation.setVisibility(View.GONE);// 隐藏套餐信息
                    // The taste area stays hidden while no tastes have loaded, so it never appears
                    // empty.
                    if (tasteList.size() > 0) {
                        kouweiLy.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.add_dish_package: // 套餐菜品
                    dishAttribute = 1;
                    addDishOridinary.setEnabled(true);
                    addDishOridinary.setChecked(false);
                    addDishPackage.setChecked(true);
                    addDishPackage.setEnabled(false);
                    dishOrdinaryLinaerLayout.setVisibility(View.GONE);
                    dishBumberLy.setVisibility(View.GONE);
                    packetInfomation.setVisibility(View.VISIBLE);// 显示套餐信息
                    kouweiLy.setVisibility(View.GONE);

                    break;
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window shrinks when the soft keyboard opens instead of being covered by it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(R.layout.add_dish);
        context = this;
        permission = ((AppContext) getApplication()).getPermission();
        // Views must be looked up before the intent values are applied, since the branch below
        // touches back, setTimePrice and the kind checkboxes.
        InitView();
        // -1 means add. Any other id puts the screen in edit mode: the time price button shows,
        // and the checkbox of the other kind becomes invisible so the kind cannot be switched.
        dishId = getIntent().getIntExtra("传递dishid", -1);
        dishAttribute = getIntent().getIntExtra("传递dishAttribute", 0);
        if (-1 != dishId) {
            back.settext(R.string.dishedit);
            setTimePrice.setVisibility(View.VISIBLE);
            if (dishAttribute == 1) {
                addDishOridinary.setVisibility(View.INVISIBLE);
            } else {
                addDishPackage.setVisibility(View.INVISIBLE);
            }
        } else {
            back.settext(R.string.dishadd);
            setTimePrice.setVisibility(View.GONE);
        }
        // Runs with the still empty taste list, so no checkboxes are made here. AsyncGetTastes
        // calls it again once the tastes arrive.
        Initkouwei();
        InitData();
        yes.setOnClickListener(onclicklistener);
        back.setOnClickListener(onclicklistener);
        imageSmall.setOnClickListener(onclicklistener);
        imageBig.setOnClickListener(onclicklistener);
        configurationPackageButton.setOnClickListener(onclicklistener);
        setTimePrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                createTimePriceDialog();
            }
        });

        filePath = new File(Constants.Temp + "/temp.png");
        if (filePath.exists()) {
            filePath.delete();
        }

        bigFile = new File(Constants.Temp + "/bigpic.png");
        if (bigFile.exists()) {
            bigFile.delete();
        }

        addDishOridinary.setOnClickListener(new MyOnClickListener());
        addDishPackage.setOnClickListener(new MyOnClickListener());

        // Applies the package layout last, after the views and intent values are in place. For an
        // ordinary dish the layout file's default state stays.
        checkDish();
    }


    /**
     * Routes the back button, save, both image views and the add group button. The add group
     * button opens the name dialog in add mode.
     */
    private View.OnClickListener onclicklistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left:
                    AppManager.getAppManager().finishActivity();
                    break;
                case R.id.dish_save:
                    saveDish();
                    break;
                case R.id.add_dish_image:
                    addImage(0);
                    break;
                case R.id.add_dish_big_image:
                    addImage(1);
                    break;
                case R.id.dish_configuration_packages:
                    addClassifyDialog(true);
                    break;
            }

        }

    };

    // 套餐菜品时显示套餐信息，隐藏普通菜品的选项
    private void checkDish() {
        // Makes the same view changes as the package branch of MyOnClickListener, applied at start
        // when the intent says the dish is a package.
        if (dishAttribute == 1) {
            addDishOridinary.setEnabled(true);
            addDishOridinary.setChecked(false);
            addDishPackage.setChecked(true);
            addDishPackage.setEnabled(false);
            packetInfomation.setVisibility(View.VISIBLE);
            kouweiLy.setVisibility(View.GONE);
            dishBumberLy.setVisibility(View.GONE);
            dishOrdinaryLinaerLayout.setVisibility(View.GONE);
        }

    }

    // 初始化菜品的口味
    private void Initkouwei() {
        // Builds rows of three taste checkboxes into kouweis. count is size divided by three,
        // rounded up: 7 tastes give 7 / 3 = 2, and since 7 > 6 count becomes 3, with the last row
        // holding only index 6.
        kous = new ArrayList<CheckBox>();
        // Each box takes a third of the screen width less 5 pixels, so three fit in one row.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(UIUtils.metrics.widthPixels / 3 - 5,
                LayoutParams.WRAP_CONTENT);
        lParams.setMargins(1, 1, 1, 1);
        int size = tasteList.size();
        int count = size / 3;
        if (size > count * 3) {
            count++;
        }

        LinearLayout.LayoutParams lhParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        for (int h = 0; h < count; h++) {
            LinearLayout lh = new LinearLayout(context);
            lh.setOrientation(LinearLayout.HORIZONTAL);
            lh.setLayoutParams(lhParams);
            for (int i = 0; i < 3; i++) {

                int index = i + h * 3;
                if (index >= size)
                    break;

                CheckBox mcBox = new CheckBox(context);
                mcBox.setLayoutParams(lParams);
                Dishtastes dishtastes = tasteList.get(index);
                mcBox.setText(dishtastes.getTasteName());
                mcBox.setGravity(android.view.Gravity.LEFT | Gravity.CENTER);
                // The tag is the taste id. saveDish joins these tags into the taste list, and
                // AsyncDetails compares them as strings.
                mcBox.setTag(dishtastes.getTasteId());
                lh.addView(mcBox);
                kous.add(mcBox);
            }

            // For a package the rows are built but never attached, and the area is hidden, so the
            // taste section stays out of view.
            if (dishAttribute != 1) {
                kouweiLy.setVisibility(View.VISIBLE);
                kouweis.addView(lh);
            } else {
                kouweiLy.setVisibility(View.GONE);
            }

        }
    }

    // 加载数据
    private void InitData() {
        // -1 in Constants.internetstate means no connection; then nothing loads and only a toast
        // appears. Otherwise the five tasks start in this order.
        if (Constants.internetstate != -1) {
            new AsyncKitchen().execute();
            new AsyncUnit().execute();// 获取菜品的计数单位
            new AsyncDishcatelist().execute();
            new AsyncGetTastes().execute();
            new AsyncDetails().execute();
        } else {
            UIUtils.Toast_Internet(this);
        }

    }

    // 根据传过来的标识设置对应的选项菜品种类
    private void setChecked(int cid) {
        // Checks each category box whose tag, parsed as an int, equals cid. AsyncDetails calls
        // this with the ids from the raw category array.
        for (CheckBox cb : cbs) {
            if (Integer.parseInt(cb.getTag().toString()) == cid) {
                cb.setChecked(true);
            }
        }
    }

    private void InitView() {
        kouweis = (LinearLayout) findViewById(R.id.kouweis);
        kouweiLy = (LinearLayout) findViewById(R.id.kouwei_ly);
        checkIcon = (TextView) findViewById(R.id.checkIcon);

        back = (MBack) findViewById(R.id.left);
        back.setVisibility(View.VISIBLE);
        yes = (Button) findViewById(R.id.dish_save);

        isup = (CheckBox) findViewById(R.id.isup);
        imageSmall = (ImageView) findViewById(R.id.add_dish_image);
        imageBig = (ImageView) findViewById(R.id.add_dish_big_image);
        name = (EditText) findViewById(R.id.add_dish_name);
        price = (EditText) findViewById(R.id.add_dish_price);
        num = (EditText) findViewById(R.id.add_dish_num);
        istop = (CheckBox) findViewById(R.id.istop);
        isDiscount = (CheckBox) findViewById(R.id.add_is_discount);
        isPrintOutDish = (CheckBox) findViewById(R.id.add_print_out_dish);
        isPrintPassDish = (CheckBox) findViewById(R.id.add_print_pass_dish);// 菜品过账
        isSpecail = (CheckBox) findViewById(R.id.add_is_special);// 菜品特价
        addDishKitSpinner = (Spinner) findViewById(R.id.add_dish_kit);
        addDishUnitSpinner = (Spinner) findViewById(R.id.add_dish_unit);// 菜品的计数单位
        orderIndex = (EditText) findViewById(R.id.add_dish_orderIndex);
        setTimePrice = (Button) findViewById(R.id.dialog_set_timeprice);
        isoutsell = (CheckBox) findViewById(R.id.isoutsell);
        dishcates = (LinearLayout) findViewById(R.id.dish_dishcates);
        viewtimeprice = (LinearLayout) findViewById(R.id.viewtimeprice);
        bigText = (TextView) findViewById(R.id.checkbigIcon);

        addDishPackage = (CheckBox) findViewById(R.id.add_dish_package);// 套餐
        addDishOridinary = (CheckBox) findViewById(R.id.add_dish_ordinary);// 普通
        dishOrdinaryLinaerLayout = (LinearLayout) findViewById(R.id.dish_ordinary_linearlayou);// 普通菜品的选项
        configurationPackageButton = (Button) findViewById(R.id.dish_configuration_packages);// 配置套餐按钮
        packageClassifyInfos = new ArrayList<PackageClassifyInfo>();
        contentLinearLayout = (LinearLayout) findViewById(R.id.add_dish_view);
        packetInfomation = (LinearLayout) findViewById(R.id.group_data);
        dishBumberLy = (LinearLayout) findViewById(R.id.dishNumber_ly);
    }

    // 选择图片
    private void addImage(int small_or_big) {

        // Picking either image needs the ADD right on dishes, in edit mode as well.
        if (!PermissionType.ADD.isGrantedBy(permission.getDish())) {
            Toast.makeText(context, this.getResources().getString(R.string.power_low), Toast.LENGTH_SHORT).show();
        } else {

            // The picker dialog is built once. A new listener is set on every call, so the same
            // buttons carry the current small or big choice.
            if (addimage == null) {
                addimage = new Dialog(AddDishActivity.this, R.style.addpicstyles);
                View view = this.getLayoutInflater().inflate(R.layout.dialog_addimg, null);
                addimage.setContentView(view, new LinearLayout.LayoutParams(UIUtils.metrics.widthPixels - 20, LayoutParams.WRAP_CONTENT));

                opencamera = (Button) addimage.findViewById(R.id.open_cemera);
                opengallery = (Button) addimage.findViewById(R.id.open_gallery);
            }
            addimage.show();
            PickImgOnclickListener monClickListener = new PickImgOnclickListener();
            monClickListener.setSmallOrBig(small_or_big);
            opencamera.setOnClickListener(monClickListener);
            opengallery.setOnClickListener(monClickListener);
        }

    }

    // 添加菜品
    private void saveDish() {
        // A package needs at least one group, and each group at least one dish, before any other
        // field is checked.
        if (dishAttribute == 1 && packageClassifyInfos.size() < 1) {//判断是否选择了套餐属性,并且没有配置套餐信息()
            UIUtils.Toast_str(getApplicationContext(), this.getResources().getString(R.string.tao_can_not_null));
        } else {
            if (dishAttribute == 1) {
                // Packages are sent with kitchen id -100 instead of the spinner choice.
                kitId = -100;
                for (int i = 0; i < packageClassifyInfos.size(); i++) {
                    packageClassifyInfo = packageClassifyInfos.get(i);
                    if (packageClassifyInfo.getDishsgp().size() < 1) {
                        UIUtils.Toast_str(getApplicationContext(), this.getResources().getString(R.string.cai_ping_not_null));
                        return;
                    }
                }
            }

            String sName = name.getText().toString().trim();
            String sPrice = price.getText().toString().trim();
            String sNumber = num.getText().toString().trim();
            if (sNumber == null) {
                sNumber = "0";
            }
            // Name and price are required. Both were trimmed, so text of spaces alone counts as
            // empty.
            if (StringUtils.isEmpty(sName) || StringUtils.isEmpty(sPrice)) {
                UIUtils.Toast_str(this, NAME_PRICE_REQUIRED);
            } else {
                // Joins the checked category tags with commas, then drops the trailing comma: tags
                // 3 and 8 give "3,8," and then "3,8". With no category checked, ids is empty and
                // the save is refused.
                final StringBuffer sBuffer = new StringBuffer();
                for (CheckBox cb : cbs) {
                    if (cb.isChecked()) {
                        sBuffer.append(cb.getTag().toString() + ",");
                    }
                }
                String ids = sBuffer.toString();
                if (ids.length() > 0) {
                    String mdishcate = ids.substring(0, ids.length() - 1);
                    // Tastes are joined the same way but may be empty, in which case an empty
                    // string is sent.
                    StringBuilder mkouwei = new StringBuilder();
                    for (CheckBox m : kous) {
                        if (m.isChecked()) {
                            mkouwei.append(m.getTag() + ",");
                        }
                    }
                    String smkouwei = mkouwei.toString();
                    int ml = smkouwei.length();
                    if (ml > 0) {
                        smkouwei = smkouwei.substring(0, ml - 1);
                    }
                    // A new dish needs the ADD right and an existing one the UPDATE right.
                    // AsyncDish receives name, price, categories, tastes and count as params 0 to
                    // 4.
                    if (Constants.internetstate == -1) {
                        UIUtils.Toast_Internet(this);
                    } else if (dishId == -1 && PermissionType.ADD.isGrantedBy(permission.getDish())) {
                        new AsyncDish().execute(sName, sPrice, mdishcate, smkouwei, sNumber);
                    } else if (dishId != -1 && PermissionType.UPDATE.isGrantedBy(permission.getDish())) {
                        new AsyncDish().execute(sName, sPrice, mdishcate, smkouwei, sNumber);
                    } else {
                        Toast.makeText(context, this.getResources().getString(R.string.power_low), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    UIUtils.Toast_str(this, this.getResources().getString(R.string.xuan_fen_lei));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;
        // Request 10 with result 11 returns from AddDishClassidyActivity with the edited group.
        // The group replaces the entry at classifyItemPosition, and the handler redraws that row.
        // Since 11 is not RESULT_OK, the method then returns at the check below.
        if (requestCode == 10 && resultCode == 11) {
            packageClassifyInfo = (PackageClassifyInfo) data.getSerializableExtra("传递ClassifyInfo");// 从配置
            // 分类菜单关闭回来的数据
            packageClassifyInfos.set(classifyItemPosition, packageClassifyInfo);
            Message message = new Message();
            message.arg1 = 1;
            handler.sendMessage(message);
        }

        DebugUtils.d("onActivityResult" + requestCode + "////" + resultCode + "|||" + data);
        // A cancelled camera, gallery or crop brings back nothing to crop or show.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The camera wrote to filePath. That file is now cropped, and the crop returns under
            // TAG_PIC.
            case TAG_CAMERA:
                // 裁减图片
                CameraUtils.Crop_Pic(this, filePath.getAbsolutePath(), 290, 232, 290, 232, TAG_PIC);
                break;
            // CameraUtils turns the gallery result into a path. An empty path skips the crop.
            case TAG_GALLERY:
                String path = CameraUtils.getPicPath(context, data);
                if (!path.equals("")) {
                    // 裁减图片
                    CameraUtils.Crop_Pic(this, path, 290, 232, 290, 232, TAG_PIC);
                }
                break;
            // The cropped image comes as the "data" extra when an intent is returned; otherwise it
            // is read back from filePath. A null bitmap keeps the hint text visible.
            case TAG_PIC:
                try {
                    if (data != null)
                        bitmap = data.getParcelableExtra("data");
                    else {
                        bitmap = CameraUtils.getBitmapByUri(this, Uri.fromFile(filePath));
                    }
                    if (bitmap != null) {
                        imageSmall.setImageBitmap(bitmap);
                        checkIcon.setVisibility(View.INVISIBLE);
                    } else {
                        checkIcon.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The big image takes the same steps with bigFile, the 380 and 260 values, and
            // TAG_BIG_PIC.
            case TAG_BIG_CAMERA:
                // 裁减图片
                CameraUtils.Crop_Pic(this, bigFile.getAbsolutePath(), 380, 260, 380, 260, TAG_BIG_PIC);
                break;
            case TAG_BIG_GALLERY:
                String bigpath = CameraUtils.getPicPath(context, data);
                if (!bigpath.equals("")) {
                    // 裁减图片
                    CameraUtils.Crop_Pic(this, bigpath, 380, 260, 380, 260, TAG_BIG_PIC);
                }
                break;
            case TAG_BIG_PIC:
                try {
                    if (data != null) {
                        bitmap = data.getParcelableExtra("data");
                    } else {
                        bitmap = CameraUtils.getBitmapByUri(this, Uri.fromFile(bigFile));
                    }

                    if (bitmap != null) {
                        imageBig.setImageBitmap(bitmap);
                        bigText.setVisibility(View.INVISIBLE);
                    } else {
                        bigText.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles the two buttons of the time price dialog. Each button carries the dish id as its
     * tag, set in createTimePriceDialog. Without a connection the dialog stays open; otherwise it
     * is dismissed whether or not a request starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_timeprice:
                if (Constants.internetstate == -1) {
                    UIUtils.Toast_Internet(context);
                    break;
                }
                if (PermissionType.UPDATE.isGrantedBy(permission.getDish())) {
                    if (asyncClearTimePrice == null) {
                        // Clearing sends price "0" and four empty strings for the time and date
                        // range.
                        asyncClearTimePrice = new AsyncClearTimePrice(v.getTag().toString(), "0");
                        asyncClearTimePrice.execute("", "", "", "");
                    }
                } else {
                    Toast.makeText(context, this.getResources().getString(R.string.power_low), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                break;
            case R.id.yes:
                CharSequence ch = newPrice.getText();
                // An empty new price closes the dialog and sends nothing.
                if (TextUtils.isEmpty(ch)) {
                    UIUtils.Toast_str(context, this.getResources().getString(R.string.jia_ge_not_null));
                    dialog.dismiss();
                    return;
                }
                // The four button texts are sent as start time, end time, start date and end date,
                // in the formats written by setTime and ondatesetlistener.
                String _starttime = starttime.getText().toString();
                String _endtime = endtime.getText().toString();
                String _startdate = startdate.getText().toString();
                String _enddate = enddate.getText().toString();
                if (Constants.internetstate == -1) {
                    UIUtils.Toast_Internet(context);
                    break;
                }
                if (PermissionType.UPDATE.isGrantedBy(permission.getDish())) {
                    if (asyncTimePrice == null) {
                        asyncTimePrice = new AsyncTimePrice(v.getTag().toString(), ch.toString());
                        asyncTimePrice.execute(_starttime, _endtime, _startdate, _enddate);
                    }
                } else {
                    Toast.makeText(context, this.getResources().getString(R.string.power_low), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                break;
        }

    }

    /**
     * Routes the picker dialog's camera and gallery buttons to the request codes of the small
     * image (0) or the big image (1). While the choice is still -1, neither button starts
     * anything.
     */
    private class PickImgOnclickListener implements OnClickListener {
        int smallOrBig = -1;

        public void setSmallOrBig(int _smallOrBig) {
            smallOrBig = _smallOrBig;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.open_cemera:// 拍照
                    AddDishActivity.this.addimage.dismiss();
                    if (smallOrBig == 0) {
                        DebugUtils.d("xiaotu");
                        CameraUtils.OpenCemara(AddDishActivity.this, Uri.fromFile(filePath), TAG_CAMERA);
                    } else if (smallOrBig == 1) {
                        DebugUtils.d("datu");
                        CameraUtils.OpenCemara(AddDishActivity.this, Uri.fromFile(bigFile), TAG_BIG_CAMERA);
                    }

                    break;
                case R.id.open_gallery:// 相册
                    AddDishActivity.this.addimage.dismiss();
                    if (smallOrBig == 0) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(Uri.fromFile(filePath), "image/*");
                        startActivityForResult(intent, TAG_GALLERY);
                    } else if (smallOrBig == 1) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(Uri.fromFile(bigFile), "image/*");
                        startActivityForResult(intent, TAG_BIG_GALLERY);
                    }
                    break;
            }
        }

    }

    /**
     * The spinner position indexes mKitchenInfos, the filtered list the adapter was built from.
     */
    OnItemSelectedListener kitchenSelected = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            kitId = mKitchenInfos.get(position).getKid();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };
    /**
     * Works the same way for units. unitId holds the unit's code, not its id.
     */
    OnItemSelectedListener unitSelected = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            unitId = mUnitInfos.get(position).getCode();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    /**
     * Opens a date picker on the year-month-day text s. i 0 targets startdate, any other value
     * enddate. The month is reduced by one because the picker counts months from 0. The positive
     * button uses the dialog itself as click handler, which passes the date to listen. "返 回" puts
     * s back.
     */
    private void setDate(int i, String s) {
        String[] date = s.split("-");
        ondatesetlistener listen = new ondatesetlistener();
        listen.setp(i);
        dpdialog = new DatePickerDialog(dialog.getContext(), listen, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        dpdialog.setTitle(R.string.setdate);
        dpdialog.setButton(DialogInterface.BUTTON_POSITIVE, " 确 定 ", dpdialog);
        dpdialog.setButton2(" 返  回  ", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (i == 0) {
                    startdate.setText(s);
                } else {
                    enddate.setText(s);
                }
            }
        });
        dpdialog.show();
    }

    /**
     * Writes the picked date into the button chosen by i. The month is zero padded but the day is
     * not: month index 2 and day 5 end the text in "-03-5".
     */
    private class ondatesetlistener implements OnDateSetListener {
        private int i = 0;

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            StringBuilder sb = new StringBuilder();
            sb.append(year + "-");
            int month = monthOfYear + 1;
            if (month < 10) {
                sb.append("0");
            }
            sb.append(month + "-" + dayOfMonth);
            if (i == 0) {
                startdate.setText(sb.toString());
            } else {
                enddate.setText(sb.toString());
            }
        }

        public void setp(int _i) {
            i = _i;
        }

    }

    // 设置特价弹出框
    private void createTimePriceDialog() {
        // Without the details of the dish there is nothing to show.
        if (minfo == null) {
            UIUtils.Toast(context, R.string.get_data_failed);
            return;
        }
        // The dialog and its views are made on the first call only. Later calls reuse them and
        // refill the fields from minfo.
        if (dialog == null) {
            dialog = new Dialog(AddDishActivity.this);
            dialog.setTitle(R.string.set_timeprice);
            LayoutParams lParams = new LayoutParams(UIUtils.metrics.widthPixels - 100, LayoutParams.WRAP_CONTENT);
            View view = this.getLayoutInflater().inflate(R.layout.set_price, null);
            dialog.setContentView(view, lParams);
            timeName = (TextView) dialog.findViewById(R.id.set_name);
            oldPrice = (TextView) dialog.findViewById(R.id.set_oldprice);
            newPrice = (EditText) dialog.findViewById(R.id.set_newprice);
            starttime = (Button) dialog.findViewById(R.id.set_starttime);
            endtime = (Button) dialog.findViewById(R.id.set_endtime);
            startdate = (Button) dialog.findViewById(R.id.set_startdate);
            enddate = (Button) dialog.findViewById(R.id.set_enddate);
            btn = (Button) dialog.findViewById(R.id.yes);
            btn.setOnClickListener(this);
            clear = (Button) dialog.findViewById(R.id.clear_timeprice);
            clear.setOnClickListener(this);
            starttime.setOnClickListener(starttimeListener);
            endtime.setOnClickListener(endtimeListener);
            startdate.setOnClickListener(startdateListener);
            enddate.setOnClickListener(enddateListener);
        }

        // The tags carry the dish id to onClick, which passes it to the request tasks.
        btn.setTag(dishId);
        clear.setTag(dishId);
        dialog.show();

        oldPrice.setText(String.valueOf(minfo.getOriginalprice()));
        newPrice.setText(minfo.getTimePrice());
        timeName.setText(minfo.getMenuName());
        // Empty limits get defaults. The start time is "0:0" and the end time "23:59". The start
        // date is today with a padded month. The end date is 24 * 60 * 60 * 1000 = 86400000 ms
        // later, taken as the text before the first space of ToolsUtils.gettime.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // 设置时间
        String sstarttime = minfo.getLimitStartTime();
        if (sstarttime == null || sstarttime.equals("")) {
            sstarttime = "0:0";
        }
        starttime.setText(sstarttime);
        String sendtime = minfo.getLimitEndTime();
        if (sendtime == null || "".equals(sendtime)) {
            sendtime = "23:59";
        }
        endtime.setText(sendtime);

        // 设置日期
        String sstartdate = minfo.getLimitStartDate();
        if (sstartdate == null || "".equals(sstartdate)) {
            StringBuffer sb = new StringBuffer();
            sb.append(calendar.get(Calendar.YEAR) + "-");
            int month = calendar.get(Calendar.MONTH) + 1;
            if (month < 10) {
                sb.append("0");
            }
            sb.append(month + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            sstartdate = sb.toString();
        }
        startdate.setText(sstartdate);
        String senddate = minfo.getLimitEndDate();
        if (senddate == null || "".equals(senddate)) {
            long time = calendar.getTimeInMillis() + (24 * 60 * 60 * 1000);
            senddate = ToolsUtils.gettime(time).split(" ")[0];
        }
        enddate.setText(senddate);
    }

    /**
     * The time buttons open setTime on their current text, with 0 for start and 1 for end.
     */
    private View.OnClickListener starttimeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            setTime(0, ((TextView) v).getText().toString());
        }
    };

    private View.OnClickListener endtimeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            setTime(1, ((TextView) v).getText().toString());
        }
    };

    /**
     * Parses hour and minute from s for a 24 hour picker. A picked time is written without
     * padding, so 9 and 5 give "9:5". "返 回" restores s.
     */
    private void setTime(final int i, final String s) {
        String[] ss = s.split(":");
        final TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String time = hourOfDay + ":" + minute;
                System.out.println("time:" + time);
                if (i == 0) {
                    starttime.setText(time);
                } else {
                    endtime.setText(time);
                }
            }

        }, Integer.parseInt(ss[0]), Integer.parseInt(ss[1]), true);
        timePickerDialog.setTitle(R.string.settime);
        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, SURE, timePickerDialog);
        timePickerDialog.setButton2(BACK, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di, int which) {
                timePickerDialog.dismiss();
                if (i == 0) {
                    starttime.setText(s);
                } else {
                    endtime.setText(s);
                }
            }
        });
        timePickerDialog.show();
    }

    /**
     * The date buttons open setDate on their current text, with 0 for start and 1 for end.
     */
    private View.OnClickListener startdateListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            setDate(0, ((TextView) v).getText().toString());
        }
    };
    private View.OnClickListener enddateListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            setDate(1, ((TextView) v).getText().toString());
        }
    };

    // 刷新套餐分组的显示
    private void invalidateView(int position, View view) {
        // Fills the row view from the group at position: its name, contain count, selected count
        // and a grid of its dishes. A null dish list is replaced by an empty one stored back in
        // the group, so the adapter and the size check in saveDish always get a list.
        packageClassifyInfo = packageClassifyInfos.get(position);
        MyGridView gridView = (MyGridView) view.findViewById(R.id.dish_item_grid);
        TextView classifiName = (TextView) view.findViewById(R.id.classify_name);
        TextView dishMax = (TextView) view.findViewById(R.id.dish_max);
        TextView dishOptional = (TextView) view.findViewById(R.id.dish_optional);
        classifiName.setText(packageClassifyInfo.getGroupName());
        dishMax.setText(packageClassifyInfo.getContainNum());
        dishOptional.setText(packageClassifyInfo.getSelectedNum());
        if (packageClassifyInfo.getDishsgp() == null) {
            ArrayList<DishInfo2> dishsgp = new ArrayList<DishInfo2>();
            packageClassifyInfo.setDishsgp(dishsgp);
        }
        GridViewAdapter arrayAdapter = new GridViewAdapter(this, packageClassifyInfo.getDishsgp());
        gridView.setAdapter(arrayAdapter);
    }

    // 套餐分组下菜品名称和份数
    class GridViewAdapter extends BaseAdapter {
        /**
         * Builds a fresh row for every cell and ignores convertView. getItem and getItemId return
         * fixed values, so only positions carry meaning.
         */
        private ArrayList<DishInfo2> dishsgp;
        private Context context;
        private Resources resources;

        public GridViewAdapter(Context context, ArrayList<DishInfo2> dishsgp) {
            super();
            this.dishsgp = dishsgp;
            this.context = context;
            resources = context.getResources();
        }

        @Override
        public int getCount() {
            return dishsgp.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell shows the trimmed dish name followed by "*", then the count. A name "Rice"
            // with count "2" shows "Rice*" and "2" side by side; long names are cut in the middle.
            LinearLayout linearLayout = new LinearLayout(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView dishName = new TextView(context);
            TextView dishNymber = new TextView(context);
            dishName.setText(dishsgp.get(position).getDishName().toString().trim() + "*");
            dishName.setTextSize(15f);
            dishNymber.setText(dishsgp.get(position).getDishNum().trim());

            linearLayout.addView(dishName);
            linearLayout.addView(dishNymber);
            dishName.setSingleLine(true);
            dishName.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
            dishName.setTextColor(resources.getColorStateList(R.color.bule__light_drak));
            linearLayout.setGravity(Gravity.CENTER);
            return linearLayout;
        }
    }

    // 添加配置套餐每组的显示布局
    private void addClassifyView() {

        // Appends one group row to contentLinearLayout. It must be called only together with a
        // matching entry in packageClassifyInfos at the same index.
        final View view = LayoutInflater.from(this).inflate(R.layout.item_package_view, null);
        contentLinearLayout.addView(view);
        final Button editDish = (Button) view.findViewById(R.id.dish_edit_item);
        Button addDishButton = (Button) view.findViewById(R.id.add_dish);
        Button deleteButton = (Button) view.findViewById(R.id.dish_delete);
        addDishButton.setOnClickListener(new OnClickListener() {//添加套餐的按钮（添加菜品到分组中）

            @Override
            public void onClick(View v) {
                // Finds the row index by comparing the button's grandparent with each child, so
                // the buttons must stay two levels below the row root in item_package_view. The
                // group is then sent to AddDishClassidyActivity under request code 10.
                for (int i = 0; i < contentLinearLayout.getChildCount(); i++) {
                    if (v.getParent().getParent().equals(contentLinearLayout.getChildAt(i))) {
                        classifyItemPosition = i;
                    }
                }
                packageClassifyInfo = packageClassifyInfos.get(classifyItemPosition);
                Intent intent = new Intent(AddDishActivity.this, AddDishClassidyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("传递ClassifyInfo", packageClassifyInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10);
            }
        });

        editDish.setOnClickListener(new OnClickListener() {//编辑套餐的按钮

            @Override
            public void onClick(View v) {

                // Opens the name dialog in edit mode for the row that was found.
                for (int i = 0; i < contentLinearLayout.getChildCount(); i++) {
                    if (v.getParent().getParent().equals(contentLinearLayout.getChildAt(i))) {
                        classifyItemPosition = i;
                        addClassifyDialog(false);
                    }
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {//删除套餐按钮

            @Override
            public void onClick(View v) {

                // Removes the list entry at once and lets the handler remove the view at the same
                // index, keeping list and views in step.
                for (int i = 0; i < contentLinearLayout.getChildCount(); i++) {
                    if (v.getParent().getParent().equals(contentLinearLayout.getChildAt(i))) {
                        classifyItemPosition = i;
                        packageClassifyInfos.remove(i);
                        Message message = new Message();
                        message.arg1 = 2;
                        handler.sendMessage(message);
                    }
                }

            }
        });

    }

    // 添加分组
    private void addClassifyDialog(boolean addViewBoolean) {

        // Name dialog for a group. With addViewBoolean true, a new group is proposed, named " 分类"
        // plus the next number (2 existing groups give " 分类3"), with the cursor at the end. With
        // false, the group at classifyItemPosition is edited in place.
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.dialog_add_package_item, null);
        final EditText classifyName = (EditText) view.findViewById(R.id.add_classify_name);
        final Dialog builder = new Dialog(this);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancle = (Button) view.findViewById(R.id.cancle);
        PackageClassifyInfo dishChoose = null;
        if (addViewBoolean) {
            dishChoose = new PackageClassifyInfo();
            int number = packageClassifyInfos.size() + 1;
            classifyName.setText(" 分类" + number);
            classifyName.setSelection((" 分类" + number).length());
        } else {
            dishChoose = packageClassifyInfos.get(classifyItemPosition);
            classifyName.setText(dishChoose.getGroupName());
            classifyName.setSelection(dishChoose.getGroupName().length());
        }
        builder.setCancelable(false);
        builder.setTitle("配置");
        builder.setContentView(view);
        final PackageClassifyInfo info = dishChoose;
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A trimmed empty name shows the hint and leaves the dialog open; outside taps and
                // the back key cannot close it.
                info.setGroupName(classifyName.getText().toString().trim());
                if (StringUtils.isEmpty(info.getGroupName())) {
                    UIUtils.Toast_str(AddDishActivity.this, HINT);
                } else {
                    // A new group is added to the list first. Then a message whose what is the new
                    // size and whose arg1 is 0 makes the handler append and fill the row at size -
                    // 1. An edit only needs a refresh of the current row.
                    if (addViewBoolean) {
                        packageClassifyInfos.add(info);
                        handler.sendEmptyMessageAtTime(packageClassifyInfos.size(), 1000);
                    } else {
                        Message message = new Message();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                    builder.cancel();
                }
            }
        });

        cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends the form to the server and, on success, returns to DishesManagerActivity.
     * addDishDialog holds the loading dialog from onPreExecute to onPostExecute.
     */
    private class AsyncDish extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            addDishDialog = Tools.createLoadingDialog(context, AddDishActivity.this.getResources().getString(R.string.zeng_zai_ti_jiao));
            addDishDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Each image present in its view is saved to a file under Constants.sdroot, and its
            // path is sent. An empty path means no image.
            String mIcon = "";
            if (imageSmall.getDrawable() != null) {
                mIcon = Constants.sdroot + "/icon.png";
                BitmapUtils.savebitmapbyview(imageSmall, mIcon);
            }
            String mbig = "";
            if (imageBig.getDrawable() != null) {
                mbig = Constants.sdroot + "/bigpic.png";
                BitmapUtils.savebitmapbyview(imageBig, mbig);
            }
            // Checkboxes become 1 or 0, except the listed state, which becomes 1 or -1.
            int mistop = istop.isChecked() ? 1 : 0;
            int misoutsell = isoutsell.isChecked() ? 1 : 0;
            int status = isup.isChecked() ? 1 : -1;
            int isdiscount = isDiscount.isChecked() ? 1 : 0;
            int printpass = isPrintPassDish.isChecked() ? 1 : 0;
            int printout = isPrintOutDish.isChecked() ? 1 : 0;
            int specail = isSpecail.isChecked() ? 1 : 0;
            // Packs three flags as bits: discount 1, print out 2, print pass 4. Discount with
            // print pass gives 1 + 0 + 4 = 5, which AsyncDetails splits back with the masks 0x01,
            // 0x02 and 0x04.
            int dp_num = isdiscount + printout * 2 + printpass * 4;

            // Each group is sent as the JSON object parsed from its toString text, all gathered in
            // one array. For an ordinary dish the array is empty.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < packageClassifyInfos.size(); i++) {
                PackageClassifyInfo p = packageClassifyInfos.get(i);
                jsonArray.add(JSON.parseObject(p.toString()));
            }

            String result = "";
            // The rights are checked again here. When neither matches, result stays an empty
            // string.
            if (-1 == dishId && PermissionType.ADD.isGrantedBy(permission.getDish()))

                result = GetData.getInstance().dishadd(params[0], params[1], params[4], orderIndex.getText().toString(), mistop, params[2], mIcon, params[3], status, misoutsell,
                        mbig, dp_num, specail, kitId, unitId, dishAttribute, jsonArray.toString());

            else if (PermissionType.UPDATE.isGrantedBy(permission.getDish())) {
                result = GetData.getInstance().dishmodify(params[0], params[1], dishId, params[4], orderIndex.getText().toString(),

                        mistop, params[2], mIcon, params[3], status, misoutsell, mbig, dp_num, specail, kitId, unitId, dishAttribute, jsonArray.toString());

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (addDishDialog != null) {
                addDishDialog.cancel();
                addDishDialog.dismiss();
                addDishDialog = null;
            }
            try {
                // code 1 means success: the manager screen is brought back with CLEAR_TOP, and
                // this screen is finished. Otherwise the server's msg is shown. A null or
                // unparsable result ends in the catch, which shows the server error toast.
                JSONObject object = JSON.parseObject(result);
                if (object != null && object.getIntValue("code") == 1) {
                    Intent i = new Intent(context, DishesManagerActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    AppManager.getAppManager().finishActivity();
                } else {
                    Toast.makeText(context, object.getString("msg"), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                UIUtils.Toast_ServerException(context);
            }
        }
    }

    // 菜品的计数单位
    private class AsyncUnit extends AsyncTask<Void, Void, ArrayList<UnitInfo>> {

        @Override
        protected void onPreExecute() {

            // dialog2 holds the loading dialog until onPostExecute closes it.
            dialog2 = Tools.createLoadingDialog(context, AddDishActivity.this.getResources().getString(R.string.ishardloading));
            dialog2.show();

            super.onPreExecute();
        }

        @Override
        protected ArrayList<UnitInfo> doInBackground(Void... params) {
            String json = GetData.getInstance().getUnitlist();
            // The shared list is cleared, refilled and returned as is, so spinner positions match
            // the mUnitInfos indexes that unitSelected reads.
            mUnitInfos.clear();// 清楚之前的缓存
            ArrayList<UnitInfo> infoList = (ArrayList<UnitInfo>) JsonUtils.ParseTolist(json, UnitInfo.class);
            if (infoList != null) {
                mUnitInfos.addAll(infoList);
            }
            return mUnitInfos;
        }

        @Override
        protected void onPostExecute(ArrayList<UnitInfo> result) {

            super.onPostExecute(result);

            if (dialog2 != null) {
                dialog2.cancel();
                dialog2.dismiss();
                dialog2 = null;
            }
            // An empty list only shows a toast and leaves the spinner without adapter or listener,
            // so unitId keeps its default 0.
            if (result == null || result.size() == 0) {
                Toast.makeText(context, getResources().getString(R.string.get_data_failed), Toast.LENGTH_SHORT).show();
            } else {
                // The adapter holds the names in list order, so spinner position i is mUnitInfos
                // entry i.
                String[] unitStr = new String[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    unitStr[i] = result.get(i).getName();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.my_spinner, unitStr);
                adapter.setDropDownViewResource(R.layout.order_list_type);
                addDishUnitSpinner.setAdapter(adapter);
                addDishUnitSpinner.setOnItemSelectedListener(unitSelected);
            }
        }

    }

    // 厨房
    private class AsyncKitchen extends AsyncTask<Void, Void, ArrayList<KitchenInfo>> {

        @Override
        protected void onPreExecute() {

            // dialog1 holds the loading dialog until onPostExecute closes it.
            dialog1 = Tools.createLoadingDialog(context, AddDishActivity.this.getResources().getString(R.string.ishardloading));
            dialog1.show();

            super.onPreExecute();
        }

        @Override
        protected ArrayList<KitchenInfo> doInBackground(Void... params) {
            ArrayList<KitchenInfo> result = null;
            String json = GetData.getInstance().getkitchenlist();
            // Kitchens whose kid is -2, -3 or -4 are left out. A null parse gives an empty list,
            // which onPostExecute reports as a failed load.
            mKitchenInfos.clear();// 清楚之前的缓存
            ArrayList<KitchenInfo> infoList = (ArrayList<KitchenInfo>) JsonUtils.ParseTolist(json, KitchenInfo.class);
            if (infoList != null) {
                for (int i = 0; i < infoList.size(); i++) {
                    if (infoList.get(i).getKid() != -2 && infoList.get(i).getKid() != -3 && infoList.get(i).getKid() != -4) {
                        mKitchenInfos.add(infoList.get(i));
                    }
                }
                result = mKitchenInfos;
            } else {
                result = new ArrayList<KitchenInfo>();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<KitchenInfo> result) {

            super.onPostExecute(result);

            if (dialog1 != null) {
                dialog1.cancel();
                dialog1.dismiss();
                dialog1 = null;
            }
            if (result == null || result.size() == 0) {
                Toast.makeText(context, getResources().getString(R.string.get_data_failed), Toast.LENGTH_SHORT).show();
            } else {
                // The adapter is built from the filtered list, so spinner positions match
                // mKitchenInfos as kitchenSelected expects.
                String[] kitStr = new String[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    kitStr[i] = result.get(i).getName();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.my_spinner, kitStr);
                adapter.setDropDownViewResource(R.layout.order_list_type);
                addDishKitSpinner.setAdapter(adapter);
                addDishKitSpinner.setOnItemSelectedListener(kitchenSelected);
            }
        }

    }

    // 菜品类别
    private class AsyncDishcatelist extends AsyncTask<Void, Void, ArrayList<Dishcate>> {

        @Override
        protected ArrayList<Dishcate> doInBackground(Void... params) {
            // A parse error is only logged and leaves result null, which onPostExecute treats as
            // no categories.
            ArrayList<Dishcate> result = null;
            String json = GetData.getInstance().dishcatelist();
            try {
                result = (ArrayList<Dishcate>) JsonUtils.ParseTolist(json, Dishcate.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Dishcate> result) {

            // With no categories the area is emptied. saveDish then refuses to save, because at least
            // one category is required.
            if (result == null || result.size() == 0) {// 接口没返回数据
                cbs.clear();// 清空界面数据
                dishcates.removeAllViews();
            } else {
                // Lays out rows of three in the same way as Initkouwei: 5 categories give 5 / 3 =
                // 1 and, since 5 > 3, two rows, the second holding two boxes.
                LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(UIUtils.metrics.widthPixels / 3 - 5, LayoutParams.WRAP_CONTENT);
                lP.setMargins(5, 1, 5, 1);
                int size = result.size();
                int count = size / 3;
                if (size > count * 3) {
                    count++;
                }

                LinearLayout.LayoutParams lh = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                for (int h = 0; h < count; h++) {
                    LinearLayout lhLayout = new LinearLayout(context);
                    lhLayout.setOrientation(LinearLayout.HORIZONTAL);
                    lhLayout.setLayoutParams(lh);
                    for (int i = 0; i < 3; i++) {

                        int index = i + h * 3;
                        if (index >= size)
                            break;

                        CheckBox cb = new CheckBox(context);
                        cb.setLayoutParams(lP);
                        Dishcate dishcate = result.get(h * 3 + i);
                        cb.setText(dishcate.getDishCname());
                        cb.setGravity(android.view.Gravity.LEFT | Gravity.CENTER);

                        //在添加菜品弹窗中，选择了一个菜品类别（当前菜品属于哪个类别）
                        cb.setTag(dishcate.getDishCId());

                        cbs.add(cb);
                        lhLayout.addView(cb);
                    }
                    dishcates.addView(lhLayout);
                }
            }
        }

    }

    // 设置限时特价
    private class AsyncTimePrice extends AsyncTask<String, Void, String> {
        /**
         * id is the dish id taken from the button tag, and price is the new price text.
         */
        private String id;
        private String price;

        public AsyncTimePrice(String _id, String _price) {
            id = _id;
            price = _price;
        }

        @Override
        protected String doInBackground(String... params) {
            // params are start time, end time, start date and end date, in that order.
            return GetData.getInstance().settimeprice(id, price, params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject object = JSON.parseObject(result);
                // On code 1 the details reload, so minfo and the next opening of the dialog show
                // the new price. The server msg is shown either way. Clearing the field afterwards
                // lets onClick start another request.
                if (1 == object.getIntValue("code")) {
                    new AsyncDetails().execute();
                }
                UIUtils.Toast_str(context, object.getString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
                UIUtils.Json_exception(context);
            }
            asyncTimePrice = null;
        }
    }

    // 清除限时特价
    private class AsyncClearTimePrice extends AsyncTask<String, Void, String> {
        /**
         * Has the same shape as AsyncTimePrice but calls settimeprice1. onClick passes "0" and
         * empty strings.
         */
        private String id;
        private String price;

        public AsyncClearTimePrice(String _id, String _price) {
            id = _id;
            price = _price;
        }

        @Override
        protected String doInBackground(String... params) {
            return GetData.getInstance().settimeprice1(id, price, params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject object = JSON.parseObject(result);
                if (1 == object.getIntValue("code")) {
                    new AsyncDetails().execute();
                }
                UIUtils.Toast_str(context, object.getString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
                UIUtils.Json_exception(context);
            }
            asyncClearTimePrice = null;
        }
    }

    //查看菜品的信息，用于变化的时候，传递菜品id
    private class AsyncDetails extends AsyncTask<Void, Void, String> {
        /**
         * Created in the constructor on the main thread, and dismissed in onPostExecute only if it
         * is showing.
         */
        private ProgressDialog pdDialog;

        public AsyncDetails() {
            pdDialog = ToolsUtils.createProgressDialog(context, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Asks for the details of dishId, which is -1 in add mode.
            return GetData.getInstance().dishdetail(dishId);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pdDialog.isShowing()) {
                pdDialog.dismiss();
            }
            try {
                JSONObject object = JSON.parseObject(result);
                if (1 == object.getIntValue("code")) {

                    JSONObject obj = object.getJSONObject("result");
                    minfo = JSON.parseObject(obj.toJSONString(), DishDetailInfo.class);
                    // Each group posts a message with what i + 1 and arg1 0, so the handler
                    // appends one view per group in list order, after the views of an earlier
                    // load are removed. packageClassifyInfos is replaced by the server list.
                    if (minfo.getGp() != null) {//如果有套餐
                        contentLinearLayout.removeAllViews();
                        packageClassifyInfos = minfo.getGp();
                        for (int i = 0; i < packageClassifyInfos.size(); i++) {
                            packageClassifyInfo = packageClassifyInfos.get(i);
                            Message message = new Message();
                            message.what = i + 1;
                            handler.sendMessage(message);
                        }
                    }

                    if (minfo != null) {
                        name.setText(minfo.getMenuName());
                        // An original price of 0 leaves the price field empty instead of showing
                        // 0.
                        if (minfo.getOriginalprice() == 0) {
                            price.setText(null);
                        } else {
                            price.setText(String.valueOf(minfo.getOriginalprice()));
                        }
                        // isTop is text parsed as an int, and any nonzero value checks the box.
                        istop.setChecked(Integer.parseInt(minfo.getIsTop()) != 0);
                        // Splits the flags packed by AsyncDish: 5 checks discount (5 & 1 = 1) and
                        // print pass (5 & 4 = 4) but not print out (5 & 2 = 0).
                        isDiscount.setChecked((minfo.getIsDiscount() & 0x01) == 1);
                        isPrintOutDish.setChecked((minfo.getIsDiscount() & 0x02) == 2);
                        isPrintPassDish.setChecked((minfo.getIsDiscount() & 0x04) == 4);
                        isSpecail.setChecked(minfo.getIsSpecial() != 0);
                        // Each spinner selects the entry whose id matches. If its list is empty or
                        // has no match, the current selection stays.
                        for (int i = 0; i < mKitchenInfos.size(); i++) {
                            if (minfo.getKid() == mKitchenInfos.get(i).getKid()) {
                                addDishKitSpinner.setSelection(i);
                                break;
                            }
                        }
                        for (int i = 0; i < mUnitInfos.size(); i++) {
                            if (minfo.getUnit() == mUnitInfos.get(i).getCode()) {
                                addDishUnitSpinner.setSelection(i);
                                break;
                            }
                        }
                        orderIndex.setText(minfo.getOrderIndex());
                        Log.i("---", minfo.getOrderIndex());
                        num.setText(minfo.getAmount());
                        // State and outsell are compared as the text "1".
                        if (minfo.getState().equals(Integer.toString(1))) {
                            isup.setChecked(true);
                        } else {
                            isup.setChecked(false);
                        }
                        if (minfo.getIsOutsell().equals(Integer.toString(1))) {
                            isoutsell.setChecked(true);
                        } else {
                            isoutsell.setChecked(false);
                        }
                        int msize = cbs.size();
                        for (Dishcate dishcate : minfo.getCategory()) {
                            for (int i = 0; i < msize; i++) {
                                CheckBox checkBox = cbs.get(i);
                                if (dishcate.getDishCId().equals(checkBox.getTag().toString()))
                                    checkBox.setChecked(true);
                                else
                                    break;
                            }
                        }
                        if (minfo.getTastes() != null && minfo.getTastes().size() > 0) {

                            // A taste box is checked when its tag text equals the taste id written
                            // as text.
                            for (CheckBox cb : kous) {
                                for (Dishtastes d : minfo.getTastes()) {
                                    if (cb.getTag().toString().equals(Integer.toString(d.getTasteId())))
                                        cb.setChecked(true);
                                }
                            }

                        }

                        // Images load asynchronously into their views, the small one with m and
                        // 140 and the big one with m * 2 and 250, where m is a third of the screen
                        // width less 10. Each callback also gets the hint text of its view.
                        int m = UIUtils.metrics.widthPixels / 3 - 10;
                        CallbackImpl callback = new CallbackImpl(imageSmall, checkIcon);
                        AsyncImageLoader.GetInstance().loadbitmap(minfo.getPicurl(), m, 140, callback);

                        CallbackImpl bigcallback = new CallbackImpl(imageBig, bigText);
                        AsyncImageLoader.GetInstance().loadbitmap(minfo.getBigpicurl(), m * 2, 250, bigcallback);

                        // Categories are checked again from the raw "category" array, by integer
                        // id, through setChecked.
                        JSONArray categorys = obj.getJSONArray("category");
                        int size = categorys.size();
                        for (int i = 0; i < size; i++) {
                            JSONObject category = categorys.getJSONObject(i);
                            int id = category.getIntValue("dishCId");
                            setChecked(id);
                        }

                    }
                }
            } catch (Exception e) {
                // A failure at any step is only logged. Fields set before it keep their new
                // values.
                e.printStackTrace();
            }

        }
    }

    // 获取菜品的口味
    private class AsyncGetTastes extends AsyncTask<Void, Void, String> {
        private ProgressDialog pdDialog;

        public AsyncGetTastes() {
            pdDialog = ToolsUtils.createProgressDialog(context, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            return GetData.getInstance().dishtastes();
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed as soon as any result arrives.
            pdDialog.dismiss();
            try {
                JSONObject object = JSON.parseObject(result);
                // tasteList is replaced and the taste grid rebuilt. A failed parse keeps the old
                // list and shows a toast.
                tasteList = JSON.parseArray(object.getJSONArray("result").toJSONString(), Dishtastes.class);
                Initkouwei();
            } catch (Exception e) {
                e.printStackTrace();
                UIUtils.Toast(context, R.string.get_data_failed);
            }
        }
    }

}
