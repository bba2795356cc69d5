/*
 * Holds the server addresses, storage keys and shared session values that the rest of the app
 * reads. Every endpoint is built from one base address, which is taken from the boss.server system
 * property when that property is set. Paths are grouped under three API prefixes. Keys used for
 * saved preferences and for passing values between screens sit beside the endpoints. Mutable
 * static fields hold the logged-in session, and HTTPutils reads them on every request.
 * Create_CaChe prepares the app's folders on external storage.
 */
package com.evsaria.internet;

import android.os.Environment;

import java.io.File;

/**
 * Only static members; nothing here is instantiated.
 */
public class Constants {
    /**
     * The base must end with a slash, because the prefixes below are appended with no separator.
     * For example, base plus "api/3.0/boss/" plus "login.ashx" forms the login address.
     */
    public static final String IP = System.getProperty("boss.server", "http://api.boss-service.example/");
    /**
     * The unversioned prefix, shared by the older staff, desk, dish, order and terminal endpoints.
     */
    private final static String API = IP + "api/boss/";

    /**
     * Versioned prefixes. The same file name can exist under more than one prefix: orderlist.ashx
     * under API gives orderlist, and under API2 gives orderlistfortake.
     */
    private final static String API2 = IP + "api/2.0/boss/";
    private final static String API3 = IP + "api/3.0/boss/";

    /**********************************仓库管理**********************************************/
    /**
     * boss端获取商品单位
     */
    public static final String gettUnitlist = API + "/GetUnitList.ashx";
    /**
     * boss端获取新商品类型列表
     */
    public static final String getGoodTypelist = API2 + "goodsClass.ashx";
    /**
     * boss端获取规格商品列表
     */
    public static final String getGoodNormslist = API2 + "goodsNorm.ashx";

    /**
     * boss端获取商品列表
     */
    public static final String getGoodslist = API2 + "goods.ashx";

    /**
     * boss端获取原辅料列表
     */
    public static final String getStockGoodsList = API2 + "getGoodsList.ashx";


    /**
     * boss端获取厨房列表
     */
    public static final String getkitchenlist = API2 + "getkitchenlist.ashx";

    /**
     * 出入库配置单个数据的传递标签
     */
    public static final String COME_OR_OUT_STOREHOUSE_CONFIGURE = "出入库配置单个数据";

    /**
     * boss端通过订单号获取订单信息
     */
    public static final String GET_ORDER_2D_LIST = API2 + "GetOrderCodeTypeInfo.ashx";

    /**
     * boss端入库配置
     */
    public static final String operatreComeOrOutConfigure = API2 + "stocktypeedit.ashx";

    /**
     * boss端入库
     */
    public static final String storeHourse = API2 + "Instorehouse.ashx";

    /**
     * boss端入库单据管理
     */
    public static final String billInOutManger = API2 + "BillInOutManger.ashx";
    /**
     * boss端入库单据详情
     */
    public static final String billInOutOrderDetail = API2 + "BillInOutOrderdetail.ashx";
    /**
     * boss端入库单据订单设置
     */
    public static final String billInOutOrderSet = API2 + "BillInOutOrderSet.ashx";
    /**
     * boss端入库(出库)操作凭证
     */
    public static final String operatreVoucher = API2 + "Instock.ashx";
    /**
     * boss端权限设置
     */
    public static final String permissionsSet = API2 + "permissionsSet.ashx";

    /**
     * boss端更新状态
     */
    public static final String UPDATE_STATE = API2 + "UpdateSategetDishInfo.ashx";



    /**********************************仓库管理**********************************************/

    /**
     * boss门店登录接口
     */
    public static final String login = API3 + "login.ashx";


    /**
     * boss端获取桌台列表
     */
    public static final String getdeskslist = API + "getdeskslist.ashx";

    /**
     * 配置预点菜
     */
    public static final String settimeprice = IP + "/api/food/settimeprice.ashx";

    /**
     * type=1 获取支付宝合作商户id type=2 获取微信合作商户id
     */
    public static final String getPayID = IP + "api/cate/getPayId.ashx";

    /**
     * boss端获取员工信息
     */
    public static final String stafflist = API + "stafflist.ashx";

    /**
     * boss端员工修改
     */
    public static final String staffmodify = API + "staffmodify.ashx";

