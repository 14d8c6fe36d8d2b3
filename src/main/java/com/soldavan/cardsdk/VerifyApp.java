/*
 * Holds the Context given at construction in a final field.
 */
package com.soldavan.cardsdk;

import android.content.Context;

/**
 * 应用校验（初始化时调用，无需额外动作）
 */
public class VerifyApp {
    private final Context context;

    public VerifyApp(Context context) {
        this.context = context;
    }

    public void a() {
    }
}
