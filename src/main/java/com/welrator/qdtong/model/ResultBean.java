/*
 * Serializable wrapper around one list of OrderInfo, with a plain getter and setter; the list is
 * null until set.
 */
package com.welrator.qdtong.model;

import java.io.Serializable;
import java.util.List;

public class ResultBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<OrderInfo> orderInfoVo;

	public List<OrderInfo> getOrderInfoVo() {
		return orderInfoVo;
	}

	public void setOrderInfoVo(List<OrderInfo> orderInfoVo) {
		this.orderInfoVo = orderInfoVo;
	}
}