    /**
     * boss端员工增加
     */
    public static final String staffadd = API + "staffadd.ashx";

    /**
     * boss端删除员工
     */

    public static final String staffdelete = API + "staffdelete.ashx";

    /**
     * boss端获取桌台
     */
    public static final String getdesks = API + "getdesks.ashx";
    /**
     * boss端桌台修改删除
     */
    public static final String updateordeletedesks = API + "updateordeletedesks.ashx";
    /**
     * boss端桌台增加
     */
    public static final String adddesks = API + "AddTableInfor.ashx";
    /**
     * boss端获取菜系标签
     */
    public static final String dishcatelist = API + "dishcatelist.ashx";
    /**
     * boss端新增菜品
     */
    public static final String dishadd = API + "dishadd.ashx";
    /**
     * boss端获取菜品列表
     */
    public static final String dishlist = API + "dishlist.ashx";
    /**
     * boss端获取菜品详情
     */
    public static final String dishdetail = API + "dishdetail.ashx";
    /**
     * boss端菜品修改
     */
    public static final String dishmodify = API + "dishmodify.ashx";
    /**
     * boss端菜品删除
     */
    public static final String dishdelete = API + "dishdelete.ashx";
    /**
     * boss端设备列表
     */
    public static final String terminallist = API + "terminallist.ashx";
    /**
     * boss端设备绑定
     */
    public static final String terminalbind = API2 + "terminalbind.ashx";
    /**
     * boss端桌台清空
     */
    public static final String dishclear = API + "dishclear.ashx";
    /**
     * boss端会员列表
     */
    public static final String getmemberlist = API + "MemberConsumption.ashx";

    /**
     * boss端获取口味列表
     */
    public static final String dishtastes = API + "dishtastes.ashx";

    /**
     * boss端管理口味数据
     */
    public static final String addupdatedeletetaste = API + "addupdatedeletetaste.ashx";

    /**
     * boss端管理菜系标签
     */
    public static final String addupdatedeletecalss = API + "addupdatedeletecalss.ashx";
    /**
     * boss端管理厨房
     */
    public static final String addupdatedeletekitchen = API2 + "addupdatedeletekitchen.ashx";

    /**
     * boss端获取订单列表
     */
    public static final String orderlist = API + "orderlist.ashx";

    /**
     * boss端获取订单列表  外带订单
     */
    public static final String orderlistfortake = API2 + "orderlist.ashx";

    /**
     * boss端获取订单详情
     */
    public static final String orderdetail = API + "orderdetail.ashx";

    /**
     * boss端获取订单详情新接口
     */
    public static final String orderdetailnew = API2 + "getOrderInfoforOrderCode.ashx";

    /**
     * boss端获取商户信息
     */
    public static final String getRestaurantInfo = API + "getRestaurantInfo.ashx";
    /**
     * boss端终端管理
     */
    public static final String terminalmanage = API + "terminalmanage.ashx";

    /**
     * 营业汇总
     */
    public static final String businessSummary = API + "businessSummary.ashx";



