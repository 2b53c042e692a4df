/*
 * Shows the same pull-to-refresh list layout and message adapter as the good-car screen, bound to
 * a list that starts empty; no refresh, click or loading handlers are set here.
 */
package com.belnerix.app;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnerix.app.adapter.NettyMsgGoodCarAdapter;
import com.belnerix.greendao.NettyMsg;

import java.util.ArrayList;
import java.util.List;

public class NettyMsgSysActivity extends BaseActivity {
	private PullToRefreshListView nettyGoodCarListView;
	private NettyMsgGoodCarAdapter nettyMsgAdp;
	private List<NettyMsg> nettyMsgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_netty_msg_good_car);
		findView();
		nettyMsgs = new ArrayList<>();
		nettyMsgAdp = new NettyMsgGoodCarAdapter(NettyMsgSysActivity.this,nettyMsgs);
		nettyGoodCarListView.setAdapter(nettyMsgAdp);
	}

	private void findView() {
		// Only the list view is looked up from the shared layout; its other views keep their
		// layout defaults.
		nettyGoodCarListView = (PullToRefreshListView) findViewById(R.id.nettyGoodCarListView);
	}
}
