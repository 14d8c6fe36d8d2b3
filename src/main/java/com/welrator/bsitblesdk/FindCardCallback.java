package com.welrator.bsitblesdk;

/** 寻卡回调（BleService.writeData 的参数类型） */
public interface FindCardCallback {
}
