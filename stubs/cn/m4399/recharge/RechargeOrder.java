// Stand-in for the payment SDK's order, handed to SingleOperateCenter's listener.
package cn.m4399.recharge;

public class RechargeOrder {
}
