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

	MobileResponse saveTeacherCert(Long id, int CertType, String staticImgUrl, Long imgId, String module, Integer roleType);

	/**
	 * Six consecutive String parameters; a misordered call compiles without warning.
	 */
	MobileResponse createTeacherCourse(Long userId, String asList, String name, String num, String abstrat, String classroomType, String classroomTypeNum, Integer roleType);

	/**
	 * id and id2 are both Long, so their order is checked by nothing but the caller.
	 */
	MobileResponse updateTeacherCourse(Long id, Long id2, String asList, String name, String num, String abstrat, String classroomType, String classroomTypeNum, Integer roleType);

	MobileResponse deleteTeacherCourse(Long userId, Long id, Integer roleType);

	MobileResponse createTeacherAddress(Long id, String province, String city, String asList, String abstrat, Integer roleType);

	MobileResponse updateTeacherAddress(Long userId, Long id, String province, String city, String asList, String abstrat, Integer roleType);

	MobileResponse deleteTeacherAddress(Long userId, Long id, Integer roleType);

	MobileResponse getCertificationList(Long userId);

	MobileResponse getCourseList(Long userId, Integer roleType);

	List<TeacherAddressDto> getAddressList(Long userId, Integer roleType);

	/**
	 * The order here is phone, roleType, register, which differs from
	 * MobileOrgService.registerOrgClue (phone, register, roleType).
	 */
	MobileResponse registerTeacherClue(long userId, String module, String phone, Integer roleType, String register, boolean isRemove);

	MobileResponse getMobileTeacherClue(long userId, Integer roleType);

	TeacherCourseBasicWrapper getTeacherCourseBasicWrapper(Long userId);

	void supplement(RegisterRecord register);


}
