/*
 * Mutable holder of thirteen Date fields with value semantics. equals, hashCode and toString each
 * read every field through its getter, in declaration order. Every field starts null, and nothing
 * enforces any order or relation among the dates, so any subset may be set. Equality and hashing
 * follow the current field values, so an instance changed after it goes into a HashSet, or after
 * it is used as a HashMap key, will no longer be found there.
 */
package com.ixtavan.shizi.po;

import java.util.Date;

public class RelatedTime {

	/**
	 * No constructor is declared, so the implicit no-arg one leaves all thirteen fields null until
	 * their setters run.
	 */
	private Date m2Id;
	private Date m1Id;
	private Date m1Id1;
	private Date m1Id2;
	private Date m1Id3;
	private Date m1Id4;
	private Date m1Id5;
        private Date m0Id;
        private Date m0Id1;
        private Date m0Id2;
        private Date m0Id3;
        private Date m0Id4;
        private Date m0Id5;
        /**
         * Getters hand back the stored Date object itself, not a copy, so calling setTime on the
         * result also changes this instance's equality and hash code.
         */
        public Date getM2Id() {
            return m2Id;
        }
        public Date getM1Id() {
            return m1Id;
        }
        public Date getM1Id1() {
            return m1Id1;
        }
        public Date getM1Id2() {
            return m1Id2;
        }
        public Date getM1Id3() {
            return m1Id3;
        }
        public Date getM1Id4() {
            return m1Id4;
        }
        public Date getM1Id5() {
            return m1Id5;
        }
        public Date getM0Id() {
            return m0Id;
        }
        public Date getM0Id1() {
            return m0Id1;
        }
        public Date getM0Id2() {
            return m0Id2;
        }
        public Date getM0Id3() {
            return m0Id3;
        }
        public Date getM0Id4() {
            return m0Id4;
        }
        public Date getM0Id5() {
            return m0Id5;
        }
        
        /**
         * Setters store the given reference as it is, null included, and also keep no copy; if a
         * caller later mutates the Date it passed in, this object changes with it.
         */
        public void setM2Id(Date m2Id) {
            this.m2Id = m2Id;
        }
        public void setM1Id(Date m1Id) {
            this.m1Id = m1Id;
        }
        public void setM1Id1(Date m1Id1) {
            this.m1Id1 = m1Id1;
        }
        public void setM1Id2(Date m1Id2) {
            this.m1Id2 = m1Id2;
        }
        public void setM1Id3(Date m1Id3) {
            this.m1Id3 = m1Id3;
        }
        public void setM1Id4(Date m1Id4) {
            this.m1Id4 = m1Id4;
        }
        public void setM1Id5(Date m1Id5) {
            this.m1Id5 = m1Id5;
        }
        public void setM0Id(Date m0Id) {
            this.m0Id = m0Id;
        }
        public void setM0Id1(Date m0Id1) {
            this.m0Id1 = m0Id1;
        }
        public void setM0Id2(Date m0Id2) {
            this.m0Id2 = m0Id2;
        }
        public void setM0Id3(Date m0Id3) {
            this.m0Id3 = m0Id3;
        }
        public void setM0Id4(Date m0Id4) {
            this.m0Id4 = m0Id4;
        }
        public void setM0Id5(Date m0Id5) {
            this.m0Id5 = m0Id5;
        }
        /**
         * Fields are compared in pairs. Both null counts as a match and one null fails; otherwise
         * Date.equals decides, which compares the millisecond time values. The first mismatch
         * returns false without checking later fields.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof RelatedTime)) return false;
            RelatedTime other = (RelatedTime) o;
            // The reversed canEqual call lets a subclass that overrides canEqual to accept only
            // its own type refuse equality with a plain RelatedTime from either side, which keeps
            // equals symmetric.
            if (!other.canEqual((Object) this)) return false;
            Object this$m2Id = getM2Id();
            Object other$m2Id = other.getM2Id();
            if (this$m2Id == null ? other$m2Id != null : !this$m2Id.equals(other$m2Id)) return false;
            Object this$m1Id = getM1Id();
            Object other$m1Id = other.getM1Id();
            if (this$m1Id == null ? other$m1Id != null : !this$m1Id.equals(other$m1Id)) return false;
            Object this$m1Id1 = getM1Id1();
            Object other$m1Id1 = other.getM1Id1();
            if (this$m1Id1 == null ? other$m1Id1 != null : !this$m1Id1.equals(other$m1Id1)) return false;
            Object this$m1Id2 = getM1Id2();
            Object other$m1Id2 = other.getM1Id2();
            if (this$m1Id2 == null ? other$m1Id2 != null : !this$m1Id2.equals(other$m1Id2)) return false;
            Object this$m1Id3 = getM1Id3();
            Object other$m1Id3 = other.getM1Id3();
            if (this$m1Id3 == null ? other$m1Id3 != null : !this$m1Id3.equals(other$m1Id3)) return false;
            Object this$m1Id4 = getM1Id4();
            Object other$m1Id4 = other.getM1Id4();
            if (this$m1Id4 == null ? other$m1Id4 != null : !this$m1Id4.equals(other$m1Id4)) return false;
            Object this$m1Id5 = getM1Id5();
            Object other$m1Id5 = other.getM1Id5();
            if (this$m1Id5 == null ? other$m1Id5 != null : !this$m1Id5.equals(other$m1Id5)) return false;
            Object this$m0Id = getM0Id();
            Object other$m0Id = other.getM0Id();
            if (this$m0Id == null ? other$m0Id != null : !this$m0Id.equals(other$m0Id)) return false;
            Object this$m0Id1 = getM0Id1();
            Object other$m0Id1 = other.getM0Id1();
            if (this$m0Id1 == null ? other$m0Id1 != null : !this$m0Id1.equals(other$m0Id1)) return false;
            Object this$m0Id2 = getM0Id2();
            Object other$m0Id2 = other.getM0Id2();
            if (this$m0Id2 == null ? other$m0Id2 != null : !this$m0Id2.equals(other$m0Id2)) return false;
            Object this$m0Id3 = getM0Id3();
            Object other$m0Id3 = other.getM0Id3();
            if (this$m0Id3 == null ? other$m0Id3 != null : !this$m0Id3.equals(other$m0Id3)) return false;
            Object this$m0Id4 = getM0Id4();
            Object other$m0Id4 = other.getM0Id4();
            if (this$m0Id4 == null ? other$m0Id4 != null : !this$m0Id4.equals(other$m0Id4)) return false;
            Object this$m0Id5 = getM0Id5();
            Object other$m0Id5 = other.getM0Id5();
            if (this$m0Id5 == null ? other$m0Id5 != null : !this$m0Id5.equals(other$m0Id5)) return false;
            return true;
        }

        /**
         * A subclass that adds fields to equals should override this to accept only its own type,
         * or equals can become asymmetric.
         */
        protected boolean canEqual(Object other) {
            return other instanceof RelatedTime;
        }

