/*
 * Each call wraps the given keyboard view in a new full-width, content-height PopupWindow and
 * appends it to a shared static list. Several windows can therefore be open and stacked at once,
 * and the single field holds only the latest one.
 */
package com.garvimex.mobile.widget;

import android.inputmethodservice.KeyboardView;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个popwindows可以出现叠加显示
 */
public final class SinglePopwindow {

	private static PopupWindow single;

	protected static final List<PopupWindow> popupWindowList = new ArrayList<>();

	/**
	 * 私有化构造方法,避免在外部调用
	 */
	private SinglePopwindow() {
	}

	/**
	 * 每次调用都新建一个PopupWindow并加入列表
	 */
	public static synchronized PopupWindow getInstance(KeyboardView numkey) {
		
		single = new PopupWindow(numkey,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		popupWindowList.add(single);
		return single;
	}
}
