/*
 * Response to an order list request, pairing the response message with an order result object.
 * Both are stored and returned as plain references through getters and setters.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;

public class ListOrderRespond implements Serializable {


	private static final long serialVersionUID = 1L;
	private BaseResponse rspMsg;
	private ResultBean orderInfoResult;
	public BaseResponse getRspMsg() {
		return rspMsg;
	}
	public void setRspMsg(BaseResponse rspMsg) {
		this.rspMsg = rspMsg;
	}
	public ResultBean getOrderInfoResult() {
		return orderInfoResult;
	}
	public void setOrderInfoResult(ResultBean orderInfoResult) {
		this.orderInfoResult = orderInfoResult;
	}



}
