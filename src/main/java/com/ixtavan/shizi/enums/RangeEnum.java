/*
 * Bucket ranges for three filters: student count (group 0), linked course price (group 1) and
 * campus count (group 2). Each constant has a lookup type, low and high bounds, and a group id;
 * Range_All (type 0, group -1) stands for no range. Callers pass the type: getRangeEnum finds the
 * constant, getRange returns its bounds, and getComment builds a label through RangeCommentEnum,
 * which picks a formatter by group. An open top end uses Integer.MAX_VALUE as its high bound.
 */
package com.ixtavan.shizi.enums;

public enum RangeEnum {
    Range_All(0, 0, 0, -1),
    
    // 学生数范围
    Stu_Num_Range_50_Below  (  1,   0,   50, 0),
    Stu_Num_Range_50_150    (  2,  50,  150, 0),
    Stu_Num_Range_150_300   (  3, 150,  300, 0),
    Stu_Num_Range_300_500   (  4, 300,  500, 0),
    Stu_Num_Range_500_1000  (  5, 500, 1000, 0),
    Stu_Num_Range_1000_Above(  6,1000, Integer.MAX_VALUE, 0),
    
    // 关联课程单价范围
    Course_Price_Range_1000_Below(   60,     0,     1000, 1),
    Course_Price_Range_1000_5000(    61,  1000,     5000, 1),
    Course_Price_Range_5000_20000(   62,  5000,    20000, 1),
    Course_Price_Range_20000_50000(  63, 20000,    50000, 1),
    Course_Price_Range_50000_Above(  64, 50000, Integer.MAX_VALUE, 1),
    
    // 校区数量范围
    Sch_Branch_Num_Range_1_2(   100, 1,   2, 2),
    Sch_Branch_Num_Range_2_4(   101, 2,   4, 2),
    Sch_Branch_Num_Range_5_Above(102,5, Integer.MAX_VALUE, 2)
    ;
    
    /**
     * These counts are written by hand and match the number of constants in each group, so adding
     * a bucket means changing the matching count.
     */
    public static int stuRangeSize() { return 6; }
    public static int cpRangeSize() { return 5; }
    public static int schRangeSize() { return 3; }
    
    /**
     * One formatter per group. Each is built from a sample constant only to copy its group id, and
     * it is initialised on first use, when the RangeEnum constants already exist.
     */
    private enum RangeCommentEnum {
        STU_RANGE_COMMENT(RangeEnum.Stu_Num_Range_50_Below) {
        },
        COURSE_RANGE_COMMENT(RangeEnum.Course_Price_Range_1000_Below) {
        },
        SCH_RANGE_COMMENT(RangeEnum.Sch_Branch_Num_Range_1_2) {
            // Campus labels carry a unit: type 100 gives "1 家", type 102 gives "5 家以上", and type
            // 101 falls through to "2-4家".
            protected String comment(RangeEnum rangeEnum) {
                switch (rangeEnum) {
                case Sch_Branch_Num_Range_1_2:
                    return "1 家";
                case Sch_Branch_Num_Range_5_Above:
                    return "5 家以上";
                default:
                    return super.comment(rangeEnum) + "家";
                }
            }
        };
        
        public int rangeEnumType;
        
        private RangeCommentEnum(RangeEnum rangeEnum) {
            rangeEnumType = rangeEnum.enumType;
        }
        /**
         * Low 0 gives a "below" label, such as "50以下" for type 1; high MAX_VALUE gives an "above"
         * label, such as "1000以上" for type 6; anything else gives a span, such as "150-300" for
         * type 3.
         */
        protected String comment(RangeEnum rangeEnum) {
            
            int low = rangeEnum.low;
            int high = rangeEnum.high;
            if (low == 0) {
                return high + "以下";
            } else if (high == Integer.MAX_VALUE) {
                return low + "以上";
            } else {
                return low + "-" + high;
            }
        }
        
        public static String getComment(RangeEnum rangeEnum) {
            int rangeEnumType = rangeEnum.enumType;
            for (RangeCommentEnum rce : values()) {
                if (rangeEnumType == rce.rangeEnumType) {
                    return rce.comment(rangeEnum);
                }
            }
            return null;
        }
    }

	
	public int type;
	public int low;
	public int high;
	public int enumType;
	
	private RangeEnum(int type, int low, int high, int enumType) {
		this.type = type;
		this.low = low;
		this.high = high;
		this.enumType = enumType;
	}
	
	public static RangeEnum getRangeEnum(Integer rangeType) {
		
		if (rangeType != null) {
			for (RangeEnum re : values()) {
				if (re.type == rangeType) {
					return re;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns a new array {low, high}, so getRange(61) is {1000, 5000}; Range_All gives {0, 0} and
	 * an unknown type gives null.
	 */
	public static int[] getRange(Integer rangeType) {
		if (rangeType != null) {
			RangeEnum re = getRangeEnum(rangeType);
			
			if (re != null && re.type == rangeType) {
				int[] range = new int[2];
				range[0] = re.low;
				range[1] = re.high;
				return range;
			}
		}
		return null;
	}
	
	public static String getComment(Integer rangeType) {
		if (rangeType != null) {
			RangeEnum re = getRangeEnum(rangeType);
			
			// Range_All belongs to no formatter group, so it returns null before any formatter
			// lookup.
			if (re == null || re == RangeEnum.Range_All) {
			    return null;
			} else {
			    return RangeCommentEnum.getComment(re);
			}
			
		}
		return null;
	}
}
