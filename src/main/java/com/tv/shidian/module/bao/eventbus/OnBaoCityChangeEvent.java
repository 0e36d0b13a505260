package com.tv.shidian.module.bao.eventbus;

/**
 * 爆料的地区 (本地/全国) 改变了, 显示中的列表重新加载
 */
public class OnBaoCityChangeEvent {
}
