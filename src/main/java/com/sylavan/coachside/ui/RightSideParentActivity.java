package com.sylavan.coachside.ui;

/**
 * 从右侧进入的界面的父类。
 */
public abstract class RightSideParentActivity extends NewIntentParentActivity {
}
