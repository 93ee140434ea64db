/*
 * Single-method callback that receives the ChannelBean chosen by the user.
 */
package com.zenroza.livemodule.widget;

import com.zenroza.commonmodule.bean.ChannelBean;

public interface ChannelSelectListener  {
      void onChannelSelected(ChannelBean bean);

}
