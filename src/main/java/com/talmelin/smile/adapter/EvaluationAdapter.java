/*
 * Binds a list of Evaluation comments to list rows, showing each one as either text or a tappable
 * audio clip, along with the poster's avatar, a floor number, and the name with time. One
 * MediaPlayer is shared by all rows: EvaluationClickListener starts or stops it, and
 * EvaluationCompletionListener refreshes the list when playback ends so the icons follow the
 * player. Avatars come from a cached png for each user id. On a miss, an ImageSaveThread is
 * started with this adapter's EvaluationRefreshHandler, which re-binds the list on a what-40
 * message. loadBitmap must run before avatarLoaded is read, because it sets that flag.
 */
package com.talmelin.smile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.tool.ImageSaveThread;
import com.talmelin.smile.ui.R;
import com.talmelin.smile.ui.ShowMoreActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

//评论适配器
@SuppressLint("InflateParams")
public class EvaluationAdapter extends BaseAdapter {
	List<Evaluation> items;
	Context context;
	LayoutInflater inflater;
	/**
	 * Row being bound; it is overwritten on every getView call, so listeners copy what they need
	 * from it at bind time.
	 */
	Evaluation currentItem;
	public String avatarUrlPrefix = "http://www.smile.example/ucenter/get_avatar.php?uid=";
	public String avatarUrlSuffix = "&size=small";
	/**
	 * Path of the most recent avatar lookup, rebuilt on each bind.
	 */
	public String avatarPath;
	boolean avatarLoaded;//头像文件是否已保存
	ImageSaveThread downloader;
	public MediaPlayer player;//声音播放器
	/**
	 * Whether the most recently bound row was audio; it is recomputed for every row.
	 */
	boolean isAudio = false;
	/**
	 * The no-argument Handler constructor ties it to the looper of the thread that builds the
	 * adapter; it is passed to each avatar download thread.
	 */
	Handler handler = new EvaluationRefreshHandler(this);
	
