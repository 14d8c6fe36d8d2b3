package com.cyvonia.app.qingdaopublicouting.utils;

import com.cyvonia.app.qingdaopublicouting.view.WheelView;

/**
 * 滚轮选中项改变监听
 */
public interface OnWheelChangedListener {

	/**
	 * 当前项改变时回调
	 * @param wheel 滚轮
	 * @param oldValue 原选中项
	 * @param newValue 新选中项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
