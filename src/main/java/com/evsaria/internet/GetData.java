/*
 * Wraps each back-office server call of the app, covering dishes, orders, terminals, staff, desks,
 * kitchens, settings, stock and QR-code orders, in one method that returns the server's reply as a
 * String. Every method follows the same sequence: take the current time once, pick an endpoint URL
 * from Constants, cut the command name out of that URL, sign it with getSig, collect form fields,
 * and hand URL, fields, time and signature to an HTTPutils singleton. The shared SimpleDateFormat
 * and the private constant key are the only state besides the singleton itself. Dish add and edit
 * send multipart parts because they may carry image files, login goes through
 * HTTPutils.memberlogin, and order lists go through excutePostorder.
 */
package com.evsaria.internet;

import android.util.Log;

import com.evsaria.async.MD5;
import com.evsaria.entitys.ComeOrOutStorehouseConfigure;
import com.evsaria.entitys.DeskInfo;
import com.evsaria.entitys.DishTypeInfo;
import com.evsaria.entitys.Goods2DInfo;
import com.evsaria.entitys.GoodsInfo;
import com.evsaria.entitys.GoodsNormsInfo;
import com.evsaria.entitys.GoodsTypeInfo;
import com.evsaria.entitys.KitchenInfo;
import com.evsaria.entitys.ShopSetItemInfo;
import com.evsaria.entitys.StoreHouseInfo;
import com.evsaria.entitys.TasteInfo;
import com.evsaria.entitys.VoucherInfo;
import com.evsaria.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.message.BasicNameValuePair;

public class GetData {

	/**
	 * Pattern letters give month, minute, year, second, day of month and hour in that order, so
	 * every formatted timestamp is 14 digits. This one instance is shared by every call made
	 * through the singleton.
	 */
	private final SimpleDateFormat sdf=new SimpleDateFormat("MMmmyyyyssddHH");
	/**
	 * Mixed into every signature between the command name and the timestamp. In the code shown it
	 * is never added to a parameter list, so it travels only inside the hash.
	 */
	private static final String seckey="YOUR_SECRET_KEY";
	
	/**
	 * Created lazily by getInstance and then reused, so sdf is shared by every caller.
	 */
	private static GetData instance = null;
	/**
	 * Private so instances can only come from getInstance.
	 */
	private GetData() {
		
	}
	
	/**
	 * Returns the text between the last '/' and the last '.', so a URL ending in
	 * "/api/dishlist.do" yields "dishlist". When there is no '/', lastIndexOf gives -1 and the cut
	 * starts at index 0. When there is no '.', or the last '.' comes before the last '/',
	 * substring throws StringIndexOutOfBoundsException.
	 */
	private String getcmd(String url){
		return url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."));
	}
	
	
	/**
	 * Builds the signature from cmd, then seckey, then strtime, and trims the MD5 result. Callers
	 * pass the same timenow to HTTPutils, so the signature and the time sent with it come from one
	 * instant.
	 */
	private String getSig(String cmd,String strtime){
		//cmd+seckey+timenow
		return MD5.getMD5(cmd+seckey+strtime).trim();
	}
	
	/**
	 * Formats the epoch milliseconds through the shared sdf, which uses the device's default time
	 * zone.
	 */
	private String timeFormat(long timenow){
		return sdf.format(timenow);
	}
	
