/*
 * Lists names, each next to a matching PNG from AppConfig.hiddenImage2Dir where one exists. Every
 * getView call inflates a fresh row and ignores convertView. It makes the picture a square a fifth
 * of the screen wide, and shows the bitmap only if loadBitmap has just found the file.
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

public class SubscriptionListAdapter extends BaseAdapter{
	List<String> names;
	private LayoutInflater inflater;
	/**
	 * Each loadBitmap call writes this, and getView reads it straight afterwards, so it describes
	 * only the row being built.
	 */
	boolean hasImage=false;
	
	public void setNames(List<String> names){
		this.names = names;
	}

	public SubscriptionListAdapter(Context context, List<String> names) {
		inflater = LayoutInflater.from(context);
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

		ImageView imgTake = (ImageView)v.findViewById(R.id.img_take);
		TextView text = (TextView)v.findViewById(R.id.tv_text);
				
		ViewGroup.LayoutParams p = imgTake.getLayoutParams();
		// Each side is screenWidth / 5 with integer division: 503 gives 100.
		p.width = AppConfig.screenWidth / 5;
		p.height = AppConfig.screenWidth / 5;
		imgTake.setLayoutParams(p);
		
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
			// If the file is absent, the row keeps its layout image. If it exists but can't be
			// decoded, decodeFile returns null and the image is cleared.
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
