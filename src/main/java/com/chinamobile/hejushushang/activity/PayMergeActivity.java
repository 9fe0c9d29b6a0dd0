package com.chinamobile.hejushushang.activity;

/**
 * 合并支付
 */
public class PayMergeActivity {
}