        /**
         * This must fold exactly the fields equals compares, so that equal objects hash alike;
         * adding a field to one method and not the other breaks HashMap and HashSet lookups.
         */
        @Override
        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            Object $m2Id = getM2Id();
            // Each step is result * 59 plus the field's hash, and a null field adds 43. With every
            // field null, the first step gives 1 * 59 + 43 = 102 and the second gives 102 * 59 +
            // 43 = 6061. Later steps overflow int and wrap silently, which is harmless for a hash.
            result = result * PRIME + ($m2Id == null ? 43 : $m2Id.hashCode());
            Object $m1Id = getM1Id();
            result = result * PRIME + ($m1Id == null ? 43 : $m1Id.hashCode());
            Object $m1Id1 = getM1Id1();
            result = result * PRIME + ($m1Id1 == null ? 43 : $m1Id1.hashCode());
            Object $m1Id2 = getM1Id2();
            result = result * PRIME + ($m1Id2 == null ? 43 : $m1Id2.hashCode());
            Object $m1Id3 = getM1Id3();
            result = result * PRIME + ($m1Id3 == null ? 43 : $m1Id3.hashCode());
            Object $m1Id4 = getM1Id4();
            result = result * PRIME + ($m1Id4 == null ? 43 : $m1Id4.hashCode());
            Object $m1Id5 = getM1Id5();
            result = result * PRIME + ($m1Id5 == null ? 43 : $m1Id5.hashCode());
            Object $m0Id = getM0Id();
            result = result * PRIME + ($m0Id == null ? 43 : $m0Id.hashCode());
            Object $m0Id1 = getM0Id1();
            result = result * PRIME + ($m0Id1 == null ? 43 : $m0Id1.hashCode());
            Object $m0Id2 = getM0Id2();
            result = result * PRIME + ($m0Id2 == null ? 43 : $m0Id2.hashCode());
            Object $m0Id3 = getM0Id3();
            result = result * PRIME + ($m0Id3 == null ? 43 : $m0Id3.hashCode());
            Object $m0Id4 = getM0Id4();
            result = result * PRIME + ($m0Id4 == null ? 43 : $m0Id4.hashCode());
            Object $m0Id5 = getM0Id5();
            result = result * PRIME + ($m0Id5 == null ? 43 : $m0Id5.hashCode());
            return result;
        }

        /**
         * Prints each field as name=value in declaration order. Null fields show as null, and set
         * ones use Date.toString, which formats in the JVM's default time zone.
         */
        @Override
        public String toString() {
            return "RelatedTime(m2Id=" + getM2Id() + ", m1Id=" + getM1Id() + ", m1Id1=" + getM1Id1() + ", m1Id2="
                            + getM1Id2() + ", m1Id3=" + getM1Id3() + ", m1Id4=" + getM1Id4() + ", m1Id5=" + getM1Id5()
                            + ", m0Id=" + getM0Id() + ", m0Id1=" + getM0Id1() + ", m0Id2=" + getM0Id2() + ", m0Id3="
                            + getM0Id3() + ", m0Id4=" + getM0Id4() + ", m0Id5=" + getM0Id5() + ")";
        }

       
        
}