    /**
     * 会员绑定的id
     */
    public static final String SUPPLIERID = "supplierId";
    /**
     * 配置文件存放数据的标签
     */
    public static final String SP_NAME = "booskeepersp";
    /**
     * adminId的标签
     */
    public static final String ADMINID = "adminId";
    /**
     * 用户名的标签
     */
    public static final String USERNAME = "username";
    /**
     * 用户密码的标签
     */
    public static final String USERPWD = "userpwd";
    /**
     * 是否已登录的标签
     */
    public static final String ISLOGINED = "islogined";
    /**
     * 时间拼接用到的空格
     */
    public static final String TIMEKONGGE = " ";
    /**
     * 营业统计报表页面
     */
    public static final String BUNIESS_TOTAL = IP + "report/app/report_business.html?";
    /**
     * 菜品销售统计报表页面
     */
    public static final String DISH_SALE_TOTAL = IP + "report/app/foodstatistics.html?";
    /**
     * 库存统计报表页面
     */
    public static final String STOCK_TOTAL = IP + "report/app/StockStatistics.html?";
    /**
     * 异常统计报表页面
     */
    public static final String EXCEPTION_TOTAL = IP + "report/app/AbnormalStatistics.html?";
    /**
     * 记住密码的标签
     */
    public static final String REMENBERPWD = "记住密码";
    /**
     * 注销的标签
     */
    public static final String ISCANCELLATION = "注销";
    /**
     * 自动登陆的标签
     */
    public static final String AUTOLOGIN = "自动登录";
    /**
     * 记录上次更新时间
     */
    public static final String LASTTIME = "上次更新时间";
    /**
     * 记录上次清空图片的时间
     */
    public static final String LASTCLEARTIME = "记录上次清空图片的时间";
    /**
     * 账户身份标识
     */
    public static final String MANAGERID = "managerId";
    /**
     * 餐厅标识
     */
    public static final String RESTAURANTID = "restaurantId";
    /**
     * 订单详情id的传递标签
     */
    public static final String ORDERID = "订单详情id";
    /**
     * 员工详情的传递标签
     */
    public static final String STAFFIFNO = "员工详情";
    /**
     * 订单类型的传递标签
     */
    public static final String ORDERTYPE = "订单详情ordertype";
    /**
     * 设备详情的传递标签
     */
    public static final String TERMINALINFO = "设备详情";
    /**
     * 刷新广播
     */
    public static final String ACTION_REFRESH = "android.action.refresh";
    /**
     * 菜品详情入口标记位
     */
    public static final String TAG_DISHID = "传递dishid";
    /**
     * 外卖入口标记位  配置预点菜
     */
    public static final String TAKING_ORDER_MODEL = "model";
    /**
     * 菜品详情入口标记位
     */
    public static final String TAG_DISHINFO = "传递dishInfo";
    /**
     * 菜品详情入口标记位
     */
    public static final String TAG_DISHATTRIBUTE = "传递dishAttribute";
    /**
     * 菜品详情入口标记位
     */
    public static final String TAG_DISHCLASSIFYINFO = "传递ClassifyInfo";
    /**
     * 反馈页面
     */
    public static final String fackback = IP + "faceback.aspx";
    /**
     * 每页请求的数量
     */
    public static final int pageSize = 18;
    /**
     * 为2时请求头带上restaurantId
     */
    public static int isStore;
    /**
     * Session values start empty or false and are filled in at runtime. Until then, requests carry
     * empty restaurantId and managerId values.
     */
    public static String merid = "";
    public static boolean isshow = true;
    public static long lasttime = 0;
    public static int internetstate = 1;
    /**
     * Read by HTTPutils.excutePost, which adds it to every request body as managerId.
     */
    public static String managerId = "";
    public static String username = "";
    public static String userpwd = "";
    /**
     * Read by HTTPutils. It goes in the form body from excutePost and excutePostorder, in the
     * header set when isStore is 2, and in the header set of uploadFiles.
     */
    public static String restaurantId = "";
    public static String restaurantName = "";
    public static String adminId = "";
    public static String supplierId = "";// 会员绑定
    /**
     * A plain static flag, so it survives only as long as the process. Any value that must persist
     * is saved under the ISLOGINED key instead.
     */
    public static boolean islogined = false;
    public static boolean business = false;
    public static final String web = IP + "report/b_report.html";

    /**
     * Records in CheckSD whether external storage is mounted, then creates the root folder and its
     * Icon and Temp subfolders when they are missing. The paths are fixed at class initialisation,
     * so they are ready before this runs, even though they are declared below it.
     */
    public static void Create_CaChe() {
        CheckSD = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // 检测cache目录是否存在，不存在则创建
        File cacheFile = new File(sdroot);
        if (!cacheFile.exists()) {
            // mkdirs is used so that any missing parent of the root is created too.
            cacheFile.mkdirs();
        }
        File iconFile = new File(Icon);
        if (!iconFile.exists()) {
            // mkdir creates only the last folder, so it depends on the root folder created just
            // above.
            iconFile.mkdir();
        }

        File tempFile = new File(Temp);
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
    }

    /**
     * Evaluated once when the class initialises, from the external storage directory at that
     * moment. Icon and Temp are derived from it.
     */
    public static final String sdroot = Environment
            .getExternalStorageDirectory()
            + "/BoosKeeper";
    public static final String Icon = sdroot + "/Icon";
    public static final String Temp = sdroot + "/Temp";

    /**
     * Stays false until Create_CaChe has run.
     */
    public static boolean CheckSD = false;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Constants() {

    }

}
