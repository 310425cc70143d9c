/*
 * Course categories with integer codes and Chinese descriptions. valueOf(int) overloads the
 * built-in valueOf(String) and returns null for an unknown code, and parser maps a comma list of
 * codes to a comma list of descriptions.
 */
package com.ixtavan.shizi.enums;

import com.ixtavan.shizi.util.GenericsUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum Category {
	K12(1, "k12"),
    ART_SPORT(2, "艺术体育"),
    STUDY_ABROAD(3, "出国留学"),
    INTEREST(4, "兴趣"),
    EXAM(5, "职业考试"),
    OTHER(6, "其他");

	private int value;
    private String desc;
    final static Logger logger = LoggerFactory.getLogger(Category.class);

    private Category(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }
    public int getValue() {
        return value;
    }
    /**
     * The setters change the shared constant itself, and valueOf(int) reads getValue on every
     * call, so changing a value changes what it matches.
     */
    public void setValue(int value) {
        this.value = value;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
	public static Category valueOf(int value) {
		Category[] categories = values();
		for (int i = 0; i < categories.length; i++) {
			if (value == categories[i].getValue()) {
				return categories[i];
			}
		}
		return null;
	}
    /* 将逗号分隔的分类编码转换为逗号分隔的分类描述，无法解析的编码被跳过
     */
    public static String parser(String categorys) {
        // Input that GenericsUtils rejects gives "" with nothing logged.
        if(!GenericsUtils.notNullAndEmpty(categorys)){
            return "";
        }
        String[] categoryStr = categorys.split(",");
        StringBuilder sb = new StringBuilder();
        for (String value:categoryStr){
            try {
                // An unknown code makes valueOf return null so .desc throws, and a non-number
                // makes parseInt throw; both are caught and logged, so "1,x,9,3" keeps only the
                // descriptions for 1 and 3.
                sb.append(Category.valueOf(Integer.parseInt(value)).desc).append(",");
            }catch(Exception ex){
                logger.error("【parser fail,Enum Category】");
            }
        }
        return GenericsUtils.deleteLastChar(sb).toString();
    }
}
