package com.talmelin.smile.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextUtils2 {
	
	/**获取文件名称*/
	public static String getFileName(String path){
		// A path with no slash is returned whole, because lastIndexOf gives -1 and substring then
		// starts at 0.
		return path.substring(path.lastIndexOf("/")+1);
	}
	
	/**格式化语音播放时间*/
	public static String formatDuration(long duration){
		// Hours are dropped, so 3725000 ms (1:02:05) shows as 02:05. The value is formatted in UTC,
		// so no zone offset is added to it.
		SimpleDateFormat format=new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(duration));
	}
	
	/**转换半角，数字*/
	public static String toHalfWidth(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') { 
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') { 
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
	
	/**清除标题中的特殊符号*/
	public static String cleanTitle(String title) throws PatternSyntaxException {
		// Brackets and the exclamation mark are mapped first, then 『』 are removed, then full-width
		// characters are folded.
		title = title.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!");
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(title);
		toHalfWidth(m.replaceAll("").trim());
		return toHalfWidth(m.replaceAll("").trim());
	}	
}
