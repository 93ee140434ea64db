/*
 * Declares the view for one channel's EPG schedule, which receives either the programme list or an
 * error signal.
 */
package com.zenroza.livemodule.contract;

import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.livemodule.channel.LoadingView;

import java.util.List;

public interface WeekContract {
	interface WeekView extends LoadingView {
		void showEpgs(List<EpgBean> epgBeans);
		void error();
	}
}
