package com.talmelin.smile.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talmelin.smile.adapter.FrameAdapter;

class HotSmileHandler extends Handler {

	final HotSmileActivity activity;

	HotSmileHandler(HotSmileActivity hotSmileActivity) {
		this.activity = hotSmileActivity;
	}

	public void handleMessage(Message msg) {
	      switch (msg.what)
	      {
	      // First page: nextPage becomes 2 so the next load-more asks for page 2; loading more is
	      // armed only if items came back.
	      case 1:
	        this.activity.adapter = new FrameAdapter(this.activity, this.activity.items);
	        this.activity.listView.setAdapter(this.activity.adapter);
	        this.activity.nextPage = 2;
	        this.activity.pageIndex = 0;
	        if (this.activity.items.size() > 0)
	        {
	          this.activity.hasMore = true;
	          break;
	        }
	        this.activity.hasMore = false;
	        break;
	      case 2:
	        // Example: after page 2 arrives nextPage goes from 2 to 3, so the next request appends
	        // 3.
	        this.activity.nextPage = (1 + this.activity.nextPage);
	        this.activity.smileLoader.mergeLists(this.activity.items, this.activity.moreItems);
	        this.activity.pageIndex = this.activity.smileLoader.getPosition();
	        // An index of 0 leaves hasMore false, which stops further load-more requests.
	        if (this.activity.pageIndex != 0)
	        {
	          this.activity.hasMore = true;
	        }
	        break;
	      case 44:
	        this.activity.offline = true;
	        Toast.makeText(this.activity, "没有网络", Toast.LENGTH_SHORT).show();
	        break;
	      case 43:
	        this.activity.offline = true;
	        Toast.makeText(this.activity, "连网失败", Toast.LENGTH_SHORT).show();
	        break;
	      case 45:
	        Toast.makeText(this.activity, "没有数据", Toast.LENGTH_SHORT).show();
	        break;
	      default:
	        break;
	      }
	      // Runs after every code, and finishLoading is always called.
	      if (this.activity.items.size() > 0)
	      {
	        this.activity.adapter.notifyDataSetChanged();
	        this.activity.firstLoad = false;
	      }
	      this.activity.finishLoading();
	}
}
