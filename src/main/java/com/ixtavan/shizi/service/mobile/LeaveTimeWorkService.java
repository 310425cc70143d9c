/*
 * Declares a single no-argument, no-result method, timedTask.
 */
package com.ixtavan.shizi.service.mobile;

public interface LeaveTimeWorkService {
    void timedTask();
}
