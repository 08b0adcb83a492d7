/*
 * Turns server JSON text into tag and category arrays, lists of UserProfile items and Evaluation
 * comments, and a result code, keeping results in instance fields that the getters read back.
 * parseItemList and parseItem also ask DatabaseManager for each item's vote state and collected
 * flag, and save qualifying items for offline use. loadItems wraps parseItemList and signals a
 * Handler, and mergeLists appends a newer page onto an existing list. count and the arrays hold
 * only the most recent parse, so each getter must follow its matching parse call.
 */
package com.talmelin.smile.framework;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talmelin.smile.adapter.Evaluation;
import com.talmelin.smile.adapter.UserProfile;

public class SmileParser {
	/**
	 * One index across tagIds, tagNames and tagUris refers to the same tag; all are null until
	 * parseTags runs.
	 */
	String[] tagIds;//标签名称ID
	String[] tagNames;//标签名称
	String[] tagUris;//标签名称网上地址
	/**
	 * One index across classIds, classNames and classImages refers to the same category; all are
	 * null until parseClasses runs.
	 */
	String[] classIds;//分类ID
	String[] classNames;//分类名称
	String[] classImages;//分类图片名称
	    
	Context context;
	/**
	 * The UserProfile most recently built by parseItemList or parseItem.
	 */
	UserProfile lastItem;
    ArrayList<UserProfile> items;
    DatabaseManager dao;
    /**
     * Length of the last JSON array read by parseTags, parseClasses or parseItemList; each call
     * overwrites it.
     */
    int count;
    int offset = 0; 
    /**
     * Set by mergeLists to the number of items it appended.
     */
    int position = 0;
    /**
     * Stays 0 until parseResultCode reads a ret value, and keeps its old value if a later parse
     * fails.
     */
    int resultCode ;

    public SmileParser(Context context) {
    	this.context = context;   
    	this.dao = new DatabaseManager(context);
    }
    
    public int getPosition() {
		return position;
	}
    
    public void setPosition(int position) {
		this.position = position;
	}
 
