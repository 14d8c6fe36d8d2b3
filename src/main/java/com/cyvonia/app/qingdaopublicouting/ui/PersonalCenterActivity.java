package com.cyvonia.app.qingdaopublicouting.ui;

/**
 * 个人中心（我的 → 个人中心，已登录时）：即用户信息页 IndividualCenterActivity
 */
public class PersonalCenterActivity extends IndividualCenterActivity {
}
