/*
 * Builds one SpannableString from fixed sample phrases and marks ranges of it with Android span
 * types, each giving a different text effect. The effects are typeface, absolute and relative
 * size, foreground and background colour, style, underline, strike-through, subscript,
 * superscript, URL links, horizontal scaling, a text appearance from a colour-state XML, a bullet
 * over the whole text, and two inline images. Ranges are written as end-minus-one pairs, and a
 * span's end is mostly the next span's start. The result goes into one TextView with
 * LinkMovementMethod so the URL spans respond to taps.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 测试span的各种属性的显示情况
 */
public class TextViewLinkActivity extends Activity {

	/**
	 * Both fields are filled in onCreate, and no other method uses them.
	 */
	TextView textView = null;
	SpannableString spannable = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		textView = (TextView) findViewById(R.id.myTextView);
		// The text is 62 chars long, and each Chinese character here is one char. The first
		// TypefaceSpan covers 0 to 3 - 1 = 2, which is 字体.
		spannable = new SpannableString("字体测试" +
				"字体大小一半两倍" +
				"前景色背景色" +
				"正常粗体斜体粗斜体" +
				"下划线删除线" +
				"x1x2" +
				"电话邮件网站短信彩信" +
				"地图X轴综合" +
				"/bot11111");

		// 设置字体（等宽字体、衬线字体）
		spannable.setSpan(new TypefaceSpan("monospace"), 0, 3 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Serif covers indices 2 to 4 (测试). With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either
		// boundary does not take the span.
		spannable.setSpan(new TypefaceSpan("serif"), 3 - 1, 5 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置字体大小（绝对值,单位：像素）
		spannable.setSpan(new AbsoluteSizeSpan(20), 5 - 1, 7 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 第二个参数boolean dip，如果为true，表示前面的字体大小单位为dip，否则为像素，同上。
		spannable.setSpan(new AbsoluteSizeSpan(20, true), 7 - 1, 9 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 相对于前面文字的大小,这里的2表示2倍于前面文字大小
		spannable.setSpan(new RelativeSizeSpan((float) 0.5), 9 - 1, 11 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The span above halves indices 8 to 10 (一半), and this one doubles indices 10 to 12 (两倍).
		// The two absolute sizes before them cover 字体 at 4 to 6 in pixels and 大小 at 6 to 8 in dip.
		spannable.setSpan(new RelativeSizeSpan(2), 11 - 1, 13 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置颜色
		spannable.setSpan(new ForegroundColorSpan(Color.MAGENTA), 13 - 1,
				16 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Magenta covers 12 to 15 (前景色), and this cyan background covers 15 to 18 (背景色).
		spannable.setSpan(new BackgroundColorSpan(Color.CYAN), 16 - 1, 19 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// StyleSpan构造方法的参数：
		// int NORMAL = 0; //正常
		// int BOLD = 1; //加粗
		// int ITALIC = 2; //斜体
		// int BOLD_ITALIC = 3; //粗斜体
		spannable.setSpan(new StyleSpan(Typeface.NORMAL), 19 - 1, 21 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The four style spans cover 正常 (18 to 20), 粗体 (20 to 22), 斜体 (22 to 24) and 粗斜体 (24 to
		// 27).
		spannable.setSpan(new StyleSpan(Typeface.BOLD), 21 - 1, 23 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new StyleSpan(Typeface.ITALIC), 23 - 1, 25 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Bold italic ends at 27, where 下划线 starts. Further down, the subscript and superscript
		// spans each cover one digit of x1x2: index 34 (1) and index 36 (2).
		spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 25 - 1, 28 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 下划线,没有参数
		spannable.setSpan(new UnderlineSpan(), 28 - 1, 31 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 删除线
		spannable.setSpan(new StrikethroughSpan(), 31 - 1, 34 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 下标（字体降低）
		spannable.setSpan(new SubscriptSpan(), 35 - 1, 36 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 上标（字体升高）
		spannable.setSpan(new SuperscriptSpan(), 37 - 1, 38 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置链接
		spannable.setSpan(new URLSpan("tel:4155551212"), 38 - 1, 40 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The tel link above covers 电话 (37 to 39). This link and the ones after it each cover the
		// two characters naming their kind: 邮件 (39 to 41), 网站, 短信, 彩信, and 地图 (47 to 49) for the
		// geo URI.
		spannable.setSpan(new URLSpan("mailto:webmaster@google.com"), 40 - 1,
				42 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new URLSpan("http://www.baidu.com"), 42 - 1, 44 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new URLSpan("sms:4155551212"), 44 - 1, 46 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new URLSpan("mms:4155551212"), 46 - 1, 48 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(
				new URLSpan("geo:38.899533,-77.036476"), 48 - 1, 50 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 横向缩放
		spannable.setSpan(new ScaleXSpan(2.0f), 50 - 1, 52 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// =============================∑(゜Д゜“)是时候分割线了,以上是文字效果，接下来讲述图片相关==================

		// BulletSpan是文字前面的小圆点。
		ColorStateList csl1 = null;
		// The same colour-state XML is parsed twice, once for the text colour and once for the
		// link colour of TextAppearanceSpan. If parsing throws, the trace is printed and that list
		// stays null.
		XmlResourceParser parser = getResources().getXml(R.drawable.linkcolor);
		try {
			csl1 = ColorStateList.createFromXml(getResources(), parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The TextAppearanceSpan below uses monospace, style 3 (bold italic in the listing above),
		// size 30 and both lists, on 综合 (indices 51 to 53). The ScaleXSpan before it doubles the
		// width of X轴 (49 to 51).
		ColorStateList csl2 = null;
		// getXml is called again to get a new parser for the second read.
		parser = getResources().getXml(R.drawable.linkcolor);
		try {
			csl2 = ColorStateList.createFromXml(getResources(), parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// public TextAppearanceSpan(String typeface, int style, int size,
		// ColorStateList color, ColorStateList linkColor)
		spannable.setSpan(new TextAppearanceSpan("monospace",
				3, 30,
				csl1, csl2), 52 - 1, 54 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 小圆点参数1是与文字的间距，参数2是颜色
		spannable.setSpan(new BulletSpan(2, Color.GREEN), 0,
				spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 获取图片
		Drawable drawable_exit = getResources().getDrawable(
				R.drawable.write_exit_b);
		// 设置图片宽高
		drawable_exit.setBounds(0, 0, drawable_exit.getIntrinsicWidth(),
				drawable_exit.getIntrinsicHeight());
		// 参1是drawable，参2是对齐方式，默认是ImageSpan.ALIGN_BOTTOM
		spannable.setSpan(new ImageSpan(drawable_exit), 54 - 1, 58 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 第二张图片，使用第一张图片的宽高
		Drawable drawable1 = getResources().getDrawable(
				R.drawable.logo14);
		// The first image replaces the four characters /bot (53 to 57). This second image is given
		// the first image's intrinsic width and height and replaces index 60, the fourth 1 of the
		// trailing digits.
		drawable1.setBounds(0, 0, drawable_exit.getIntrinsicWidth(),
				drawable_exit.getIntrinsicHeight());
		spannable.setSpan(new ImageSpan(drawable1), 61 - 1, 62 - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// LinkMovementMethod makes taps on a URLSpan range open that URL. Without it the link
		// spans are drawn but do not respond.
		textView.setText(spannable);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
