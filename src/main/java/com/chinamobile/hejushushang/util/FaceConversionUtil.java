/*
 * Turns bracketed text tokens into inline emoji images and builds paged emoji grids for a picker.
 * getFileText feeds the built-in table into ParseData, which fills a token-to-drawable-name map
 * and a flat entry list, then slices that list into pages via getData. getExpressionString reads
 * the same map to replace tokens with ImageSpans, so it converts nothing until getFileText has run
 * on this shared instance.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.chinamobile.hejushushang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {

/**
 * Single shared instance, created lazily; its map and lists keep their contents for as long as the
 * class stays loaded.
 */
private static FaceConversionUtil mFaceConversionUtil;
/**
 * Emoji cells per page, not counting the trailing delete cell.
 */
private int pageSize = 20;
private FaceConversionUtil() {
	
}

/**
 * Creates the instance on the first call and returns that same object on every later call.
 */
public static FaceConversionUtil getInstace() {
	if (mFaceConversionUtil == null) {
		mFaceConversionUtil = new FaceConversionUtil();
	}
	return mFaceConversionUtil;
}
/**
 * Maps each token, the part after the comma, to its drawable name without extension; it is filled
 * for every parsed line, even when no drawable is found.
 */
private HashMap emojiMap = new HashMap();
private List emojis = new ArrayList();
public List emojiLists = new ArrayList();

private void ParseData(List datalist, Context context) {
	if (datalist == null) {
		return;
	}
	
	ChatEmoji emojEentry;
	try {
		// Each line is "file.png,token"; the extension is cut at the last dot so the name matches
		// a drawable resource. Entries whose drawable lookup returns 0 stay in emojiMap but get no
		// grid cell.
		for (String str : (List<String>) datalist) {
			String[] text = str.split(",");
			String fileName = text[0].substring(0, text[0].lastIndexOf("."));
			emojiMap.put(text[1], fileName);
			int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
			if (resID != 0) {
				emojEentry = new ChatEmoji();
				emojEentry.setId(resID);
				emojEentry.setCharacter(text[1]);
				emojEentry.setFaceName(fileName);
				emojis.add(emojEentry);
			}
		}
		// The integer division runs first: with all 105 table entries resolved, 105 / 20 = 5, plus
		// 0.1 is 5.1, and ceil gives 6 pages.
		int pagerCount = (int) Math.ceil(emojis.size() / 20+ 0.1);
		
		for (int i = 0; i < pagerCount; i++) {
			emojiLists.add(getData(i));
		}
	} catch (Exception e)
	{
		// A failure on any line, such as one without a comma, stops the loop and skips paging;
		// entries parsed before it remain in the collections.
		e.printStackTrace();
	}
}

/**
 * Builds one page from up to pageSize real entries, blank ChatEmoji fillers up to pageSize, then
 * one delete-key entry, so a page holds 21 items. For page 5 of 105 entries, subList(100, 105)
 * gives 5 real entries, then 15 blanks and 1 delete.
 */
private List getData(int page) {
	int startIndex = page * pageSize;
	int endIndex = startIndex + pageSize;
	
	if (endIndex > emojis.size()) {
		endIndex = emojis.size();
	}
	//注意这里不能用emojis.sublist（）返回集合，不能序列化，所以新建一个list来接受结果
	List list = new ArrayList();
	list.addAll(emojis.subList(startIndex, endIndex));
	if (list.size() < pageSize) {
		for (int i = list.size(); i < pageSize; i++ ) {
			ChatEmoji object = new ChatEmoji();
			list.add(object);
		}
	}
	if (list.size() == pageSize) {
		ChatEmoji object = new ChatEmoji();
		object.setId(R.drawable.expression_del_base);
		list.add(object);
	}
	return list;
}

