/*
 * Declares the mobile teacher clue operations: adding and updating teachers, certificates, courses
 * and addresses, registration, and reads of clues, certificates, courses and addresses. Most
 * methods return a MobileResponse, and many identify the acting user through an Integer
 * operationUid or roleType.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.mobile.response.TeacherCourseBasicWrapper;
import com.ixtavan.shizi.dto.teacher.TeacherAddressDto;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.mobile.DmTeacher;
import com.ixtavan.shizi.po.mobile.RegisterRecord;

import java.util.List;

public interface MobileTeacherService {

	MobileResponse addMobileTeacher(SellClueInfo sellClueInfo, String name, Integer roleType);

	MobileResponse updateMobileTeacherInfo(Long id, DmTeacher dmTeacher, Integer roleType);

	MobileResponse saveTeacherCert(Long clueId, int type, String idnumber, Long storageId, String name, Integer operationUid);

	/**
	 * All four prices arrive as Strings in the fixed order teacher, student, online, discuss, and
	 * subjectId is a String as well.
	 */
	MobileResponse createTeacherCourse(Long clueId, String subjectId, String name, String priceTeacher, String priceStudent, String priceOnline, String priceDiscuss, Integer operationUid);

	/**
	 * clueId and courseId are both Long, so their order is checked by nothing but the caller.
	 */
	MobileResponse updateTeacherCourse(Long clueId, Long courseId, String subjectId, String name, String priceTeacher, String priceStudent, String priceOnline, String priceDiscuss, Integer operationUid);

	/**
	 * Deletion takes a user id, the course id and a roleType, unlike create and update, which take
	 * clueId and operationUid.
	 */
	MobileResponse deleteTeacherCourse(Long userId, Long id, Integer roleType);

	/**
	 * Coordinates and the area id arrive as Strings, with lng before lat.
	 */
	MobileResponse createTeacherAddress(Long clueId, String lng, String lat, String locationAddr, String areaId, Integer operationUid);

	MobileResponse updateTeacherAddress(Long clueId, Long addressId, String lng, String lat, String locationAddr, String areaId, Integer operationUid);

	/**
	 * Mirrors deleteTeacherCourse: user id, then address id, then roleType.
	 */
	MobileResponse deleteTeacherAddress(Long userId, Long id, Integer roleType);

	MobileResponse getCertificationList(Long userId);

	MobileResponse getCourseList(Long userId, Integer roleType);

	List<TeacherAddressDto> getAddressList(Long userId, Integer roleType);

	/**
	 * After mobile and email this takes operationUid and then ip, whereas
	 * MobileOrgService.registerOrgClue takes province and city before operationUid.
	 */
	MobileResponse registerTeacherClue(long clueId, String mobile, String email, Integer operationUid, String ip, boolean isPc);

	MobileResponse getMobileTeacherClue(long userId, Integer roleType);

	TeacherCourseBasicWrapper getTeacherCourseBasicWrapper(Long userId);

	void supplement(RegisterRecord register);


}
