/*
 * Base for report pages, giving each instance its own EventBusUtils in the eventBusUtils field.
 */
package com.tv.shidian.module.bao.ui;

import com.shidian.SDK.utils.EventBusUtils;
import com.tv.shidian.framework.BasicFragment;

/**
 * 爆料页面的基类: eventBusUtils 是爆料页面之间的事件总线 (如 OnBaoCityChangeEvent)
 */
public abstract class BaoBaseFragment extends BasicFragment {
	protected EventBusUtils eventBusUtils = new EventBusUtils();
}
