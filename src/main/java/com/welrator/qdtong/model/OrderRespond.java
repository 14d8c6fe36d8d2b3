/*
 * Response to a single order request, holding the response message and the order details. It can
 * be built empty and filled through the setters, or created in one step with both values.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class OrderRespond implements Serializable {


	private static final long serialVersionUID = 1L;
	private BaseResponse rspMsg;
	private OrderInfo orderInfoVo;
	public BaseResponse getRspMsg() {
		return rspMsg;
	}
	public void setRspMsg(BaseResponse rspMsg) {
		this.rspMsg = rspMsg;
	}
	public OrderInfo getOrderInfoVo() {
		return orderInfoVo;
	}
	public void setOrderInfoVo(OrderInfo orderInfoVo) {
		this.orderInfoVo = orderInfoVo;
	}

	/**
	 * The no-argument constructor leaves both fields null; instances are filled later through the
	 * setters or by deserialization.
	 */
	public OrderRespond(){}
	/**
	 * Stores both references as given, without copying.
	 */
	public OrderRespond(BaseResponse rspMsg, OrderInfo orderInfoVo) {
		super();
		this.rspMsg = rspMsg;
		this.orderInfoVo = orderInfoVo;
	}


}