    /**
     * 解析笑容的标签名称
     * @param jString 解析的内容
     * @return null
     */
    public ArrayList<SmileParser> parseTags(String jString) {
    	// Always returns null; results live in the tag arrays. A missing key stops the loop,
    	// leaving later entries null while count already reports the full length.
    	try {
            JSONArray jsonArray = new JSONArray(jString);    
            
            count = jsonArray.length();
            tagIds = new String[count];
            tagNames = new String[count];
            tagUris = new String[count];
            
            for(int i = 0; i < jsonArray.length(); i++) {
            	JSONObject jo = jsonArray.getJSONObject(i);
            	tagIds[i]=jo.getString("tagid");
                tagNames[i]=jo.getString("name");
                tagUris[i]=jo.getString("uri");
            }
            
            return null;
        } catch(Exception e) {
        	e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析笑容的分类内容
     * @param jString 解析的内容
     * @return null
     */
    public ArrayList<SmileParser> parseClasses(String jString) {
    	// Same as parseTags: returns null, and a missing key leaves later class entries null.
    	try {
            JSONArray jsonArray = new JSONArray(jString);    
            
            count = jsonArray.length();            
            classIds = new String[count];
            classNames = new String[count];
            classImages = new String[count];
            
            for(int i = 0; i < jsonArray.length(); i++) {
            	JSONObject jo = jsonArray.getJSONObject(i);
            	classIds[i]=jo.getString("classid");
            	classNames[i]=jo.getString("classname");
            	classImages[i]=jo.getString("img");            	
            }
            
            return null;
        } catch(Exception e) {
        	e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析笑容列表
     * @param jString 解析的内容
     * @param HandlerAdapter 主线程的HANDLE
     * @return 对象集合
     */
    public ArrayList<UserProfile> loadItems(String jString,Handler HandlerAdapter) {
		// parseItemList returns an empty or partial list on failure, never null, so size() is safe
		// here.
		items = (ArrayList<UserProfile>) parseItemList(jString);
		if (items.size() == 0) {
			// An empty page sends message 45 at once; a non-empty page sends message 1 after 100
			// ms.
			HandlerAdapter.sendEmptyMessage(45);
		} else {
			HandlerAdapter.sendEmptyMessageDelayed(1, 100);
		}	
		return items;
    }
    
    /**
     * 同步数据源
     * @param listA 原笑容集合
     * @param listB 现在笑容集合
     * @return 集合
     */
    public List<UserProfile> mergeLists(List<UserProfile> listA,List<UserProfile> listB){
 	   // Counts matching pairs between listB and the last listB.size() items of listA, matched on
 	   // smileId or title. That many items are dropped from the head of listB and the rest are
 	   // appended to listA. position becomes the number appended. Example: listA has 10 items,
 	   // listB has 3, and 2 pairs match, so 1 item is appended and position is 1.
 	   try {
				int sizeB = listB.size();
				int count = 0;
				// When listA is shorter than listB no matching is done, so count stays 0 and every
				// listB item is appended.
				if (listA.size() >= sizeB) {
				for (int i = 0; i < sizeB; i++) {
					for (int j = listA.size() - sizeB; j < listA.size(); j++) {
						// Every matching pair counts, so one listB item matching two listA items
						// counts twice; a null id or title throws, and the empty catch returns
						// listA as changed so far.
						if ((listB.get(i).getSmileId().equals(listA.get(j).getSmileId()))
								|| (listB.get(i).getTitle().equals(
										listA.get(j).getTitle()))) {
							count++;
						}
					}
				}
			}
			for (int i = 0; i < count; i++) {
				// Items are dropped from the head of listB whichever ones actually matched.
				listB.remove(0);
			}
			setPosition(listB.size());
			for (int i = 0; i < listB.size(); i++) {
				listA.add(listB.get(i));
			}
			// Empties the caller's listB; its items now live only in listA.
			listB.clear();			
		} catch (Exception e) {
		}
    	return listA;
    }
    
    /**
     * 功能：
     * 解析笑容列表
     * @param jString 解析的内容
     * @return 对象集合
     */
    public List parseItemList(String jString) {

        // Input of 10 characters or fewer yields an empty list. pd and collected are declared outside
        // the loop, so a failed database call leaves the previous item's values on this one.
        items = new ArrayList<UserProfile>();
        String pd="0";
        boolean collected=false;
        if (jString.length() > 10) {
            try {   
            	JSONObject object = new JSONObject(jString);
            	JSONArray jsonArray = object.getJSONArray("list");    
            	count = jsonArray.length();
            	// Opened once for the whole page and closed after the loop.
            	dao.open();
				for (int i = 0; i < count; i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					String smileid = jo.getString("id");
					String title = jo.getString("title");
					String time = jo.getString("time");
					String displayName = jo.getString("username");
					String userId = jo.getString("userid");
					String smallText = jo.getString("smalltext");
					String pictureFlag = jo.getString("ispic");
					String titlePic = jo.getString("titlepic");
					String praises = jo.getString("diggtop");
					String treads = jo.getString("diggdown");
					String evaluates = jo.getString("plnum");
					// Removes double spaces and <br /> tags, e.g. "a  b<br />c" becomes "abc".
					String summary = smallText.replaceAll("  ", "").replaceAll("<br />", "");
					String isaudio = jo.getString("isaudio");
					String audiofile = jo.getString("audiofile");
					String isvideo = jo.getString("isvideo");
					String videofile = jo.getString("videofile");
					try{
						dao.initPd(smileid);
						pd = dao.getPd(smileid);
						collected = dao.existsCollect(smileid);
						// Only items with no picture, audio or video are saved for offline
						// reading.
						if("0".equals(pictureFlag)&&("0".equals(isaudio))&&("0".equals(isvideo))){
							dao.saveOffline(smileid,title,summary);
						}
					} catch(Exception e) {
						e.printStackTrace();
						Log.e("JSON1", "数据库出错");
					}
					// Setters are paired with JSON keys as listed here, not by matching names,
					// e.g. "plnum" goes to setCommentCount. Readers of UserProfile must use the same
					// pairing.
					lastItem = new UserProfile();
                 	lastItem.setVoteState(pd);
                 	lastItem.setSmileId(smileid);
                 	lastItem.setTitle(title);
                 	lastItem.setTime(time);
                 	lastItem.setDisplayName(displayName);
                 	lastItem.setUserId(userId);
                 	lastItem.setContent(summary);
                 	lastItem.setPictureFlag(pictureFlag);	
                 	lastItem.setPictureUrl(titlePic);
                 	lastItem.setPraiseCount(praises);
                 	lastItem.setTreadCount(treads);
                 	lastItem.setCommentCount(evaluates);
                 	lastItem.setCollected(collected);
                 	lastItem.setAudioFlag(isaudio);	
                 	lastItem.setAudioUrl(audiofile);
                 	lastItem.setVideoFlag(isvideo);
                 	lastItem.setVideoUrl(videofile);
                 	items.add(lastItem);
             	}
            	dao.close();
        	} catch (Exception e) {
        		e.printStackTrace();
            	Log.e("JSON1", "JSON解释出错");
            	// Items parsed before the failing one stay in the returned list.
            	Log.e("JSON1", "暂时解释出" + items.size() + "条数据");
            	Log.e("JSON1", "出错原因:" + e.toString());
            	Log.e("JSON1", "出错:"+jString);
        	} 
        } 
        return items;
    }

    /**
     * 功能：
     * 逐个解析笑容
     * @param jString 解析的内容
     * @param handler 主线程更新UI的HANDLER
     * @return 对象
     */
    public UserProfile parseItem(String jString,Handler handler) {
    	// The database is opened before parsing the object under "data"; any exception returns
    	// null.
    	lastItem = new UserProfile();  
        dao.open();
        try {   
        	JSONObject jo = new JSONObject(jString).getJSONObject("data");
        	String smileid = jo.getString("id");
			String title = jo.getString("title");
			String time = jo.getString("time");
			String displayName = jo.getString("username");
			String userId = jo.getString("userid");
			String smallText = jo.getString("smalltext");
			String pictureFlag = jo.getString("ispic");
			String titlePic = jo.getString("titlepic");
			String praises = jo.getString("diggtop");
			String treads = jo.getString("diggdown");
			String evaluates = jo.getString("plnum");
			String summary = smallText.replaceAll("  ", "").replaceAll("<br />", "");
			String isaudio = jo.getString("isaudio");
			String audiofile = jo.getString("audiofile");
			String isvideo = jo.getString("isvideo");
			String videofile = jo.getString("videofile");
        	dao.initPd(smileid);
        	String pd = dao.getPd(smileid);
			boolean collected = dao.existsCollect(smileid);
			// Only the picture flag is checked here, so an audio or video item without a picture
			// is saved offline too, unlike in parseItemList.
			if("0".equals(pictureFlag)){
				dao.saveOffline(smileid,title,summary);
			}
         	lastItem.setVoteState(pd);
         	lastItem.setSmileId(smileid);
         	lastItem.setTitle(title);
         	lastItem.setTime(time);
         	lastItem.setDisplayName(displayName);
         	lastItem.setUserId(userId);
         	lastItem.setContent(summary);
         	lastItem.setPictureFlag(pictureFlag);
         	lastItem.setPictureUrl(titlePic);
         	lastItem.setPraiseCount(praises);
         	lastItem.setTreadCount(treads);
         	lastItem.setCommentCount(evaluates);
         	lastItem.setCollected(collected);
         	lastItem.setAudioFlag(isaudio);
         	lastItem.setAudioUrl(audiofile);
         	lastItem.setVideoFlag(isvideo);
         	lastItem.setVideoUrl(videofile);
			// Message 0 goes to the handler only when the title is present and not the literal
			// text "null".
			if((title!=null)&&(!"null".equals(title))){
				handler.sendEmptyMessage(0);

			}
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        }
    	dao.close();
        return lastItem;
    }
    
    /**
     * 笑容标题简介
     * @param jString 解析的内容
     * @return 集合(标题，简介)
     */
    public static String[] parseTitleAndSummary(String jString) {
    	// Static and stateless; on failure the slots not yet filled stay null.
    	String[] titleAndSummary = new String[2]; 
        try {   
        	JSONObject jo = new JSONObject(jString).getJSONObject("data");
			String title = jo.getString("title");								
			String smallText = jo.getString("smalltext");
			// Strips only double spaces; <br /> tags are kept, unlike in the item parsers.
			String summary = smallText.replaceAll("  ", "");
			titleAndSummary[0]=title;
			titleAndSummary[1]=summary;
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	return titleAndSummary;
    }

    /**
     * 解析评论
     * @param jString 解析的内容
     * @return 对象集合
     */
    public List parseComments(String jString) {
        // Reads the "rows" array; a JSON error returns the Evaluation objects built before it.
        List evaluations = new ArrayList(); 
        try {
            JSONArray jsonArray = new JSONObject(jString).getJSONArray("rows");    
            Evaluation evaluation;
            // This local count hides the field, so getCount is unaffected by parsing comments.
            int count = jsonArray.length();
            for(int i = 0; i < jsonArray.length(); i++) {
            	JSONObject jo = jsonArray.getJSONObject(i);
            	String userName = jo.getString("username");			
            	String time = jo.getString("saytime");									
            	String userId = jo.getString("userid");								
            	String content = jo.getString("saytext");							
            	evaluation = new Evaluation();
            	evaluation.setUserId(userId);					 
            	evaluation.setUserName(userName);
            	evaluation.setTime(time);						
            	evaluation.setContent(content);
            	evaluations.add(evaluation);
            }
            return evaluations;
        } catch(JSONException e) {
        	e.printStackTrace();
        }
        return evaluations;
    }
    
    /**
     * 请求结果结果状态码
     * @param jString 解析的内容
     */
    public void parseResultCode(String jString) {
        try {
            JSONObject jo = new JSONObject(jString);
            
            // A missing or non-numeric "ret" throws JSONException, which is caught, leaving
            // resultCode unchanged.
            resultCode = jo.getInt("ret");
        } catch(JSONException e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * 获取数量
     * @return 数量
     */
    public int getCount() {
    	return count;
    }
    
    /**
     * 获取状态码
     * @return 状态码
     */
    public int getResultCode() {
    	return resultCode;
    }


    /**
     * 据索引号获取标签名称
     * @param index 索引号
     * @return 标签名称
     */
    public String getTagName(int index) {
    	// Valid indexes run from 0 to getCount()-1 after parseTags; before it the array is null
    	// and this throws NullPointerException.
    	return tagNames[index];
    }
    
    /**
     * 据索引号获取标签名称网上地址
     * @param index 索引号
     * @return 标签名称网上地址
     */
    public String getTagUri(int index) {
    	return tagUris[index];
    }
    
    /**
     * 据索引号获取分类图片名称
     * @param index 索引号
     * @return 分类图片名称
     */
    public String getClassImage(int index) {
    	// Valid only after parseClasses, with an index below the count it set.
    	return classImages[index]; 
    }
    
    /**
     * 据索引号获取分类名称
     * @param index 索引号
     * @return 分类名称
     */
    public String getClassName(int index) {
    	return classNames[index];
    }
    
    /**
     * 据索引号获取分类ID
     * @param index 索引号
     * @return 分类ID
     */
    public String getClassId(int index) {
    	return classIds[index];
    }
}
