/*
 * Bridges calls from the Unity game to the recharge SDK and the analytics agent. Each Unity_
 * method only posts a Message carrying a MsgType code to handler. When the message is dispatched,
 * the handler runs Init, Order, the analytics event, Exit or MoreGame. initSDK registers a
 * listener with the operate center. Order records the chosen PurchaseItem and starts a recharge,
 * and the listener later reports PaySucceed or PayFail to the StoreLib object in Unity using that
 * recorded item.
 */
package com.zentevik.monstergeeks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

public class PayWrapper {
	 static final int MsgType_Instance = 1000;
	 static final int MsgType_Init = 1001;  //初始化参数 
	 static final int MsgType_Order = 1002; //下订单
	 static final int MsgType_ClearCache= 1003;//清理缓存
	 static final int MsgType_DataUInvEvent = 1004;//统计事件
	 
	/**
	 * When true, Order reports success at once without calling the SDK, and Init skips setting
	 * mContext.
	 */
	boolean mBlankCopy = false; //true:隐藏支付过程
	boolean init = false;
	boolean bPaySucceed = false; //是否支付成功
	
	 Context mContext;
	 SharedPreferences mSp;
	//4399
	 SingleOperateCenter mOpeCenter;
	 OperateCenterConfig mOpeConfig;
	 /**
	  * Set by Order and read by the recharge listener, so each result is reported for the most
	  * recent order. A new order placed before the result arrives replaces it.
	  */
	 private PurchaseItem purchaseItem;
	
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onPause() {
		
	}

	public void onResume() {
		
	}

	/**
	 * Needs initSDK to have run first, because mOpeCenter is dereferenced here.
	 */
	public void onDestroy() {
		mOpeCenter.destroy();
		mOpeCenter=null;
	}

	public void Unity_Init(){
		Message msg = new Message();
		msg.what = MsgType_Init;
		handler.sendMessage(msg);	
	}
	public void Unity_Order(String orderIdx){
		Message msg = new Message();
		msg.what = MsgType_Order;
		msg.obj = orderIdx;
		handler.sendMessage(msg);	
	}

	public void Unity_ClearCache(){
		Message msg = new Message();
		msg.what = MsgType_ClearCache;
		handler.sendMessage(msg);	
	}
	public void Unity_DatauInvokeEvent(String evtId){
		Message msg = new Message();
		msg.what = MsgType_DataUInvEvent;
		msg.obj = evtId;
		handler.sendMessage(msg);	
	}
	public void Unity_Exit(){
		Message msg = new Message();
		msg.what = MsgType_Exit;
		handler.sendMessage(msg);	
	}
	 final int  MsgType_Exit = 1005;
	 final int  MsgType_MoreGame = 1006;
	 
	public void Unity_MoreGame(){
		Message msg = new Message();
		msg.what = MsgType_MoreGame;
		handler.sendMessage(msg);	
	}
	
	/**
	 * A Handler built with the no-argument constructor uses the Looper of the thread that creates
	 * the wrapper. Queued work therefore runs on that thread rather than on the caller's thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgType_Init:
				Init();
				break;
			case MsgType_Order:
				Order((String)msg.obj);
				break;
			case MsgType_DataUInvEvent:
				// mContext is set only by Init, so an event sent before Init passes whatever
				// mContext holds at that moment.
				UMGameAgent.onEvent(mContext, (String)msg.obj);
				break;
			case MsgType_Exit:
				Exit();
				break;
			case MsgType_MoreGame:
				MoreGame();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	void Init(){
		if(!mBlankCopy){
			mContext = UnityPlayer.currentActivity;
			
			
		}
	}
	 public void initSDK(){
		this.mOpeCenter = SingleOperateCenter.getInstance();
		new OperateCenterConfig.Builder(UnityPlayer.currentActivity)
        .setDebugEnabled(false)
        .setOrientation(0)
        .setSupportExcess(true)
        .setGameKey("YOUR_GAME_KEY")
        .setGameName("萌宠战队").build();

		SingleOperateCenter.SingleRechargeListener finishListener = new SingleOperateCenter.SingleRechargeListener() {
		
			@Override
			public boolean notifyDeliverGoods(boolean success,
					RechargeOrder rechargeOrder) {
				// The return value mirrors success: true after reporting PaySucceed, false after
				// reporting PayFail.
				boolean res= true;
				if (success) {
					UnityPlayer.UnitySendMessage("StoreLib", "PaySucceed",  purchaseItem.idContent);
					
					UMGameAgent.pay(purchaseItem.truePrice, purchaseItem.title, 1, purchaseItem.truePrice, 6);
					
					Toast.makeText(UnityPlayer.currentActivity, "支付成功", Toast.LENGTH_LONG).show();
				} else {
					UnityPlayer.UnitySendMessage("StoreLib", "PayFail",  purchaseItem.idContent);
					Toast.makeText(UnityPlayer.currentActivity, "支付失败", Toast.LENGTH_LONG).show();
					res = false;
				}
				return res;
			}
			@Override
			public void onRechargeFinished(boolean success, String info) {
				// Only failure is reported here, because success reaches Unity through
				// notifyDeliverGoods.
				if (!success) {
					UnityPlayer.UnitySendMessage("StoreLib", "PayFail",  purchaseItem.idContent);
				}
								
			}
		};
		this.mOpeCenter.init(UnityPlayer.currentActivity, finishListener);
		
 	}
	 
	void MoreGame(){
	}
	
	void Exit(){
		Log.i("Exit","Exit");
		UnityPlayer.UnitySendMessage("UICamera", "Exit", "");
	}
	
	/**
	 * Example: orderIdx "3" maps to item1, so the recharge asks for amount "8" with description
	 * 宝石*650. In blank-copy mode the raw orderIdx is echoed back as PaySucceed.
	 */
	void Order(String orderIdx){
		purchaseItem = PurchaseItem.getPurchaseItemById (orderIdx);
		Log.i("Pay", "Pay:"+orderIdx);
		if (mBlankCopy) {
			UnityPlayer.UnitySendMessage("StoreLib", "PaySucceed",  orderIdx);
		} else {
			String amount = String.valueOf(this.purchaseItem.truePrice);
			
			mOpeCenter.recharge(UnityPlayer.currentActivity, amount, this.purchaseItem.describe);
			Log.i("Pay", "PayFinish");		
		}
	}
}
