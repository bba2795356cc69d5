/*
 * Turns server JSON replies into app entities with fastjson. Most parsers expect an envelope whose
 * integer code is 1 on success and whose result holds the payload; any other code yields an empty
 * list or null. Exceptions are caught and printed, so callers get null or a partial result rather
 * than a throw. The exception is jsonToPermission, which converts already-bound permission fields
 * and lets parse errors propagate.
 */
package com.evsaria.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsaria.entitys.DishesInfo;
import com.evsaria.entitys.OrderDetailsInfo;
import com.evsaria.entitys.Permission;
import com.evsaria.entitys.ShopListInfos;
import com.evsaria.entitys.TakingOrderDetailsInfo;
import com.evsaria.entitys.TerminalInfo;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    private JsonUtils() {

    }

    /**
     * Builds one DishesInfo per result element, mapping server keys by hand; a dtid of -1 leaves
     * each dish's dtid unset. The try wraps the whole loop, so an error on one element returns
     * only the dishes added before it.
     */
    public static ArrayList<DishesInfo> ParseDishlist(String json, int dtid) {
        ArrayList<DishesInfo> dishes = new ArrayList<DishesInfo>();
        try {
            JSONObject jobj = JSON.parseObject(json);
            // getIntValue yields 0 for a missing code, so a reply without one is treated as a
            // failure and returns the empty list.
            if (1 == jobj.getIntValue("code")) {
                JSONArray arra = jobj.getJSONArray("result");
                int size = arra.size();
                for (int i = 0; i < size; i++) {
                    DishesInfo d = new DishesInfo();
                    JSONObject obj = arra.getJSONObject(i);
                    d.setId(obj.getIntValue("menuId"));
                    d.setDishAttribute(obj.getIntValue("dishAttribute"));
                    d.setName(obj.getString("menuName"));
                    d.setIcon(obj.getString("picurl"));
                    d.setPrice(obj.getDouble("price"));
                    d.setRemark(obj.getString("remark"));
                    d.setOldprice(obj.getDouble("originalprice"));
                    String countString = obj.getString("amount");
                    // An empty amount string is stored as -1. A missing amount gives null here,
                    // and the equals call then throws and ends the loop.
                    if (countString.equals("")) {
                        d.setOver(-1);
                    } else {
                        d.setOver(Integer.parseInt(countString));
                    }
                    if (dtid != -1) {
                        d.setDtid(dtid);
                    }
                    dishes.add(d);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dishes;
    }

    public static OrderDetailsInfo ParseOrderDetails(String json) {
        OrderDetailsInfo oDetails = null;
        try {
            JSONObject object = JSON.parseObject(json);
            if (1 == object.getIntValue("code")) {
                JSONObject object2 = object.getJSONObject("result");
                // The result object is written back to text and bound to OrderDetailsInfo by field
                // name. oDetails stays null when code is not 1.
                oDetails = JSON.parseObject(object2.toString(), OrderDetailsInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oDetails;
    }
    public static TakingOrderDetailsInfo ParseTakingOrderDetails(String json)
    {
        TakingOrderDetailsInfo takingOrderDetailsInfo=null;
        try {
            // The whole reply is bound directly, with no code check. A null json throws here, and
            // the method then returns null.
            Log.i("json---",json.toString());
            takingOrderDetailsInfo=JSON.parseObject(json, TakingOrderDetailsInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return takingOrderDetailsInfo;
    }


    /**
     * Generic form of the envelope parse. It returns null when code is not 1, when result is
     * absent or on any error, and an empty list for an empty result array.
     */
    public static <T> List<T> ParseTolist(String json, Class<T> mClass) {
        try {
            JSONObject object = JSON.parseObject(json);
            if (1 == object.getIntValue("code")) {

                JSONArray arr = object.getJSONArray("result");
                if (arr != null) {
                    return JSON.parseArray(arr.toString(), mClass);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<TerminalInfo> ParseToTerminalInfolist(String json) {
        List<TerminalInfo> list = null;
        try {
            JSONObject object = JSON.parseObject(json);
            if (1 == object.getIntValue("code")) {
                JSONArray arr = object.getJSONArray("result");
                // A missing result returns null. A reply whose code is not 1 also returns null,
                // because list is never assigned.
                if (arr == null) {
                    return null;
                }
                TerminalInfo tinfo;
                int len;
                len = arr.size();
                // Sized to the array length, since exactly one TerminalInfo is added per element.
                list = new ArrayList<TerminalInfo>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject ob = arr.getJSONObject(i);
                    tinfo = new TerminalInfo();
                    tinfo.setTerminalId(ob.getIntValue("terminalId"));
                    tinfo.setName(ob.getString("name"));
                    tinfo.setState(ob.getIntValue("state"));
                    tinfo.setTerminaCode(ob.getString("terminaCode"));
                    tinfo.setEvsariaType(ob.getString("evsariaType"));
                    tinfo.setkType(ob.getString("kType"));
                    tinfo.setMark(ob.getString("mark"));
                    tinfo.setIsHost(ob.getIntValue("isHost"));
                    tinfo.setPrinterPortName(ob.getString("printerPortName"));
                    tinfo.setPrinterType(ob.getIntValue("printerType"));
                    tinfo.setPrinterModel(ob.getIntValue("printerModel"));
                    list.add(tinfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Expects a bare JSON array with no envelope and returns null when parsing fails.
     */
    public static List<?> StringParseTolist(String jsonArrayStr, Class<?> mClass) {

        List<?> list = null;
        try {
            list = JSON.parseArray(jsonArrayStr, mClass);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return list;
    }

    /**
     * Follows the same steps as ParseTolist but takes a wildcard class and returns a wildcard
     * list.
     */
    public static List<?> ParseToObject(String json, Class<?> mClass) {
        try {
            JSONObject object = JSON.parseObject(json);
            if (1 == object.getIntValue("code")) {

                JSONArray arr = object.getJSONArray("result");
                if (arr != null) {
                    return JSON.parseArray(arr.toString(), mClass);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every AppCode field must hold an integer string. trim lets surrounding spaces pass, but an
     * empty, non-numeric or null field throws out of this method, since nothing is caught.
     */
    public static Permission jsonToPermission(ShopListInfos.AppCode appCode) {
        Permission permission = new Permission();
        permission.setShop(Integer.parseInt(appCode.shop.trim()));
        permission.setDish(Integer.parseInt(appCode.dish.trim()));
        permission.setTaste(Integer.parseInt(appCode.taste.trim()));
        permission.setDishType(Integer.parseInt(appCode.dishType.trim()));
        permission.setTerminal(Integer.parseInt(appCode.terminal.trim()));
        permission.setEmployee(Integer.parseInt(appCode.employee.trim()));
        permission.setDataCount(Integer.parseInt(appCode.dataCount.trim()));
        permission.setOrder_record(Integer.parseInt(appCode.order_record.trim()));
        permission.setBusiness_count(Integer.parseInt(appCode.business_count.trim()));
        permission.setTake_detail(Integer.parseInt(appCode.take_detail.trim()));
        permission.setStore(Integer.parseInt(appCode.store.trim()));
        permission.setKitchen(Integer.parseInt(appCode.kitchen.trim()));
        permission.setDesk(Integer.parseInt(appCode.desk.trim()));
        permission.setScan_dish(Integer.parseInt(appCode.scan_dish.trim()));

        Log.i("json", JSON.toJSONString(permission));
        return permission;

    }
}
