/*
 * Carries a revenue time series together with the column definitions used to present it. Each
 * RevenueDto starts with columnDefs pointing at one static list, which the static block fills with
 * four columns, so instances share that list until setColumnDefs replaces it. RevenueDetail rows
 * hold string amounts whose field names match the default column names. Their equals, hashCode and
 * toString are written out by hand and cover four of the five fields.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RevenueDto implements Serializable {

    private static final long serialVersionUID = -8135183773550101718L;
    /**
     * This initializer runs per instance, after class initialization has filled defaultColumns, so
     * a new instance sees the four default columns. Mutating the list returned by getColumnDefs
     * alters it for every instance still using the default.
     */
    private List<ColumnDefineDto> columnDefs = defaultColumns;
    private List<RevenueDetail> revenueDetail;
    /**
     * Created by its initializer before the static block below runs, because static initializers
     * execute in textual order.
     */
    private static final List<ColumnDefineDto> defaultColumns = new ArrayList<ColumnDefineDto>();

    public List<ColumnDefineDto> getColumnDefs() {
        return columnDefs;
    }

    public void setColumnDefs(List<ColumnDefineDto> columnDefs) {
        this.columnDefs = columnDefs;
    }

    public List<RevenueDetail> getRevenueDetail() {
        return revenueDetail;
    }

    public void setRevenueDetail(List<RevenueDetail> revenueDetail) {
        this.revenueDetail = revenueDetail;
    }

    @Override
    public String toString() {
        // Only the rows are printed; the column definitions are left out.
        return "RevenueDto [revenueDetail=" + revenueDetail + "]";
    }

    static {
        // Column order here is the display order: time, receipted, preShared, confirmed. The three
        // amount columns are marked NUM_SPLIT, while time keeps the default type.
        ColumnDefineDto column = new ColumnDefineDto();
        column.setName("time");
        column.setDisplay("时间");
        defaultColumns.add(column);

        column = new ColumnDefineDto();
        column.setName("receipted");
        column.setDisplay("收款收入");
        column.setTypeEnum(ColumnType.NUM_SPLIT);
        defaultColumns.add(column);

        column = new ColumnDefineDto();
        column.setName("preShared");
        column.setDisplay("预收入");
        column.setTypeEnum(ColumnType.NUM_SPLIT);
        defaultColumns.add(column);

        column = new ColumnDefineDto();
        column.setName("confirmed");
        column.setDisplay("确认收入");
        column.setTypeEnum(ColumnType.NUM_SPLIT);
        defaultColumns.add(column);

    }


    /**
     * One time bucket of revenue. The amounts are strings, so any formatting happens before they
     * are set.
     */
    public static class RevenueDetail implements Serializable {
        private static final long serialVersionUID = -1882956490648165522L;
        private String time;
        private String receipted;
        private String confirmed;
        private String preShared;
        /**
         * Has no default column and is ignored by equals, hashCode and toString, so two rows that
         * differ only in shared compare equal.
         */
        private String shared;

        public String getTime() {
            return time;
        }

        public String getReceipted() {
            return receipted;
        }

        public String getConfirmed() {
            return confirmed;
        }

        public String getPreShared() {
            return preShared;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setReceipted(String receipted) {
            this.receipted = receipted;
        }

        public void setConfirmed(String confirmed) {
            this.confirmed = confirmed;
        }

        public void setPreShared(String preShared) {
            this.preShared = preShared;
        }

        public String getShared() {
            return shared;
        }

        public void setShared(String shared) {
            this.shared = shared;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof RevenueDetail)) return false;
            RevenueDetail other = (RevenueDetail) o;
            // Asking the other object's canEqual keeps equality symmetric when a subclass
            // overrides canEqual to reject plain RevenueDetail instances.
            if (!other.canEqual((Object) this)) return false;
            Object this$time = this.getTime(), other$time = other.getTime();
            if (this$time == null ? other$time != null : !this$time.equals(other$time)) return false;
            Object this$receipted = this.getReceipted(), other$receipted = other.getReceipted();
            if (this$receipted == null ? other$receipted != null : !this$receipted.equals(other$receipted)) return false;
            Object this$confirmed = this.getConfirmed(), other$confirmed = other.getConfirmed();
            if (this$confirmed == null ? other$confirmed != null : !this$confirmed.equals(other$confirmed))
                return false;
            Object this$preShared = this.getPreShared(), other$preShared = other.getPreShared();
            if (this$preShared == null ? other$preShared != null : !this$preShared.equals(other$preShared))
                return false;
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof RevenueDetail;
        }

        @Override
        public int hashCode() {
            // Each of the four fields is folded in as result*59 plus its hash, with 43 standing
            // for null. A row with all four fields null hashes to
            // ((((1*59+43)*59+43)*59+43)*59+43) = 21100921, and larger values wrap around in int
            // arithmetic.
            final int PRIME = 59;
            int result = 1;
            Object $time = this.getTime();
            result = result * PRIME + ($time == null ? 43 : $time.hashCode());
            Object $receipted = this.getReceipted();
            result = result * PRIME + ($receipted == null ? 43 : $receipted.hashCode());
            Object $confirmed = this.getConfirmed();
            result = result * PRIME + ($confirmed == null ? 43 : $confirmed.hashCode());
            Object $preShared = this.getPreShared();
            result = result * PRIME + ($preShared == null ? 43 : $preShared.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "RevenueDto.RevenueDetail(time=" + this.getTime() + ", receipted=" + this.getReceipted() + ", confirmed=" + this.getConfirmed() + ", preShared=" + this.getPreShared() + ")";
        }
    }
}
