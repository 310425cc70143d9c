/*
 * Holds a list of column definitions together with the dispatch detail rows those columns
 * describe. The static factories choose the organisation columns (four) or the teacher columns
 * (two), and either copy the given collection into a new ArrayList or start with an empty list.
 * Each row is a nested KfDispatchDetailDto, usually built from a KfLeadDispatch. That constructor
 * fills the ids, the time and the status text, and leaves teacherName and teacherNumber null for
 * callers to set. The column keys match the nested class's property names dispatchTime,
 * dispatchStatus, teacherName and teacherNumber.
 */
package com.ixtavan.shizi.dto.opportunity.kf_dispatch;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.KfDispatchStatus;
import com.ixtavan.shizi.po.KfLeadDispatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 描述：推荐详情表单
 * <p>
 * 包括字段定义以及对应的字段数据
 */
public class KfDispatchDetailFormDto implements Serializable {
    private static final long serialVersionUID = 2792401975576883013L;

    /**
     * The teacher view shows only the dispatch time and status, since each row there already
     * concerns one teacher.
     */
    private static final List<ColumnDefineDto> TEACHER_COLUMNS =
            Arrays.asList(
                    new ColumnDefineDto("dispatchTime", "推荐时间", ColumnType.ACCURATE_DATE_TRANS),
                    new ColumnDefineDto("dispatchStatus", "推荐状态")
            );

    /**
     * The organisation view repeats the two teacher columns and adds teacher name and teacher
     * number, which KfDispatchDetailDto's constructor does not fill, so callers must set them for
     * these columns to show values.
     */
    private static final List<ColumnDefineDto> ORG_COLUMNS =
            Arrays.asList(
                    new ColumnDefineDto("dispatchTime", "推荐时间", ColumnType.ACCURATE_DATE_TRANS),
                    new ColumnDefineDto("dispatchStatus", "推荐状态"),
                    new ColumnDefineDto("teacherName", "老师姓名"),
                    new ColumnDefineDto("teacherNumber", "老师ID")
            );

    private List<ColumnDefineDto> columnDefs;

    private List<KfDispatchDetailDto> data;

    /**
     * Copies the collection so later changes to the caller's collection do not reach this form; a
     * null collection throws from the ArrayList constructor.
     */
    private KfDispatchDetailFormDto(Collection<KfDispatchDetailDto> data) {
        this.data = new ArrayList<>(data);
    }

    /**
     * Starts with an empty mutable list, so forms from the no-arg factories have non-null data
     * that callers can add to.
     */
    private KfDispatchDetailFormDto() {
        this.data = new ArrayList<>();
    }

    /**
     * Every form from this factory or its no-arg twin references the same ORG_COLUMNS instance;
     * that list is fixed-size, and replacing an element through getColumnDefs would show up in all
     * of these forms.
     */
    public static KfDispatchDetailFormDto orgFormDto(Collection<KfDispatchDetailDto> data) {
        KfDispatchDetailFormDto dto = new KfDispatchDetailFormDto(data);
        dto.setColumnDefs(ORG_COLUMNS);
        return dto;
    }

    /**
     * Same as orgFormDto, but it attaches the shared TEACHER_COLUMNS list, which is likewise
     * fixed-size and shared.
     */
    public static KfDispatchDetailFormDto teacherFormDto(Collection<KfDispatchDetailDto> data) {
        KfDispatchDetailFormDto dto = new KfDispatchDetailFormDto(data);
        dto.setColumnDefs(TEACHER_COLUMNS);
        return dto;
    }

    public static KfDispatchDetailFormDto orgFormDto() {
        KfDispatchDetailFormDto dto = new KfDispatchDetailFormDto();
        dto.setColumnDefs(ORG_COLUMNS);
        return dto;
    }

    public static KfDispatchDetailFormDto teacherFormDto() {
        KfDispatchDetailFormDto dto = new KfDispatchDetailFormDto();
        dto.setColumnDefs(TEACHER_COLUMNS);
        return dto;
    }

    public List<ColumnDefineDto> getColumnDefs() {
        return this.columnDefs;
    }

    public List<KfDispatchDetailDto> getData() {
        return this.data;
    }

    public void setColumnDefs(List<ColumnDefineDto> columnDefs) {
        this.columnDefs = columnDefs;
    }

    /**
     * Unlike the constructors, this stores the given list itself without copying, so the caller
     * and this form then share one list.
     */
    public void setData(List<KfDispatchDetailDto> data) {
        this.data = data;
    }

    /**
     * Equal when the column definition lists and the data lists match; list equality compares the
     * rows element by element in order, using KfDispatchDetailDto.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof KfDispatchDetailFormDto)) return false;
        KfDispatchDetailFormDto other = (KfDispatchDetailFormDto) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$columnDefs = this.getColumnDefs();
        Object other$columnDefs = other.getColumnDefs();
        if (this$columnDefs == null ? other$columnDefs != null : !this$columnDefs.equals(other$columnDefs))
            return false;
        Object this$data = this.getData();
        Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof KfDispatchDetailFormDto;
    }

    /**
     * With both lists null the result is (1*59+43)*59+43 = 6061.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $columnDefs = this.getColumnDefs();
        result = result * PRIME + ($columnDefs == null ? 43 : $columnDefs.hashCode());
        Object $data = this.getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        return result;
    }

    public String toString() {
        return "KfDispatchDetailFormDto(columnDefs=" + this.getColumnDefs() + ", data=" + this.getData() + ")";
    }

    /**
     * One row of the detail form; teacherId and leadId are carried alongside the displayed fields,
     * and neither is among the defined columns.
     */
    public static class KfDispatchDetailDto implements Serializable {
        private static final long serialVersionUID = -2499764823259361165L;

