/*
 * Lists names, each row showing its name and, when a PNG named after it exists in
 * AppConfig.hiddenImage2Dir, that picture. getView inflates a new row on every call and sizes the
 * picture square to the screen width. It then calls loadBitmap, which records in the shared
 * hasImage flag whether the file existed.
 */
package whu.iss.sric.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.R;

import java.io.File;
import java.util.List;

public class SubscriptionAdapter extends BaseAdapter{
	List<String> names;
	private LayoutInflater inflater;
	Context context;
	/**
	 * loadBitmap sets this on each call, and getView reads it right afterwards, so it only holds
	 * for the latest row.
	 */
	boolean hasImage=false;
	
	public void setNames(List<String> names){
		this.names = names;
	}

	public SubscriptionAdapter(Context context, List<String> names) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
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
		View v = inflater.inflate(R.layout.adapter_subscription, null);

		String name = names.get(position);
		ImageView imgTake = (ImageView)v.findViewById(R.id.img_take);
		TextView text = (TextView)v.findViewById(R.id.tv_text);
				
		ViewGroup.LayoutParams p = imgTake.getLayoutParams();
		// The picture is a square with sides of a fifth of AppConfig.screenWidth: 500 gives 100
		// by 100 pixels.
		p.width = AppConfig.screenWidth / 5;
		p.height = AppConfig.screenWidth / 5;
		imgTake.setLayoutParams(p);
		
		text.setText(names.get(position));
		// The path is the directory followed by the name and .png, with no separator added: name
		// abc gives the directory's path followed by abc.png.
		Bitmap bm = loadBitmap(AppConfig.hiddenImage2Dir + names.get(position) + ".png"); 
		if(hasImage){
			imgTake.setImageBitmap(bm);
		}
		text.setText(names.get(position));
		return v;
	}
	
	private Bitmap loadBitmap(String file){
		Bitmap bmp = null;
		try{
			// A missing file leaves the row with its layout's default image. A file that fails to
			// decode makes decodeFile return null while hasImage is still true, so the image is
			// cleared.
			if(new File(file).exists()){
				bmp = BitmapFactory.decodeFile(file);	
				hasImage = true;
			}else{
				hasImage = false;
			}
		}catch(Exception e){
		}
		return bmp;
	}
}
