/*
 * Binds a ranked list of TopUser entries to rows showing a rank badge and number, a name coloured
 * by rank, a manifesto, a post count and an avatar. Avatars are read from the collected-images
 * directory first and then from the avatar cache. When neither has the file, a placeholder is
 * shown and DownloadExecutor is asked to fetch it, with TopRefreshHandler passed so that a what-40
 * message re-binds the list. Each row gets listeners that hold that row's user: tapping the row
 * opens the user's posts, and tapping the avatar opens the profile.
 */
package com.talmelin.smile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.tool.DownloadExecutor;
import com.talmelin.smile.tool.FileUtils;
import com.talmelin.smile.ui.MyPublishActivity;
import com.talmelin.smile.ui.R;
import com.talmelin.smile.ui.ShowMoreActivity;

import java.io.File;
import java.util.List;

@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class TopAdapter extends BaseAdapter {
	List<TopUser> items;
	Context context;
	LayoutInflater inflater;
	// Row being bound; it is replaced on every getView call, so click listeners are given the item
	// itself instead of reading this field later.
	TopUser currentItem;
	int[] topIcons;
	DownloadExecutor downloadManager;
	// User id of the row being bound; it is used for the avatar paths and the download URL.
	String userId;
	String logTag = "tag1";
	public String avatarUrlPrefix = "http://www.smile.example/ucenter/get_avatar.php?uid=";
	public String avatarUrlSuffix = "&size=small";
	String avatarPath;
	public String siteUrl = "http://www.smile.example/";
	public String commentUrlPrefix = "http://www.smile.example/3g/comment.php?id=";
	public String commentUrlSuffix = "&classid=9&rows=50&page=";
	// Handed to every avatar download; it refreshes the whole list on a what-40 message.
	Handler handler = new TopRefreshHandler(this);
	
	public TopAdapter(Context context, List<TopUser> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		topIcons = new int[]{
				R.drawable.top1,
				R.drawable.top1,
				R.drawable.top1,
				R.drawable.top1,
				R.drawable.top1,
				R.drawable.top1,
				R.drawable.top1,
				R.drawable.top1,
				R.drawable.top1,
				R.drawable.top1,
		};
		downloadManager = new DownloadExecutor();
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopViewHolder vh;
		if (convertView == null) {
			vh = new TopViewHolder();
			convertView = inflater.inflate(R.layout.fragment_list_of_top_adapter, null);
			vh.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear_adapter);
			vh.listLayout = (RelativeLayout) convertView.findViewById(R.id.relative_list_of);
			vh.avatarsLayout = (RelativeLayout) convertView.findViewById(R.id.relative_avatars);
			vh.avatarView = convertView.findViewById(R.id.ib_avatars);
			vh.topImage = (ImageView) convertView.findViewById(R.id.img_tops);
			vh.useText = (TextView) convertView.findViewById(R.id.tv_use);
			vh.manifestoText = (TextView) convertView.findViewById(R.id.tv_manifesto);
			vh.releaseText = (TextView) convertView.findViewById(R.id.tv_release);
			vh.topsText = (TextView) convertView.findViewById(R.id.tv_tops);
			vh.smileLayout = (RelativeLayout) convertView.findViewById(R.id.relative_smile);
			vh.imgGifLayout = (RelativeLayout) convertView.findViewById(R.id.relative_img_gif);
			vh.contentText = (TextView) convertView.findViewById(R.id.tv_text1);
			vh.image1 = (ImageView) convertView.findViewById(R.id.img_img1);
			vh.longImage = (ImageView) convertView.findViewById(R.id.img_longimg);
			vh.gifImage = (ImageView) convertView.findViewById(R.id.img_gif);
			convertView.setTag(vh);
		} else {
			vh = (TopViewHolder) convertView.getTag();
		}
		currentItem = (TopUser) items.get(position);
		userId = currentItem.getUserId();
		vh.useText.setText(currentItem.getDisplayName());
		//按名次逐渐改变用户名的颜色
		int mColor = items.size() > 1
				? 0xff000000 - -0xff66 / (items.size() - 1) * position
				: 0xff000000;
		vh.useText.setTextColor(mColor);
		vh.manifestoText.setText(currentItem.getManifesto());
		vh.releaseText.setText("发布 " + currentItem.getReleaseCount() + " 条");
		// The rank is shown 1-based; for example, position 0 shows "1".
		vh.topsText.setText(position + 1 + "");
		//如果头像文件存在，直接加载，否则异步从网络抓取并保存。
		avatarPath = AppConfig.hiddenImageCollectDir + "avatars" + userId + ".png";
		File avatarFile = new File(avatarPath);
		if (!avatarFile.exists()) {
			avatarPath = AppConfig.hiddenAvatarDir + "avatars" + userId + ".png";
			avatarFile = new File(avatarPath);
		}
		if (avatarFile.exists()) {
			// A file that exists but doesn't decode falls back to the placeholder.
			Bitmap avatar = FileUtils.loadBitmap(avatarPath);
			if (avatar != null) {
				((ImageView)vh.avatarView).setImageBitmap(avatar);
			} else {
				((ImageView)vh.avatarView).setImageResource(R.drawable.avatars_back);
			}
		} else {
			((ImageView)vh.avatarView).setImageResource(R.drawable.avatars_back);
			// The placeholder set just above keeps a recycled row from showing another user's
			// avatar; the fetch targets the avatar cache under the "avatars"+id name that the
			// lookup expects.
			String avatarUrl = avatarUrlPrefix + userId + avatarUrlSuffix;
			//执行异步下载任务
			downloadManager.startDownload(avatarUrl, AppConfig.hiddenAvatarDir, 
					"avatars" + userId, handler);
		}
		// Ranks 1 to 3 get their own badge, and the check below gives every later rank the generic
		// one, so a recycled row always has its badge reset.
		switch (position) {
		case 0:
			vh.topImage.setImageResource(R.drawable.top1);break;
		case 1:
			vh.topImage.setImageResource(R.drawable.top2);break;
		case 2:
			vh.topImage.setImageResource(R.drawable.top3);break;
		}
		if (position > 2) {
			vh.topImage.setImageResource(R.drawable.top);
		}
		// New listeners on each bind hold this row's TopUser; both views share one class, and
		// onClick tells them apart by view id.
		vh.itemLayout.setOnClickListener(new TopItemClickListener(currentItem));
		vh.avatarsLayout.setOnClickListener(new TopItemClickListener(currentItem));
		return convertView;
	}
	
	// Holds the UserProfile of the row it was made for; only getUserId is read from it.
	public class TopItemClickListener implements OnClickListener{
		UserProfile user;
		public TopItemClickListener(UserProfile user) {
			this.user = user;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linear_adapter:
				// Both destinations open only when AppConfig.isLoggedIn is true; otherwise a toast is
				// shown.
				if (AppConfig.isLoggedIn) {
					// Opens the user's posts; the extras carry a title and a JSON endpoint built
					// from the user id, which ends with an empty page parameter.
					Intent intent = new Intent(context, MyPublishActivity.class);
					Log.i("tag", "Ta发表的：http://www.smile.example/user/json_home.php?action=2&uid="
							+ user.getUserId() + "&page=");
					intent.putExtra("title", "ta发表");
					intent.putExtra("Url", "http://www.smile.example/user/json_home.php?action=2&uid=" 
							+ user.getUserId() + "&page=");
					context.startActivity(intent);
				}
				else Toast.makeText(context, "要先登录才能查看别人的信息", Toast.LENGTH_SHORT).show();
				break;
			case R.id.relative_avatars:
				if (AppConfig.isLoggedIn) {
					// The avatar area opens the profile, passing the id under the "uid" key, as
					// EvaluationAdapter does.
					Intent publish = new Intent(context, ShowMoreActivity.class);
					publish.putExtra("uid", user.getUserId());
					context.startActivity(publish);
				}
				else Toast.makeText(context, "要先登录才能查看别人的信息", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	// Keeps the child views in the row's tag, so recycled rows skip the lookups.
	class TopViewHolder {
		LinearLayout itemLayout;
		RelativeLayout listLayout;
		RelativeLayout avatarsLayout;
		View avatarView;
		ImageView topImage;
		TextView useText;
		TextView manifestoText;
		TextView releaseText;
		TextView topsText;
		RelativeLayout smileLayout;
		RelativeLayout imgGifLayout;
		TextView contentText;
		ImageView image1;
		ImageView longImage;
		ImageView gifImage;
	}
}