private String[] expresStrings={"expression_1_2x.png,[微笑]","expression_2_2x.png,[撇嘴]",
	"expression_3_2x.png,[色]","expression_4_2x.png,[发呆]",
	"expression_5_2x.png,[得意]","expression_6_2x.png,[流泪]",
	"expression_7_2x.png,[害羞]","expression_8_2x.png,[闭嘴]",
	"expression_9_2x.png,[睡]","expression_10_2x.png,[大哭]",
	"expression_11_2x.png,[尴尬]","expression_12_2x.png,[发怒]",
	"expression_13_2x.png,[调皮]","expression_14_2x.png,[呲牙]",
	"expression_15_2x.png,[惊讶]","expression_16_2x.png,[难过]",
	"expression_17_2x.png,[酷]","expression_18_2x.png,[冷汗]",
	"expression_19_2x.png,[抓狂]","expression_20_2x.png,[吐]",
	"expression_21_2x.png,[偷笑]","expression_22_2x.png,[可爱]",
	"expression_23_2x.png,[白眼]","expression_24_2x.png,[傲慢]",
	"expression_25_2x.png,[饥饿]","expression_26_2x.png,[困]",
	"expression_27_2x.png,[惊恐]","expression_28_2x.png,[流汗]",
	"expression_29_2x.png,[憨笑]","expression_30_2x.png,[大兵]",
	"expression_31_2x.png,[奋斗]","expression_32_2x.png,[咒骂]",
	"expression_33_2x.png,[疑问]","expression_34_2x.png,[嘘…]","expression_35_2x.png,[晕]",
	"expression_36_2x.png,[折磨]","expression_37_2x.png,[衰]",
	"expression_38_2x.png,[骷髅]","expression_39_2x.png,[敲打]","expression_40_2x.png,[再见]",
	"expression_41_2x.png,[擦汗]","expression_42_2x.png,[抠鼻]",
	"expression_43_2x.png,[鼓掌]","expression_44_2x.png,[糗大了]",
	"expression_45_2x.png,[坏笑]","expression_46_2x.png,[左哼哼]",
	"expression_47_2x.png,[右哼哼]","expression_48_2x.png,[哈欠]",
	"expression_49_2x.png,[鄙视]","expression_50_2x.png,[委屈]",
	"expression_51_2x.png,[快哭了]","expression_52_2x.png,[阴险]",
	"expression_53_2x.png,[亲亲]","expression_54_2x.png,[吓]",
	"expression_55_2x.png,[可怜]","expression_56_2x.png,[菜刀]","expression_57_2x.png,[西瓜]",
	"expression_58_2x.png,[啤酒]","expression_59_2x.png,[篮球]",
	"expression_60_2x.png,[乒乓]","expression_61_2x.png,[咖啡]","expression_62_2x.png,[饭]",
	"expression_63_2x.png,[猪头]","expression_64_2x.png,[玫瑰]",
	"expression_65_2x.png,[凋谢]","expression_66_2x.png,[示爱]",
	"expression_67_2x.png,[爱心]","expression_68_2x.png,[心碎]",
	"expression_69_2x.png,[蛋糕]","expression_70_2x.png,[闪电]","expression_71_2x.png,[炸弹]",
	"expression_72_2x.png,[刀]","expression_73_2x.png,[足球]",
	"expression_74_2x.png,[瓢虫]","expression_75_2x.png,[便便]","expression_76_2x.png,[月亮]",
	"expression_77_2x.png,[太阳]","expression_78_2x.png,[礼物]",
	"expression_79_2x.png,[拥抱]","expression_80_2x.png,[强]","expression_81_2x.png,[弱]",
	"expression_82_2x.png,[握手]","expression_83_2x.png,[胜利]",
	"expression_84_2x.png,[抱拳]","expression_85_2x.png,[勾引]",
	"expression_86_2x.png,[拳头]","expression_87_2x.png,[差劲]","expression_88_2x.png,[爱你]",
	"expression_89_2x.png,[NO]","expression_90_2x.png,[OK]",
	"expression_91_2x.png,[爱情]","expression_92_2x.png,[飞吻]",
	"expression_93_2x.png,[跳跳]","expression_94_2x.png,[发抖]",
	"expression_95_2x.png,[怄火]","expression_96_2x.png,[转圈]",
	"expression_97_2x.png,[磕头]","expression_98_2x.png,[回头]",
	"expression_99_2x.png,[跳绳]","expression_100_2x.png,[挥手]",
	"expression_101_2x.png,[激动]","expression_102_2x.png,[街舞]",
	"expression_103_2x.png,[献吻]","expression_104_2x.png,[左太极]",
	"expression_105_2x.png,[右太极]"
};


/**
 * Covers the whole text with one image of imgRes, 20dp square; null or empty text yields null
 * rather than an unstyled string.
 */
public SpannableString addFace(Context context, int imgRes, String text){
	if (TextUtils.isEmpty(text)) {
		return null;
	}
	Drawable drawable = context.getResources().getDrawable(imgRes);
	drawable.setBounds(0, 0, ZteUtil.dip2px(context, 20), ZteUtil.dip2px(context, 20));
	ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	SpannableString spannableString = new SpannableString(text);
	spannableString.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	return  spannableString;
}


/**
 * Converts one token per call: it skips matches starting before start, tokens missing from
 * emojiMap and tokens without a drawable, spans the first convertible match, recurses from just
 * after it, then leaves its own loop with break. Recursion depth grows with the number of
 * converted tokens.
 */
private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start) {
	Matcher matcher = patten.matcher(spannableString);
	while (matcher.find()) {
		String key = matcher.group();
		if (matcher.start() < start) {
			continue;
		}
		String value = (String) emojiMap.get(key);
		if (TextUtils.isEmpty(value)) {
			continue;
		}
		int resID = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
		if (resID == 0) {
			continue;
		}
		Drawable drawable = context.getResources().getDrawable(resID);
		drawable.setBounds(0, 0, ZteUtil.dip2px(context, 20), ZteUtil.dip2px(context, 20));
		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The next search begins right after this token, e.g. a 4-character token at index 10
		// moves start to 14.
		start = matcher.start() + key.length();
		if (start < spannableString.length()) {
			dealExpression(context, spannableString, patten, start);
		}
		break;
		
	}
}

public SpannableString getExpressionString(Context context, String str) {
	SpannableString spannableString = new SpannableString(str);
	// Matches '[' followed by one or more characters other than ']' and then a closing ']'.
	Pattern sinaPattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
	try {
		dealExpression(context, spannableString, sinaPattern, 0);
	} catch (Exception e) {
		// Exceptions are swallowed here, so the caller gets the string with whatever spans were
		// set before the failure.
		e.getMessage();
	}
	return spannableString;
}

/**
 * Parses the built-in table only while emojiLists is empty, so repeated calls do not append
 * duplicate pages.
 */
public void getFileText(Context context) {
	List bList = new ArrayList();
	for (int i = 0; i < expresStrings.length; i++) {
		bList.add(expresStrings[i]);
	}
	if (emojiLists.size() == 0) {
		ParseData(bList, context);
	}
}
}