        private Date dispatchTime;

        private String dispatchStatus;

        private String teacherName;

        private Long teacherNumber;

        private Long teacherId;
        
        private Long leadId;

        public KfDispatchDetailDto() {
        }

        /**
         * Copies the teacher id, the lead id and the dispatch's create time, and converts its
         * status code into a description string. teacherName and teacherNumber stay null here.
         */
        public KfDispatchDetailDto(KfLeadDispatch dis) {
            this.teacherId = dis.getTeacherId();
            this.leadId = dis.getLeadId();
            this.dispatchTime = dis.getCreateTime();
            // The status is stored as the text from KfDispatchStatus.getDesc, not as the raw code,
            // so equals and hashCode compare the text.
            this.dispatchStatus = KfDispatchStatus.getDesc(dis.getDispatchStatus());
        }

        public Date getDispatchTime() {
            return this.dispatchTime;
        }

        public String getDispatchStatus() {
            return this.dispatchStatus;
        }

        public String getTeacherName() {
            return this.teacherName;
        }

        public Long getTeacherNumber() {
            return this.teacherNumber;
        }

        public Long getTeacherId() {
            return this.teacherId;
        }

        public Long getLeadId() {
            return leadId;
        }

        public void setDispatchTime(Date dispatchTime) {
            this.dispatchTime = dispatchTime;
        }

        public void setDispatchStatus(String dispatchStatus) {
            this.dispatchStatus = dispatchStatus;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setTeacherNumber(Long teacherNumber) {
            this.teacherNumber = teacherNumber;
        }

        public void setTeacherId(Long teacherId) {
            this.teacherId = teacherId;
        }

        public void setLeadId(Long leadId) {
            this.leadId = leadId;
        }

        /**
         * Equal only when all six fields match, each compared null-safely, including teacherId and
         * leadId, which are not among the displayed columns.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof KfDispatchDetailDto)) return false;
            KfDispatchDetailDto other = (KfDispatchDetailDto) o;
            if (!other.canEqual((Object) this)) return false;
            Object this$dispatchTime = this.getDispatchTime();
            Object other$dispatchTime = other.getDispatchTime();
            if (this$dispatchTime == null ? other$dispatchTime != null : !this$dispatchTime.equals(other$dispatchTime))
                return false;
            Object this$dispatchStatus = this.getDispatchStatus();
            Object other$dispatchStatus = other.getDispatchStatus();
            if (this$dispatchStatus == null ? other$dispatchStatus != null : !this$dispatchStatus
                    .equals(other$dispatchStatus))
                return false;
            Object this$teacherName = this.getTeacherName();
            Object other$teacherName = other.getTeacherName();
            if (this$teacherName == null ? other$teacherName != null : !this$teacherName.equals(other$teacherName))
                return false;
            Object this$teacherNumber = this.getTeacherNumber();
            Object other$teacherNumber = other.getTeacherNumber();
            if (this$teacherNumber == null ? other$teacherNumber != null : !this$teacherNumber
                    .equals(other$teacherNumber))
                return false;
            Object this$teacherId = this.getTeacherId();
            Object other$teacherId = other.getTeacherId();
            if (this$teacherId == null ? other$teacherId != null : !this$teacherId.equals(other$teacherId))
                return false;
            Object this$leadId = this.getLeadId();
            Object other$leadId = other.getLeadId();
            if (this$leadId == null ? other$leadId != null : !this$leadId.equals(other$leadId))
                return false;
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof KfDispatchDetailDto;
        }

        /**
         * Folds the six fields with multiplier 59, using 43 for each null, in the same field order
         * as equals.
         */
        @Override
        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            Object $dispatchTime = this.getDispatchTime();
            result = result * PRIME + ($dispatchTime == null ? 43 : $dispatchTime.hashCode());
            Object $dispatchStatus = this.getDispatchStatus();
            result = result * PRIME + ($dispatchStatus == null ? 43 : $dispatchStatus.hashCode());
            Object $teacherName = this.getTeacherName();
            result = result * PRIME + ($teacherName == null ? 43 : $teacherName.hashCode());
            Object $teacherNumber = this.getTeacherNumber();
            result = result * PRIME + ($teacherNumber == null ? 43 : $teacherNumber.hashCode());
            Object $teacherId = this.getTeacherId();
            result = result * PRIME + ($teacherId == null ? 43 : $teacherId.hashCode());
            Object $leadId = this.getLeadId();
            result = result * PRIME + ($leadId == null ? 43 : $leadId.hashCode());
            return result;
        }

        /**
         * Prints every field, including the ids that the column definitions leave out.
         */
        public String toString() {
            return "KfDispatchDetailFormDto.KfDispatchDetailDto(dispatchTime=" + this.getDispatchTime()
                + ", dispatchStatus=" + this.getDispatchStatus() + ", teacherName=" + this.getTeacherName()
                + ", teacherNumber=" + this.getTeacherNumber() + ", teacherId=" + this.getTeacherId() 
                + ", leadId=" + this.getLeadId() + ")";
        }
    }
}
