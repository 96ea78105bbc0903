package com.sylavan.coachside.ui;

/**
 * 统计用的父类，统计之外与 BaseActivity 相同。
 */
public abstract class UmengStatisticsJustActivity extends BaseActivity {
}