	public EvaluationAdapter(Context context, List<Evaluation> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		// Created once and shared by every row, so only one clip can be loaded at a time.
		player = new MediaPlayer();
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EvaluationViewHolder vh;
		if (convertView == null) {
			vh = new EvaluationViewHolder();
			convertView = inflater.inflate(R.layout.evaluator_adapter, null);
			vh.avatarView = convertView.findViewById(R.id.ib_avatars);
			vh.userAndTime = (TextView) convertView.findViewById(R.id.text_userandtime);
			vh.contentText = (TextView) convertView.findViewById(R.id.tv_text);
			vh.numberText = (TextView) convertView.findViewById(R.id.tv_number);
			vh.audioLayout = (RelativeLayout) convertView.findViewById(R.id.relative_audio);
			vh.playIcon = (ImageView) convertView.findViewById(R.id.img_play);
			convertView.setTag(vh);
		} else {
			vh = (EvaluationViewHolder) convertView.getTag();
		}
		currentItem = items.get(position);
		vh.userAndTime.setText(currentItem.getUserName() + "（" + currentItem.getTime() + "）");
		String content = currentItem.getContent();
		// Audio needs both the [audio] prefix and the .amr[/audio] suffix. For example,
		// "[audio]/up/a.amr[/audio]" is audio with the path "/up/a.amr", while
		// "[audio]/up/a.mp3[/audio]" is not.
		isAudio = (content.startsWith("[audio]")) && (content.endsWith(".amr[/audio]"));
		// The tags are stripped from every content string, so text that contains them but doesn't
		// qualify as audio is shown without them; plain text passes through unchanged.
		String audioUrl = content.replace("[audio]", "").replace("[/audio]", "");
		if (isAudio) {
			vh.audioLayout.setVisibility(View.VISIBLE);
			vh.contentText.setVisibility(View.GONE);
			// A new listener on each bind captures this row's path and icon, because the holder is
			// reused for other positions.
			vh.audioLayout.setOnClickListener(new EvaluationClickListener(audioUrl, vh.playIcon));
			// Re-registered on each audio bind; the shared player keeps only the last one, and
			// every one does the same refresh.
			player.setOnCompletionListener(new EvaluationCompletionListener());
			// The icon follows the shared player, not this row, so while any clip plays every
			// visible audio row shows pause.
			if (player.isPlaying()) {
				vh.playIcon.setImageResource(R.drawable.pause);
			} else {
				vh.playIcon.setImageResource(R.drawable.play);
			}
		} else {
			vh.audioLayout.setVisibility(View.GONE);
			vh.contentText.setVisibility(View.VISIBLE);
			vh.contentText.setText(audioUrl);
		}
		// Shows a 1-based number; for example, position 0 shows "1#".
		vh.numberText.setText((position + 1) + "#");//排序
		//如果头像缓存文件存在，直接加载到匹配的ImageView，否则异步从网络抓取并保存。
		avatarPath = AppConfig.hiddenAvatarDir + "avatars" + currentItem.getUserId() + ".png";
		// loadBitmap sets avatarLoaded as a side effect, so it must be called before the check
		// below.
		Bitmap avatar = loadBitmap(avatarPath);
		if (avatarLoaded) {
			((ImageView)vh.avatarView).setImageBitmap(avatar);
		} else {
			// On a miss, the ImageView keeps whatever bitmap it already had; the thread gets the
			// avatar directory and the "avatars"+id name that the lookup above expects.
			String avatarUrl = avatarUrlPrefix + currentItem.getUserId() + avatarUrlSuffix;
			downloader = new ImageSaveThread(avatarUrl, AppConfig.hiddenAvatarDir, 
					"avatars" + currentItem.getUserId(), handler);
			downloader.start();
		}
		// The id is copied now because currentItem changes on the next bind; this listener only
		// acts through the ib_avatars branch.
		vh.avatarView.setOnClickListener(new EvaluationClickListener(currentItem.getUserId()));
		return convertView;
	}
	//仅从缓存文件中匹配头像文件。
	public Bitmap loadBitmap(String saveAvatar) {
		Bitmap bm = null;
		try {
			if ((new File(saveAvatar)).exists()) {
				bm = BitmapFactory.decodeFile(saveAvatar);
				avatarLoaded = true;
			} else {
				avatarLoaded = false;
			}
		} catch (Exception e) {}
		return bm;
	}
	//播放音乐
	private void playAudio(String url) {
		try {
			Log.i("tag1", "播放音频1:"+"http://www.smile.example" + url);
			player.reset();//把各项参数恢复到初始状态
			player.setDataSource("http://www.smile.example" + url);
			player.prepare();//进行缓冲
			player.start();//开始播放
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//终止音频播放
	public void stopAudio() {
		// Does nothing when the player is null or not playing.
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}
	
	/**
	 * Serves two roles: the one-argument form carries a user id for the avatar, and the
	 * two-argument form carries a clip path and its play icon. onClick chooses by the clicked
	 * view's id, so each form has to be attached to the matching view.
	 */
	public class EvaluationClickListener implements OnClickListener{
		String userId;
		String audioUrl;
		ImageView playButton;
		public EvaluationClickListener(String userId) {
			this.userId = userId;
		}
		public EvaluationClickListener(String audioUrl, ImageView playButton) {
			this.audioUrl = audioUrl;
			this.playButton = playButton;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_avatars:
				// The profile opens only when AppConfig.isLoggedIn is true; otherwise a toast is
				// shown.
				if (AppConfig.isLoggedIn) {
					Intent publish = new Intent(context, ShowMoreActivity.class);
					publish.putExtra("uid", userId);
					Log.i("tag", "ta的ID:" + userId);
					context.startActivity(publish);
				}
				else Toast.makeText(context, "要先登录才能查看别人的信息", Toast.LENGTH_SHORT).show();
				break;
			case R.id.relative_audio:
				// The stop decision reads the shared player, so tapping any audio row while a clip
				// plays stops that clip without starting this row's clip.
				if (player.isPlaying()) {
					player.stop();
					playButton.setImageResource(R.drawable.play);
				} else {
					playAudio(audioUrl);
					// The pause icon is set even if playAudio failed and nothing started.
					playButton.setImageResource(R.drawable.pause);
				}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Keeps the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class EvaluationViewHolder {
		View avatarView;
		TextView userAndTime;
		TextView contentText;
		TextView numberText;
		RelativeLayout audioLayout;
		ImageView playIcon;
	}
	
	//实现OnCompletionListener接口，播放完毕后播放按钮重新显示播放图标
	class EvaluationCompletionListener implements OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Re-binding makes each audio row read isPlaying again, and it is now false.
			notifyDataSetChanged();
		}
	}
}
