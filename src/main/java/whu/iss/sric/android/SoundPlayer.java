/*
 * Plays short sounds from a SoundPool under numbers the caller chooses. init must run first.
 * loadSound then maps each number to a sample in the pool, and playSound plays a number at the
 * music stream volume read during init.
 */
package whu.iss.sric.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {		
	private  SoundPool soundPool;
	private  HashMap<Integer,Integer>soundIds;
	int volume;
	
	public void init(Context context){
		
		soundPool = new SoundPool(25, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap<Integer,Integer>();
		
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
	}
	
	public void loadSound( Context context,int resId,int sound ){
		soundIds.put( sound,  soundPool.load(context,resId,1)  );		
	}
	
	public void playSound(int sound,int loop){
		soundPool.play(soundIds.get(sound),volume, volume, 1, loop, 1f); 		
	}	
}
