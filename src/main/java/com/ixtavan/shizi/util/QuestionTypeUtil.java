package com.ixtavan.shizi.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the kinds of doubt a questionable order was scored for: one name for each of its four
 * scores (lesson, order price, making of the order, transaction) that is set.
 */
public class QuestionTypeUtil {

    private QuestionTypeUtil() {
    }

    public static List<String> getAllQuestionDesc(Long scoreLesson, Long scoreOrderPrice, Long scoreMakeOrder,
            Long scoreTrans) {
        List<String> result = new ArrayList<String>(4);
        if (isSet(scoreLesson)) {
            result.add("课节异常");
        }
        if (isSet(scoreOrderPrice)) {
            result.add("订单价格异常");
        }
        if (isSet(scoreMakeOrder)) {
            result.add("下单异常");
        }
        if (isSet(scoreTrans)) {
            result.add("交易异常");
        }
        return result;
    }

    private static boolean isSet(Long score) {
        return score != null && score != 0;
    }
}
