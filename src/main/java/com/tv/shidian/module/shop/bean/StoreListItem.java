package com.tv.shidian.module.shop.bean;

/**
 * 商家列表的一项 (商家页只显示传入的商家)
 */
public class StoreListItem {
}
