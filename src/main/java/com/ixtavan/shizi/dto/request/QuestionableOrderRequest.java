/*
 * Request bean for order queries. It carries a pay time start and end, a verify mark, a course
 * type, an order status, a mid, a key, a purchase id, a memo and a list of questionable types.
 * Lombok supplies the getters and toString, plus equals and hashCode that ignore fields inherited
 * from Request. The setters are hand-written with no checks, so a start later than the end, or a
 * null list, passes through unchanged.
 */
package com.ixtavan.shizi.dto.request;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode(callSuper = false)
public class QuestionableOrderRequest extends Request{

    private static final long serialVersionUID = -3283393890000103925L;

    @Getter
    private Long payTimeStart;

    @Getter
    private Long payTimeEnd;

    @Getter
    private Integer verifyMark;

    @Getter
    private Integer courseType;

    @Getter
    private Integer orderStatus;

    @Getter
    private Integer mid;

    @Getter
    private String key;

    @Getter
    private Long purchaseId;

    @Getter
    private String memo;

    /**
     * The list is kept by reference, so later changes to the caller's list show up in this
     * request.
     */
    @Getter
    private List<Integer> questionableTypes;

    public void setPayTimeStart(Long payTimeStart) {
        this.payTimeStart = payTimeStart;
    }

    public void setPayTimeEnd(Long payTimeEnd) {
        this.payTimeEnd = payTimeEnd;
    }

    public void setVerifyMark(Integer verifyMark) {
        this.verifyMark = verifyMark;
    }

    public void setCourseType(Integer courseType) {
        this.courseType = courseType;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setQuestionableTypes(List<Integer> questionableTypes) {
        this.questionableTypes = questionableTypes;
    }
}
