/*
 * Audit states with integer codes and Chinese labels; the codes are 0, 1, 2, 4 and 5, and no
 * constant has 3. Both lookups scan values() and return null for an unknown code, so getType(3) is
 * null.
 */
package com.ixtavan.shizi.enums;

public enum Auditstatus {

    PENDING(0, "待审核"),
    PASS(1,"已通过"),
    REJECT(2,"已拒绝"),
    INIT(4,"待提交"),
    UNSIGN(5,"待签约");

    public static String getType(int key){
        for (Auditstatus au: Auditstatus.values()) {
            if (au.getValue() == key) {
                return au.getLabel();
            }
        }
        return null;
    }
    private int value;
    private String  label;

    private Auditstatus(int value, String label){
        this.value  = value;
        this.label = label;
    }

    public  Integer getValue(){
        return this.value;
    }

    public String getLabel(){
        return this.label;
    }

    /**
     * Returns 5, the number of constants, which is not the highest code plus one because 3 is
     * skipped.
     */
    public static Integer validSize(){
        return Auditstatus.values().length;
    }

    public static Auditstatus getByStatus(int status){
        Auditstatus[] arr = Auditstatus.values();
        for(Auditstatus auditstatus : arr){
            if(auditstatus.getValue() == status){
                return auditstatus;
            }
        }
        return null;
    }

}