	/**
	 * 菜品列表
	 * @param dishCId 分类id
	 * @param pageIndex 当前页（第一页传1）
	 */
	public String dishlist(int dishCId,int pageIndex){
		// Read once and used for both the signature text and the timenow argument. A second call
		// to currentTimeMillis could fall in another second and leave the two out of step.
		long timenow=System.currentTimeMillis();
		String urls=Constants.dishlist;
		// The command is taken from the URL chosen on the previous line. Changing the URL
		// therefore also changes what gets signed.
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("dishCId", Integer.toString(dishCId)));
		paramList.add(new BasicNameValuePair("pageIndex", Integer.toString(pageIndex)));
		// Page size is fixed at 100 here, while orderlist takes it from Constants.pageSize.
		paramList.add(new BasicNameValuePair("pageSize", Integer.toString(100)));
		return HTTPutils.getInstance().excutePost(urls, paramList, timenow,sig);
	}
	
	/**
	 * 订单列表
	 * @param orderType 订单状态（0：已接单(没有制定厨房)；1：未接单（没有制定厨房）；2：制菜；3：完成；4：制定厨房；）
	 * @param pageIndex 当前页（第一页传1）
	 * @return
	 */
	public String orderlist(int orderType,int status,int pageIndex){
		// The Javadoc does not mention status. It is sent as its own field next to orderType.
		long timenow=System.currentTimeMillis();
		String urls=Constants.orderlist;
		// Only orderType 2 switches to the take-order endpoint. Because cmd is derived after this
		// switch, the signature follows the new URL. For example, orderType 2 signs the command
		// name of Constants.orderlistfortake, while 0, 1, 3 and 4 sign that of
		// Constants.orderlist.
		if (orderType==2) {
			urls=Constants.orderlistfortake;
		}
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("orderType", Integer.toString(orderType)));
		paramList.add(new BasicNameValuePair("pageIndex", Integer.toString(pageIndex)));
		paramList.add(new BasicNameValuePair("status", Integer.toString(status)));
		paramList.add(new BasicNameValuePair("pageSize", Integer.toString(Constants.pageSize)));
		// The manager id comes from shared Constants, so it must already be set, typically after
		// login, before this is called.
		paramList.add(new BasicNameValuePair("managerId", Constants.managerId));
		// Order lists use excutePostorder rather than the excutePost path that most other methods
		// use.
		return HTTPutils.getInstance().excutePostorder(urls, paramList, timenow,sig);
	}
	
	
	/**
	 * 分类列表
	 */
	public String dishcatelist(){
		// Sends an empty field list, so the request carries only what HTTPutils adds from the URL,
		// time and signature.
		long timenow=System.currentTimeMillis();
		String urls=Constants.dishcatelist;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * Lazy creation without synchronization. The first call builds the instance, and every later
	 * call returns that same object.
	 */
	public static GetData getInstance() {
		if (instance == null) {
			instance = new GetData();
		}
		return instance;
	}
	
	/**
	 * 登录
	 * @param loginName 
	 * @param loginPass
	 * @return
	 */
	public String login(String loginName,String loginPass,String restaurantId,String mac){
		// The password is passed on exactly as the caller gives it. staffadd and staffmodify, by
		// contrast, hash theirs with MD5 before sending.
		long timenow=System.currentTimeMillis();
		String urls=Constants.login;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("loginName", loginName));
		paramList.add(new BasicNameValuePair("loginPass", loginPass));
		// restaurantId and mac are not put into paramList. They go to memberlogin as separate
		// arguments.
		return HTTPutils.getInstance().memberlogin(urls, paramList, timenow,sig,mac,restaurantId);
	}
	
	/**
	 * 查看单个菜品信息
	 * @param dishId
	 * @return
	 */
	public String dishdetail(int dishId){
		long timenow=System.currentTimeMillis();
		String urls=Constants.dishdetail;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("dishId", Integer.toString(dishId)));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 添加菜品
	 * @param name
	 * @param price
	 * @param orderIndex
	 * @param isTop
	 * @param dishCId
	 * @param pic
	 * @return
	 */
	public String dishadd(String name,String price,String num,String orderIndex,int isTop,String dishCId,String pic,String tastes,int status,int isOutSell,String bigpic,int isdiscount,int isSpecial,int kid,int unit,int dishAttribute,String gp ){
		// Built as multipart parts instead of name/value pairs so that image files can travel in
		// the same request.
		long timenow=System.currentTimeMillis();
		String urls=Constants.dishadd;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		// Eighteen text parts always fill indexes 0 to 17. Each non-empty image path adds one
		// slot. An empty string means no file, and a null path would throw at equals.
		int paramCount = 18;
		if(!pic.equals("")) paramCount++;
		if(!bigpic.equals("")) paramCount++;
		// The sizes work out as follows: both paths given gives 20 slots, one path gives 19, and
		// no paths gives 18.
		Part[] parts = new Part[paramCount]; 
		parts[0]=new StringPart("managerId", Constants.managerId, "UTF-8"); 
		parts[1]=new StringPart("restaurantId", Constants.restaurantId, "UTF-8"); 
		parts[2]=new StringPart("dishCId", dishCId, "UTF-8"); 
		parts[3]=new StringPart("dishName", name, "UTF-8"); 
		parts[4]=new StringPart("price", price, "UTF-8"); 
		parts[5]=new StringPart("isTop", Integer.toString(isTop), "UTF-8");
		parts[6]=new StringPart("orderIndex", orderIndex, "UTF-8"); 
		// The remark is a fixed literal, not a caller value.
		parts[7]=new StringPart("remark", "adddishremark", "UTF-8"); 
		parts[8]=new StringPart("tastes", tastes, "UTF-8"); 
		parts[9]=new StringPart("status", Integer.toString(status), "UTF-8"); 
		parts[10]=new StringPart("isOutSell", Integer.toString(isOutSell), "UTF-8"); 
		parts[11]=new StringPart("isSpecial", Integer.toString(isSpecial), "UTF-8"); 
		parts[12]=new StringPart("kid", Integer.toString(kid), "UTF-8"); 
		parts[13]=new StringPart("unit", Integer.toString(unit), "UTF-8"); 
		parts[14]=new StringPart("isDiscount", Integer.toString(isdiscount), "UTF-8");
		parts[15]=new StringPart("count", num, "UTF-8");
		parts[16]=new StringPart("dishAttribute", Integer.toString(dishAttribute), "UTF-8");
		parts[17]=new StringPart("gp", gp, "UTF-8");
		
		// When present, the small picture always takes the first free slot, index 18.
		if (!pic.equals("")) {
			try {
				parts[18] = new FilePart("pic", new File(pic));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (!bigpic.equals("")) {
			// The large picture goes after the small one if there is one. With both files the
			// length is 20, so 20 > 19 moves j to 19. With only bigpic the length is 19 and j
			// stays at 18.
			int j = 18;
			if(parts.length > 19){
				j = 19;
			}
			try {
				// FilePart's constructor throws FileNotFoundException when the path does not name
				// a readable file. Here that exception is caught and its stack trace printed.
				parts[j] = new FilePart("bigpic", new File(bigpic));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Multipart bodies go through uploadFiles, which receives no paramList. All fields,
		// managerId and restaurantId included, must therefore be inside parts.
		return HTTPutils.getInstance().uploadFiles(urls, timenow, sig, parts);
	}
	
	
	/**
	 * 修改菜品
	 * @param name
	 * @param price
	 * @param dishId
	 * @param orderIndex
	 * @param isTop
	 * @param dishCId
	 * @param pic
	 * @return
	 */
	public String dishmodify(String name,String price,int dishId,String num,String orderIndex,int isTop,String dishCId,String pic,String tastes,int status,int isOutSell,String bigpic,int isdiscount,int isSpecial,int kid,int unit,int dishAttribute,String gp){
		// Follows the same layout as dishadd, with dishId inserted at index 8. Every later text
		// part shifts one place, so the fixed parts fill indexes 0 to 18.
		long timenow=System.currentTimeMillis();
		String urls=Constants.dishmodify;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		// The base is 19 because of the extra dishId part. Image paths add one slot each, exactly
		// as in dishadd.
		int paramCount = 19;
		if(!pic.equals("")) paramCount++;
		if(!bigpic.equals("")) paramCount++;
		Part[] parts = new Part[paramCount]; 
		parts[0]=new StringPart("managerId", Constants.managerId, "UTF-8"); 
		parts[1]=new StringPart("restaurantId", Constants.restaurantId, "UTF-8"); 
		parts[2]=new StringPart("dishCId", dishCId, "UTF-8"); 
		parts[3]=new StringPart("dishName", name, "UTF-8"); 
		parts[4]=new StringPart("price", price, "UTF-8"); 
		parts[5]=new StringPart("isTop", Integer.toString(isTop), "UTF-8");
		parts[6]=new StringPart("orderIndex", orderIndex, "UTF-8"); 
		parts[7]=new StringPart("remark", "dishmodifyremark", "UTF-8"); 
		parts[8]=new StringPart("dishId", Integer.toString(dishId), "UTF-8");
		parts[9]=new StringPart("tastes", tastes, "UTF-8"); 
		parts[10]=new StringPart("status", Integer.toString(status), "UTF-8"); 
		parts[11]=new StringPart("isOutSell", Integer.toString(isOutSell), "UTF-8"); 
		parts[12]=new StringPart("isSpecial", Integer.toString(isSpecial), "UTF-8"); 
		parts[13]=new StringPart("kid", Integer.toString(kid), "UTF-8"); 
		parts[14]=new StringPart("unit", Integer.toString(unit), "UTF-8"); 
		parts[15]=new StringPart("isDiscount", Integer.toString(isdiscount), "UTF-8");
		parts[16]=new StringPart("count", num, "UTF-8");
		parts[17]=new StringPart("dishAttribute", Integer.toString(dishAttribute), "UTF-8");
		parts[18]=new StringPart("gp", gp, "UTF-8");
		if (!pic.equals("")) {
			try {
				// The small picture takes index 19, the first slot after the fixed text parts.
				parts[19] = new FilePart("pic", new File(pic));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (!bigpic.equals("")) {
			// With both files the length is 21, so 21 > 20 places bigpic at 20. With only bigpic
			// the length is 20 and it goes to 19.
			int j = 19;
			if(parts.length > 20){
				j = 20;
			}
			try {
				parts[j] = new FilePart("bigpic", new File(bigpic));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return HTTPutils.getInstance().uploadFiles(urls, timenow, sig, parts);
	}

	
	
	
	/**
	* 菜品沽清
	* @param dishId
	* @param state 开关（0：清（沽清），1：有（开启））
	* @param clearNum 沽清数量
	* @return
	*/
	public String dishclear(int dishId,int state,String clearNum){
		// According to the Javadoc, state 0 marks the dish as sold out and 1 reopens it. clearNum
		// is sent as a string without any parsing here.
		long timenow=System.currentTimeMillis();
		String urls=Constants.dishclear;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("dishId", Integer.toString(dishId)));
		paramList.add(new BasicNameValuePair("state", Integer.toString(state)));
		paramList.add(new BasicNameValuePair("clearNum", clearNum));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}

	
	
	/**
	 * 删除菜品
	 * @param dishId
	 * @return
	 */
	public String dishdelete(int dishId){
		// The dish is identified by its numeric id only.
		long timenow=System.currentTimeMillis();
		String urls=Constants.dishdelete;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("dishId", Integer.toString(dishId)));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	
	/**
	 * 时价
	 * @param id
	 * @param price
	 * @param sTime
	 * @param eTime
	 * @param sData
	 * @param eData
	 * @return
	 */
	public String settimeprice(String id,String price,String sTime,String eTime,String sData,String eData){
		// This variant reshapes the start and end times before sending them, whereas settimeprice1
		// passes them through unchanged.
		long timenow=System.currentTimeMillis();
		String urls=Constants.settimeprice;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("dishId", id));
		paramList.add(new BasicNameValuePair("timePrice", price));
		// Expects "hour:minute" text. "11:30" splits into {"11","30"} and is sent as "11-30". A
		// time without ':' gives a one-element array, and reading index 1 throws
		// ArrayIndexOutOfBoundsException.
		String starttime[]=sTime.split(":");
		String endtime[]=eTime.split(":");
		paramList.add(new BasicNameValuePair("limitStartTime", starttime[0]+"-"+starttime[1]));
		paramList.add(new BasicNameValuePair("limitEndTime", endtime[0]+"-"+endtime[1]));
		// Dates are forwarded exactly as given.
		paramList.add(new BasicNameValuePair("limitStartDate", sData));
		paramList.add(new BasicNameValuePair("limitEndDate", eData));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 时价
	 * @param id
	 * @param price
	 * @param sTime
	 * @param eTime
	 * @param sData
	 * @param eData
	 * @return
	 */
	public String settimeprice1(String id,String price,String sTime,String eTime,String sData,String eData){
		// It signs and posts to the same endpoint as settimeprice. The caller must already supply
		// the times in the form the server expects, because no ':' to '-' conversion happens here.
		long timenow=System.currentTimeMillis();
		String urls=Constants.settimeprice;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("dishId", id));
		paramList.add(new BasicNameValuePair("timePrice", price));
		paramList.add(new BasicNameValuePair("limitStartTime", sTime));
		paramList.add(new BasicNameValuePair("limitEndTime", eTime));
		paramList.add(new BasicNameValuePair("limitStartDate", sData));
		paramList.add(new BasicNameValuePair("limitEndDate", eData));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	
	/**
	 * 订单详情
	 * @param id
	 * @return
	 */
	public String orderdetail(int id){
		// Looks an order up by its numeric id, while orderDetailsForTaking looks one up by order
		// code on a different endpoint.
		long timenow=System.currentTimeMillis();
		String urls=Constants.orderdetail;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("orderId", Integer.toString(id)));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}

	/**
	 * 修改订单包含标签，扫码标签查询
	 * @param orderCode
	 * @return
	 */
	public String orderDetailsForTaking(String orderCode){
		// The order is identified by its code string, for example one read from a scanned label,
		// and not by a numeric id.
		long timenow=System.currentTimeMillis();
		String urls=Constants.orderdetailnew;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("orderCode",orderCode));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 分机列表
	 * @return
	 */
	public String terminallist(){
		// No fields are added, so the signed URL alone selects the list.
		long timenow=System.currentTimeMillis();
		String urls=Constants.terminallist;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}

	
	
	/**
	 * 分机绑定
	 * @param name 默认“分机”
	 * @param code
	 * @param id
	 * @param operation 0：添加，1：编辑
	 * @return
	 */
	public String terminalbind(String name,String code,String id,String operation,String newbenstype){
		// This short overload always sends exactly the five basic fields, whatever operation says.
		long timenow=System.currentTimeMillis();
		String urls=Constants.terminalbind;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("terminalName", name));
		paramList.add(new BasicNameValuePair("terminalCode", code));
		paramList.add(new BasicNameValuePair("terminalId", id));
		paramList.add(new BasicNameValuePair("operation", operation));
		paramList.add(new BasicNameValuePair("evsariaType", newbenstype));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	/**
	 * 分机绑定
	 * @param name 默认“分机”
	 * @param code
	 * @param id
	 * @param operation 0：添加，1：编辑
	 * @param newbenstype
	 * @param papertype
	 * @param isMainScreen
	 * @param evsaRiaPattern
	 * @param digitsType
	 * @param digits
	 * @param rate
	 * @param protocol
	 * @param ip
	 * @return
	 */
	public String terminalbind(String name,String code,String id,String operation,String newbenstype,String papertype,String isMainScreen,String evsaRiaPattern,String digitsType,String digits,String rate,String protocol,String ip){
		long timenow=System.currentTimeMillis();
		String urls=Constants.terminalbind;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		// Integer.parseInt throws NumberFormatException if operation is not an integer string, so
		// nothing is sent in that case.
		int op=Integer.parseInt(operation);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
			// Only 0 keeps the short field set. Any other number, not just 1, also sends the eight
			// device fields.
			if(op==0){//0：添加，1：编辑
				paramList.add(new BasicNameValuePair("terminalName", name));
				paramList.add(new BasicNameValuePair("terminalCode", code));
				paramList.add(new BasicNameValuePair("terminalId", id));
				paramList.add(new BasicNameValuePair("operation", operation));
				paramList.add(new BasicNameValuePair("evsariaType", newbenstype));
			}else{
				paramList.add(new BasicNameValuePair("terminalName", name));
				paramList.add(new BasicNameValuePair("terminalCode", code));
				paramList.add(new BasicNameValuePair("terminalId", id));
				paramList.add(new BasicNameValuePair("operation", operation));
				paramList.add(new BasicNameValuePair("evsariaType", newbenstype));
				// Parameter names and field keys differ here: papertype is sent as "mark",
				// digitsType as "numberType", digits as "superiorNumber", rate as "CrossuseType",
				// protocol as "kformat" and ip as "CrossPrintIp".
				paramList.add(new BasicNameValuePair("mark", papertype));
				// isMainScreen is already a String, so String.valueOf returns it unchanged, or the
				// text "null" when it is null.
				paramList.add(new BasicNameValuePair("isHost", String.valueOf(isMainScreen)));
				paramList.add(new BasicNameValuePair("evsaRiaPattern", evsaRiaPattern));
				paramList.add(new BasicNameValuePair("numberType", digitsType));
				paramList.add(new BasicNameValuePair("superiorNumber", digits));
				paramList.add(new BasicNameValuePair("CrossuseType", rate));
				paramList.add(new BasicNameValuePair("kformat", protocol));
				paramList.add(new BasicNameValuePair("CrossPrintIp", ip));
			}
		
		
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 分机管理
	 * @param terminalId
	 * @param operation（0：删除，1：禁用，2：木木兽接待）
	 * @return
	 */
	public String terminalmanage(int terminalId,int operation){
		// As listed in the Javadoc, operation 0 deletes, 1 disables and 2 selects the third
		// action.
		long timenow=System.currentTimeMillis();
		String urls=Constants.terminalmanage;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("terminalId", Integer.toString(terminalId)));
		paramList.add(new BasicNameValuePair("operation", Integer.toString(operation)));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}

	
	/**
	 * 员工列表
	 * @return
	 */
	public String stafflist(){
		// No fields are added beyond what HTTPutils attaches.
		long timenow=System.currentTimeMillis();
		String urls=Constants.stafflist;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	/**
	 * 添加员工
	 * @param loginName
	 * @param loginPass
	 * @param realName
	 * @param managerRoot
	 * @return
	 */
	public String staffadd(String loginName,String loginPass,String realName,int managerRoot){
		// realName and managerRoot are sent as given.
		long timenow=System.currentTimeMillis();
		String urls=Constants.staffadd;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		// The password is hashed on the device, so the server only ever receives the MD5 form.
		paramList.add(new BasicNameValuePair("loginPass", MD5.getMD5(loginPass)));
		paramList.add(new BasicNameValuePair("realName", realName));
		paramList.add(new BasicNameValuePair("managerRoot", Integer.toString(managerRoot)));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	
	/**
	 * 修改员工
	 * @param staffId
	 * @param loginName
	 * @param loginPass
	 * @param realName
	 * @param managerRoot
	 * @param state
	 * @return
	 */
	public String staffmodify(int staffId,String loginName,String loginPass,String realName,int managerRoot,int state){
		// staffId selects the record to change. realName, managerRoot and state are always resent.
		long timenow=System.currentTimeMillis();
		String urls=Constants.staffmodify;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("staffId", Integer.toString(staffId)));
		// A password that StringUtils.isEmpty treats as empty leaves the loginPass field out
		// entirely. That lets an edit keep the existing password, and it never sends a hash of an
		// empty string.
		if(!StringUtils.isEmpty(loginPass)){
			paramList.add(new BasicNameValuePair("loginPass", MD5.getMD5(loginPass)));
		}
		paramList.add(new BasicNameValuePair("realName", realName));
		paramList.add(new BasicNameValuePair("managerRoot", Integer.toString(managerRoot)));
		paramList.add(new BasicNameValuePair("state", Integer.toString(state)));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	/**
	 * 删除员工
	 * @param staffId
	 * @return
	 */
	public String staffdelete(int staffId){
		long timenow=System.currentTimeMillis();
		String urls=Constants.staffdelete;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("staffId", Integer.toString(staffId)));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}

	
	/**
	 * 口味列表
	 * @return
	 */
	public String dishtastes(){
		// No fields are added, so the endpoint alone selects the taste list.
		long timenow=System.currentTimeMillis();
		String urls=Constants.dishtastes;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	/**
	 * 桌位列表
	 */
	public String getDesks(){
		// getDesks and getDeskslist differ only in the endpoint constant they use.
		long timenow=System.currentTimeMillis();
		String urls=Constants.getdesks;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	
	}
	public String getDeskslist(){
		long timenow=System.currentTimeMillis();
		String urls=Constants.getdeskslist;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	
	}
	
	/**
	 * 添加桌位
	 */
	public String addDesks(DeskInfo deskinfo){
		// Seat count and sort order are turned into text by string concatenation. No deskId is
		// sent, which distinguishes this call from updateDesks.
		long timenow=System.currentTimeMillis();
		String urls=Constants.adddesks;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("tableNum", deskinfo.getName()));
		paramList.add(new BasicNameValuePair("bitnum", deskinfo.getSeatnum()+""));
		paramList.add(new BasicNameValuePair("orderIndex", deskinfo.getPaixu()+""));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	
	}
	
	/**
	 * 修改桌位
	 * @param deskinfo
	 * @return
	 */
	public String updateDesks(DeskInfo deskinfo,String type){
		long timenow=System.currentTimeMillis();
		// Shares its endpoint with deleteDesks. The type value passed in by the caller tells the
		// two apart.
		String urls=Constants.updateordeletedesks;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("tableNum", deskinfo.getName()));
		paramList.add(new BasicNameValuePair("bitnum", deskinfo.getSeatnum()+""));
		paramList.add(new BasicNameValuePair("orderIndex", deskinfo.getPaixu()+""));
		paramList.add(new BasicNameValuePair("deskId", deskinfo.getId()+""));
		paramList.add(new BasicNameValuePair("type", type));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	
	}
	
	/**
	 * 删除桌位
	 * @param id
	 * @return
	 */
	public String deleteDesks(int id){
		long timenow=System.currentTimeMillis();
		// It sends only the deskId and fixes type to "1", which is the same field updateDesks
		// leaves to its caller.
		String urls=Constants.updateordeletedesks;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("deskId", id+""));
		paramList.add(new BasicNameValuePair("type", "1"));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	
	}
	
	
	/**
	 * 获取餐厅信息
	 * @return
	 */
	public String getRestaurantInfo(){
		long timenow=System.currentTimeMillis();
		String urls=Constants.getRestaurantInfo;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	
	}
	
	
	public String getZFBPayId(String shopID,String money){
		// The restaurant id comes from the shopID argument here, not from Constants.
		long timenow=System.currentTimeMillis();
		String urls=Constants.getPayID;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("restaurantId ", shopID));
		paramList.add(new BasicNameValuePair("money", money));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	
	}
	
	/**
	 * 厨房列表
	 * @return
	 */
	public String getkitchenlist(){
		// getkitchenlist and getUnitlist both post an empty field list, each to its own endpoint.
		long timenow=System.currentTimeMillis();
		String urls=Constants.getkitchenlist;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	
	}
	
	public String getUnitlist(){
		long timenow=System.currentTimeMillis();
		String urls=Constants.gettUnitlist;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 添加厨房
	 * @param kitchen
	 * @return
	 */
	public String addkitchen(KitchenInfo kitchen){
		// It uses the same endpoint as addupdatedeletekitchen with type fixed at "1". No kid or
		// printer fields are sent.
		long timenow=System.currentTimeMillis();
		String urls=Constants.addupdatedeletekitchen;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("name", kitchen.getName()));
		paramList.add(new BasicNameValuePair("isDefault", kitchen.getIsDefault()+""));
		paramList.add(new BasicNameValuePair("type", "1"));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 跟新或者删除或者添加
	 * @param kitchen
	 * @return
	 */
	public String addupdatedeletekitchen(KitchenInfo kitchen,int type){
		long timenow=System.currentTimeMillis();
		String urls=Constants.addupdatedeletekitchen;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("name", kitchen.getName()));
		paramList.add(new BasicNameValuePair("isDefault", kitchen.getIsDefault()+""));
		// Logging is under tag "1234" only, and it does not change the request.
		Log.i("1234", "kitchen.kid()="+kitchen.getKid());
		paramList.add(new BasicNameValuePair("kid", kitchen.getKid()+""));
		paramList.add(new BasicNameValuePair("type", type+""));
		
		// Only a kid of -2 sends the receipt header and footer texts. Every other kid omits both
		// fields.
		if(kitchen.getKid()==-2){
			paramList.add(new BasicNameValuePair("printerCheader", kitchen.getPrinterCheader()));
			paramList.add(new BasicNameValuePair("printerCfooter", kitchen.getPrinterCfooter()));
		}
		Log.i("1234", "kitchen.getPrinterType()="+kitchen.getPrinterType());
		paramList.add(new BasicNameValuePair("printerType", kitchen.getPrinterType()+""));
		// The port name is included only when printerType is 1. The model is sent in every case.
		if(kitchen.getPrinterType()==1){
			paramList.add(new BasicNameValuePair("printerPortName", kitchen.getPrinterPortName()));
		}
		paramList.add(new BasicNameValuePair("printerModel", kitchen.getPrinterModel()+""));
		
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	/**
	 * 获取权限设置内容
	 * @return
	 */
	public String getPermissionsSet(){
		// It shares its endpoint with setPermissionsSet. Type "2" is used for reading and "1" for
		// writing.
		long timenow=System.currentTimeMillis();
		String urls=Constants.permissionsSet;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("type", "2"));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 设置权限设置内容
	 * @return
	 */
	public String setPermissionsSet(ArrayList<ShopSetItemInfo> shopsets,String roundTime,String bookJsonArray){
		long timenow=System.currentTimeMillis();
		String urls=Constants.permissionsSet;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		// Each setting becomes one field whose key is the item's own key. The list is sent in
		// order, so a key that appears twice is sent twice.
		for(ShopSetItemInfo shopset:shopsets){
			paramList.add(new BasicNameValuePair(shopset.getKey(), shopset.getValue()+""));
			System.out.println("key:"+shopset.getKey()+"value:"+shopset.getValue());
		}
		
		// The booking flag is always sent as "1", and roundTime is forwarded as given.
		paramList.add(new BasicNameValuePair("isBookType", "1"));
		paramList.add(new BasicNameValuePair("RoundTime", roundTime));
		// A null booking array is replaced by an empty string, so the bookTime field is always
		// present.
		if(bookJsonArray == null){
			bookJsonArray = "";
		}
		paramList.add(new BasicNameValuePair("bookTime", bookJsonArray));
		
		paramList.add(new BasicNameValuePair("type", "1"));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	/**
	 * 添加口味
	 * @param taste
	 * @return
	 */
	public String AddTaste(TasteInfo taste){
		// It uses the same endpoint as Updatedeletetaste with type fixed at "1". No tasteId is
		// sent.
		long timenow=System.currentTimeMillis();
		String urls=Constants.addupdatedeletetaste;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("name", taste.getName()));
		paramList.add(new BasicNameValuePair("state", taste.getState()+""));
		paramList.add(new BasicNameValuePair("orderIndex", taste.getPaixu()+""));
		paramList.add(new BasicNameValuePair("type", "1"));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 更新口味
	 * @param taste
	 * @return
	 */
	public String Updatedeletetaste(TasteInfo taste,int type){
		// tasteId picks the record, and the caller's type chooses the action on the shared
		// endpoint.
		long timenow=System.currentTimeMillis();
		String urls=Constants.addupdatedeletetaste;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("name", taste.getName()));
		paramList.add(new BasicNameValuePair("state", taste.getState()+""));
		paramList.add(new BasicNameValuePair("orderIndex", taste.getPaixu()+""));
		paramList.add(new BasicNameValuePair("tasteId", taste.getId()+""));
		paramList.add(new BasicNameValuePair("type", type+""));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 添加菜品分类
	 * @param dishType
	 * @return
	 */
	public String AddDishType(DishTypeInfo dishType){
		// New categories carry only a name and sort order. Type "1" is used, the same value the
		// other add calls on this pattern send.
		long timenow=System.currentTimeMillis();
		String urls=Constants.addupdatedeletecalss;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("name", dishType.getName()));
		paramList.add(new BasicNameValuePair("orderIndex", dishType.getPaixu()+""));
		paramList.add(new BasicNameValuePair("type", "1"));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 更新或者删除菜品分类
	 * @param dishType
	 * @return
	 */
	public String UpdatedeleteDishType(DishTypeInfo dishType,int type){
		// The id is sent under the key "calssId", spelled as it appears in the code, and isTop is
		// always sent as "0".
		long timenow=System.currentTimeMillis();
		String urls=Constants.addupdatedeletecalss;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("name", dishType.getName()));
		paramList.add(new BasicNameValuePair("orderIndex", dishType.getPaixu()+""));
		paramList.add(new BasicNameValuePair("calssId", dishType.getId()+""));
		paramList.add(new BasicNameValuePair("isTop", "0"));
		paramList.add(new BasicNameValuePair("type", type+""));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}

	
	/**
	 * 获取营业概况统计
	 * @param date
	 * @return
	 */
	public String getBusinessSummary(String date){
		// The date string is passed through unchanged as "dataTime".
		long timenow=System.currentTimeMillis();
		String urls=Constants.businessSummary;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("dataTime", date));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 获取会员项列表
	 * @return
	 */
	public String getMember(){
		// No fields are added, so the endpoint alone selects the member items.
		long timenow=System.currentTimeMillis();
		String urls=Constants.getmemberlist;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 操作商品规格
	 */
	public String operateGoodsNorms(GoodsNormsInfo goodsNormsInfo,int type){
		// Both ids come from Constants. With a null info object the request carries only
		// managerId, restaurantId and type.
		long timenow=System.currentTimeMillis();
		String urls=Constants.getGoodNormslist;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("managerId", Constants.managerId));
		paramList.add(new BasicNameValuePair("restaurantId", Constants.restaurantId));
		if(goodsNormsInfo!=null){
			paramList.add(new BasicNameValuePair("name", goodsNormsInfo.getName()));
			paramList.add(new BasicNameValuePair("id", goodsNormsInfo.getId()+""));
			paramList.add(new BasicNameValuePair("sort", goodsNormsInfo.getSort()+""));
		}
		paramList.add(new BasicNameValuePair("type", type+""));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 操作商品类型
	 */
	public String operateGoodsType(GoodsTypeInfo goodsTypeInfo,int type){

		// Follows the same pattern as operateGoodsNorms, with isTop added when an info object is
		// given.
		long timenow=System.currentTimeMillis();
		String urls=Constants.getGoodTypelist;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("managerId",Constants.managerId));
		paramList.add(new BasicNameValuePair("restaurantId", Constants.restaurantId));
		if(goodsTypeInfo!=null){
			paramList.add(new BasicNameValuePair("name", goodsTypeInfo.getName()));
			paramList.add(new BasicNameValuePair("id", goodsTypeInfo.getId()+""));
			paramList.add(new BasicNameValuePair("sort",goodsTypeInfo.getSort()+""));
			paramList.add(new BasicNameValuePair("isTop", goodsTypeInfo.getIsTop()+""));
		}
		paramList.add(new BasicNameValuePair("type", type+""));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
		}
	
	
	/**
	 * 商品相关操作
	 * @param goodsInfo
	 * @param type
	 * @return
	 */
	public String operateGoods(GoodsInfo goodsInfo,int type){

		// The numeric goods fields are turned into text with +"", so an object-typed getter that
		// returns null would be sent as "null". name and remark are passed without conversion.
		long timenow=System.currentTimeMillis();
		String urls=Constants.getGoodslist;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("managerId",Constants.managerId));
		paramList.add(new BasicNameValuePair("restaurantId", Constants.restaurantId));
		
		if(goodsInfo!=null){
			paramList.add(new BasicNameValuePair("parentId", goodsInfo.getParentId()+""));
			paramList.add(new BasicNameValuePair("childId", goodsInfo.getChildId()+""));
			paramList.add(new BasicNameValuePair("name", goodsInfo.getName()));
			paramList.add(new BasicNameValuePair("price", goodsInfo.getPrice()+""));
			paramList.add(new BasicNameValuePair("typeId", goodsInfo.getTypeId()+""));
			paramList.add(new BasicNameValuePair("normsId", goodsInfo.getNormsId()+""));
			paramList.add(new BasicNameValuePair("unitCodeId", goodsInfo.getUnitCodeId()+""));
			paramList.add(new BasicNameValuePair("remark", goodsInfo.getRemark()));
		}
		
		paramList.add(new BasicNameValuePair("type", type+""));
		// The supplier id is sent only when isStore is 2 and business is true. Otherwise this
		// method sends an empty string, while the stock methods below send "0" in the same case.
		if(Constants.isStore==2&&Constants.business){
			paramList.add(new BasicNameValuePair("supplierId", Constants.supplierId));
		}else{
			paramList.add(new BasicNameValuePair("supplierId", ""));
		}
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	/**
	 * 仓库相关操作
	 * @param storeHouseInfo
	 * @param type
	 * @return
	 */
	public String operateStoreHouse(StoreHouseInfo storeHouseInfo,int type){

		// storeName and contacts go through +"", so a null getter result becomes "null". tel and
		// address are passed as they are.
		long timenow=System.currentTimeMillis();
		String urls=Constants.storeHourse;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		
		if(storeHouseInfo!=null){
			paramList.add(new BasicNameValuePair("id", storeHouseInfo.getId()+""));
			paramList.add(new BasicNameValuePair("storeName", storeHouseInfo.getStoreName()+""));
			paramList.add(new BasicNameValuePair("contacts", storeHouseInfo.getContacts()+""));
			paramList.add(new BasicNameValuePair("tel", storeHouseInfo.getTel()));
			paramList.add(new BasicNameValuePair("address", storeHouseInfo.getAddress()));
		}
		paramList.add(new BasicNameValuePair("type", type+""));
		if(Constants.isStore==2&&Constants.business){
			paramList.add(new BasicNameValuePair("supplierId", Constants.supplierId));
		}else{
			paramList.add(new BasicNameValuePair("supplierId", ""));
		}
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 仓库出入库类型操作
	 * @param comeOrOutStorehouseConfigure
	 * @param type
	 * @return
	 */
	public String operateStoreComeOrOutConfigure(ComeOrOutStorehouseConfigure comeOrOutStorehouseConfigure,int type,String codetype,String codestate){
		
		// With a configure object, stockstate and stocktype are read from it and the codetype and
		// codestate arguments are not used. With null, those two arguments are sent and none of
		// the other object fields are.
		long timenow=System.currentTimeMillis();
		String urls=Constants.operatreComeOrOutConfigure;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		if(comeOrOutStorehouseConfigure!=null){
			paramList.add(new BasicNameValuePair("codekey", comeOrOutStorehouseConfigure.getCodeKey()));
			paramList.add(new BasicNameValuePair("codevalue", comeOrOutStorehouseConfigure.getCodeValue()));
			paramList.add(new BasicNameValuePair("sort", comeOrOutStorehouseConfigure.getSort()));
			paramList.add(new BasicNameValuePair("remark", comeOrOutStorehouseConfigure.getRemark()));
			paramList.add(new BasicNameValuePair("id", comeOrOutStorehouseConfigure.getId()));
			paramList.add(new BasicNameValuePair("stockstate", comeOrOutStorehouseConfigure.getCodeState()));
			paramList.add(new BasicNameValuePair("stocktype", comeOrOutStorehouseConfigure.getCodeType()));
			Log.i("codeState:codeType", comeOrOutStorehouseConfigure.getCodeState()+":"+comeOrOutStorehouseConfigure.getCodeType());
		}else{
			
			paramList.add(new BasicNameValuePair("stockstate", codestate));
			paramList.add(new BasicNameValuePair("stocktype", codetype));
		}
		paramList.add(new BasicNameValuePair("type", type+""));
		if(Constants.isStore==2&&Constants.business){
			paramList.add(new BasicNameValuePair("supplierId", Constants.supplierId));
		}else{
			// In this branch the fallback supplier id is "0".
			paramList.add(new BasicNameValuePair("supplierId", "0"));
		}
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	/**
	 * 提交订单凭证
	 * @param voucherinfo
	 * @return
	 */
	public String operateVoucher(VoucherInfo voucherinfo){
		// No type field is sent here. With a null voucher, supplierId is the only field added.
		long timenow=System.currentTimeMillis();
		String urls=Constants.operatreVoucher;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		if(voucherinfo!=null){
			paramList.add(new BasicNameValuePair("remark", voucherinfo.getRemark()+""));
			// The goods list goes through string concatenation, so it is sent as whatever text the
			// getter's value produces.
			paramList.add(new BasicNameValuePair("goodsList", voucherinfo.getGoodsList()+""));
			paramList.add(new BasicNameValuePair("supplier", voucherinfo.getSupplier()));
			paramList.add(new BasicNameValuePair("toStockId", voucherinfo.getToStockId()+""));
			paramList.add(new BasicNameValuePair("transactor", voucherinfo.getTransactor()+""));
			paramList.add(new BasicNameValuePair("voucherNum", voucherinfo.getVoucherNum()+""));
			paramList.add(new BasicNameValuePair("time", voucherinfo.getTime()+""));
			paramList.add(new BasicNameValuePair("voucherType", voucherinfo.getVoucherType()+""));
		}
		
		if(Constants.isStore==2&&Constants.business){
			paramList.add(new BasicNameValuePair("supplierId", Constants.supplierId));
		}else{
			paramList.add(new BasicNameValuePair("supplierId", "0"));
		}
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	/**
	 * 仓库出入库管理
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public String stockManager(int type,int pageIndex, int pageSize){
		// The caller chooses the page size here, while getStockGooodsList fixes it at 15.
		long timenow=System.currentTimeMillis();
		String urls=Constants.billInOutManger;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("type", type+""));
		paramList.add(new BasicNameValuePair("pageIndex", pageIndex+""));
		paramList.add(new BasicNameValuePair("pageSize", pageSize+""));
		if(Constants.isStore==2&&Constants.business){
			paramList.add(new BasicNameValuePair("supplierId", Constants.supplierId));
		}else{
			paramList.add(new BasicNameValuePair("supplierId", "0"));
		}

		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * The bill id is sent under the key "ciBid", together with the same supplierId rule the other
	 * stock methods use.
	 */
	public String billInOutOrderdetail(String id){
		long timenow=System.currentTimeMillis();
		String urls=Constants.billInOutOrderDetail;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("ciBid", id));
		if(Constants.isStore==2&&Constants.business){
			paramList.add(new BasicNameValuePair("supplierId", Constants.supplierId));
		}else{
			paramList.add(new BasicNameValuePair("supplierId", "0"));
		}
		
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	/**
	 * It uses the same "ciBid" key as billInOutOrderdetail, plus the caller's type for the action.
	 */
	public String billInOutOrderSet(String id,int type){
		long timenow=System.currentTimeMillis();
		String urls=Constants.billInOutOrderSet;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("ciBid", id));
		paramList.add(new BasicNameValuePair("type", type+""));
		
		if(Constants.isStore==2&&Constants.business){
			paramList.add(new BasicNameValuePair("supplierId", Constants.supplierId));
		}else{
			paramList.add(new BasicNameValuePair("supplierId", "0"));
		}
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}

	/**
	 * 获取商品列表
	 * @param parentId
	 * @return
	 */
	public String getStockGooodsList(int parentId,int pageIndex,int childId,String goodsName){
		// parentId is sent under the key "type" and childId under "ciCid". goodsName is passed as
		// given, empty or not.
		long timenow=System.currentTimeMillis();
		String urls=Constants.getStockGoodsList;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("type", parentId+""));
		paramList.add(new BasicNameValuePair("pageSize", "15"));
		paramList.add(new BasicNameValuePair("pageIndex", pageIndex+""));
		paramList.add(new BasicNameValuePair("ciCid", childId+""));
		paramList.add(new BasicNameValuePair("name", goodsName));
		if(Constants.isStore==2&&Constants.business){
			paramList.add(new BasicNameValuePair("supplierId", Constants.supplierId));
		}else{
			paramList.add(new BasicNameValuePair("supplierId", "0"));
		}
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	
	/**
	 * 获取2维码数据
	 * @return
	 */
	public String getorder2Dlist(){
		// State is fixed at "3", so the caller cannot pick a different state.
		long timenow=System.currentTimeMillis();
		String urls=Constants.GET_ORDER_2D_LIST;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;
		paramList.add(new BasicNameValuePair("state", "3"));
		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);
	}
	
	/**
	 * 上传完成订单
	 * @param goodsNumberOrder2Ds
	 * @return
	 */
	public  String order2DUpData(final ArrayList<Goods2DInfo> goodsNumberOrder2Ds ) {
		// The JSON array is built by hand from each item's order code and state, keeping list
		// order.
		long timenow=System.currentTimeMillis();
		String urls=Constants.UPDATE_STATE;
		String cmd=getcmd(urls);
		String strtime=timeFormat(timenow);
		String sig=getSig(cmd,strtime);
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>() ;

		// An empty list produces "[]". Two items with codes A1 and B2 and states 2 and 3 produce
		// [{"orderCode":"A1","satate":2},{"orderCode":"B2","satate":3}].
		String ordercodeInfos = "[";
		for (int i = 0; i < goodsNumberOrder2Ds.size(); i++) {
			// A comma goes before every element except the first, so there is no trailing comma.
			if (i > 0) {
				ordercodeInfos += ",";
			}
			ordercodeInfos += "{";
			ordercodeInfos += "\"orderCode\":\""
					+ goodsNumberOrder2Ds.get(i).getOrderCode()+"\"";
			// The key is written "satate", as it stands in the code, and the state value is put in
			// without quotes.
			ordercodeInfos += ",\"satate\":" + goodsNumberOrder2Ds.get(i).getState()
					+ "}";
		}
		ordercodeInfos += "]";

		paramList.add(new BasicNameValuePair("ordercodeInfos",
				ordercodeInfos));

		return HTTPutils.getInstance().excutePost(urls, paramList,timenow,sig);

	}
}
