/*
 * Maps integer state codes to display strings held in the AppContext arrays orderstate, resstate
 * and deliverystate. A code with no case becomes "状态异常" followed by the code.
 */
package com.evsaria.utils;

import com.evsaria.app.AppContext;

public class OrderStateUtils {
	private OrderStateUtils(){
		
	}
	public static String getorderstatestring(int state){
		String sstate;
		switch (state) {
		case 3:
			// The array index does not follow the code's value: 3 reads index 1, -2 reads index 2
			// and 0 reads index 0.
			sstate =AppContext.orderstate[1];
			break;
		case -2:
			sstate = AppContext.orderstate[2];
			break;
		case 0:
			sstate = AppContext.orderstate[0];
			break;
		default:
			sstate = "状态异常" + state;
			break;
		}
		return sstate;
	}
	public static String getResstatestring(int state){
		String resstate;
		switch (state) {
		// Five codes map onto indexes 0 to 4 in a different order; for example, 4 reads
		// resstate[0] and -2 reads resstate[4]. Only this method accepts -1.
		case -2:
			resstate = AppContext.resstate[4];
			break;
		case -1:
			resstate = AppContext.resstate[2];
			break;
		case 0:
			resstate = AppContext.resstate[1];
			break;
		case 3:
			resstate = AppContext.resstate[3];
			break;
		case 4:
			resstate = AppContext.resstate[0];
			break;
		default:
			resstate = "状态异常" + state;
			break;
		}
		return resstate;
	}
	public static String getDeliverystatestring(int state){
		String delstate ;
		switch (state) {
		// Matches getResstatestring, except that 2 takes the place of -1 and reads index 2.
		case -2:
			delstate = AppContext.deliverystate[4];		
			break;
		case 0:
			delstate = AppContext.deliverystate[1];		
			break;
		case 4:
			delstate = AppContext.deliverystate[0];		
			break;
		case 2:
			delstate = AppContext.deliverystate[2];		
			break;
		case 3:
			delstate =	AppContext.deliverystate[3];		
			break;
		default:
			delstate = "状态异常" + state;
			break;
		}
		return delstate;
	}
}
