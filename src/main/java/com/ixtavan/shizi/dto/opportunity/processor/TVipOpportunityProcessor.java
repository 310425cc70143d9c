/*
 * Supplies the condition definitions, request type and request post-processing that the inherited
 * opportunity logic uses for teacher info requests. A static block fills an ordered map of
 * checkbox and range definitions once, when the class loads. It then derives from that map the
 * array of request keys the definitions cover. Requests built by the parent class, from JSON or
 * from a list of conditions, go through processRequest. That method casts them to
 * TeacherInfoRequest, forces an individual teacher filter and a non-deserted flag, and then calls
 * opportunityProcess.
 */
package com.ixtavan.shizi.dto.opportunity.processor;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dto.opportunity.IOpportunityRequest;
import com.ixtavan.shizi.dto.opportunity.def.OpportunityDefDto;
import com.ixtavan.shizi.dto.opportunity.def.OpportunityDefItemCheckboxDto;
import com.ixtavan.shizi.dto.opportunity.def.OpportunityDefItemDto;
import com.ixtavan.shizi.dto.opportunity.def.OpportunityDefRangeDto;
import com.ixtavan.shizi.dto.opportunity.view.OpportunityCondDto;
import com.ixtavan.shizi.dto.request.teacher.TeacherInfoRequest;
import com.ixtavan.shizi.enums.teacher.CertifyVerifyStatus;
import com.ixtavan.shizi.enums.teacher.TeacherActivenessLevel;
import com.ixtavan.shizi.enums.teacher.TeacherCategory;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.enums.teacher.TeacherVipType;
import com.ixtavan.shizi.util.GsonUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

public class TVipOpportunityProcessor extends AbtOpportunityProcessor<TeacherInfoRequest> {
	private static final long serialVersionUID = 177534464414562689L;

	/**
	 * Shared by all instances and kept in insertion order, so definitions iterate in the order the
	 * static block puts them.
	 */
	private static final LinkedHashMap<String, OpportunityDefDto> DEF_MAP = Maps.newLinkedHashMap();
	@Override
	protected LinkedHashMap<String, OpportunityDefDto> defMap() {
		return DEF_MAP;
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic type at runtime, so gsonType() can hand
	 * the parent a Type for TeacherInfoRequest.
	 */
	private final Type GSON_TYPE = new TypeToken<TeacherInfoRequest>() {
		private static final long serialVersionUID = 4032859830408786765L;
	}.getType();

	private static final List<String> DEF_KEY_LIST = Lists.newArrayList();
	/**
	 * Array form of DEF_KEY_LIST, built once at the end of the static block and returned by
	 * getExcludeKeys.
	 */
	private static String[] DEF_KEYS;
	static {
		LinkedHashMap<String, OpportunityDefItemDto> itemMap = Maps.newLinkedHashMap();
		for (TeacherVipType obj : TeacherVipType.values()) {
			itemMap.put(obj.name(),
					new OpportunityDefItemCheckboxDto(obj.name(), obj.getDesc(), obj.getCode()));
		}
		OpportunityDefDto def = new OpportunityDefDto("vipTypes", "会员级别", "checkbox",
				itemMap);
		DEF_MAP.put(def.getName(), def);

		itemMap = Maps.newLinkedHashMap();
		for (TeacherActivenessLevel obj : TeacherActivenessLevel.values()) {
			itemMap.put(obj.name(),
					new OpportunityDefItemCheckboxDto(obj.name(), obj.getDesc(), obj.getCode()));
		}
		def = new OpportunityDefDto("activeness", "老师活跃度", "checkbox",
				itemMap);
		DEF_MAP.put(def.getName(), def);

		itemMap = Maps.newLinkedHashMap();
		itemMap.put("TRUE", new OpportunityDefItemCheckboxDto("TRUE", "生效", BizConf.TRUE));
		itemMap.put("FALSE", new OpportunityDefItemCheckboxDto("FALSE", "未生效", BizConf.FALSE));
		def = new OpportunityDefDto("status", "生效状态", "checkbox", itemMap);
		DEF_MAP.put(def.getName(), def);
		itemMap = Maps.newLinkedHashMap();
		itemMap.put("TRUE", new OpportunityDefItemCheckboxDto("TRUE", "完整", BizConf.TRUE));
		itemMap.put("FALSE", new OpportunityDefItemCheckboxDto("FALSE", "不完整", BizConf.FALSE));
		def = new OpportunityDefDto("integrity", "资料", "checkbox", itemMap);
		DEF_MAP.put(def.getName(), def);

		itemMap = Maps.newLinkedHashMap();
		for (CertifyVerifyStatus obj : CertifyVerifyStatus.values()) {
			// UNKNOWN is skipped, so it is never offered as an option.
			if (obj == CertifyVerifyStatus.UNKNOWN) {
				continue;
			}
			itemMap.put(obj.name(),
					new OpportunityDefItemCheckboxDto(obj.name(), obj.getDesc(), obj.getCode()));
		}
		// The five verification definitions below all share this one itemMap instance, so a change
		// to the options of one shows up in all five.
		def = new OpportunityDefDto("identityVerifyStatus", "身份认证", "checkbox",
				itemMap);
		DEF_MAP.put(def.getName(), def);
		def = new OpportunityDefDto("educationVerifyStatus", "学历认证", "checkbox", itemMap);
		DEF_MAP.put(def.getName(), def);
		def = new OpportunityDefDto("teacherVerifyStatus", "教师证认证", "checkbox",
				itemMap);
		DEF_MAP.put(def.getName(), def);
		def = new OpportunityDefDto("professionalVerifyStatus", "专业资质认证", "checkbox",
				itemMap);
		DEF_MAP.put(def.getName(), def);
		def = new OpportunityDefDto("workUnitlVerifyStatus", "工作单位认证", "checkbox",
				itemMap);
		DEF_MAP.put(def.getName(), def);

		itemMap = Maps.newLinkedHashMap();
		itemMap.put("TRUE", new OpportunityDefItemCheckboxDto("TRUE", "已激活", BizConf.TRUE));
		itemMap.put("FALSE", new OpportunityDefItemCheckboxDto("FALSE", "未激活", BizConf.FALSE));
		// isAppUser and isActive share the same two-entry map in the same way.
		def = new OpportunityDefDto("isAppUser", "APP激活", "checkbox", itemMap);
		DEF_MAP.put(def.getName(), def);
		def = new OpportunityDefDto("isActive", "账号激活", "checkbox", itemMap);
		DEF_MAP.put(def.getName(), def);

		itemMap = Maps.newLinkedHashMap();
		for (TeacherCategory obj : TeacherCategory.values()) {
			if (obj == TeacherCategory.UNKNOWN) {
				continue;
			}
			itemMap.put(obj.name(),
					new OpportunityDefItemCheckboxDto(obj.name(), obj.getDesc(), obj.getCode()));
		}
		def = new OpportunityDefDto("identity", "老师身份", "checkbox", itemMap);
		DEF_MAP.put(def.getName(), def);

		itemMap = Maps.newLinkedHashMap();
		itemMap.put("beginLevel", new OpportunityDefItemDto("beginLevel", "老师等级下限", "",
				GsonUtil.TYPE_INT));
		itemMap.put("endLevel", new OpportunityDefItemDto("endLevel", "老师等级上限", "",
				GsonUtil.TYPE_INT));
		// The bounds 0 and 9 are passed alongside the two items that mark the lower and upper
		// ends.
		def = new OpportunityDefRangeDto("teacherLevel", "老师等级（0~9）", "range", itemMap, 0L,
				9L);
		DEF_MAP.put(def.getName(), def);
		itemMap = Maps.newLinkedHashMap();
		itemMap.put("beginRegistDay", new OpportunityDefItemDto("beginRegistDay", "注册时长下限", "",
				GsonUtil.TYPE_INT));
		itemMap.put("endRegistDay", new OpportunityDefItemDto("endRegistDay", "注册时长上限", "",
				GsonUtil.TYPE_INT));
		def = new OpportunityDefRangeDto("registDay", "注册时长（天）", "range", itemMap, 0L, 30000L);
		DEF_MAP.put(def.getName(), def);

		// collect the request keys covered by the definitions above
		for (OpportunityDefDto dto : DEF_MAP.values()) {
			// This loop runs after every put above, so it sees every definition. A checkbox
			// contributes its own name, while a range contributes its item names: teacherLevel
			// adds beginLevel and endLevel. That gives 12 checkbox names plus 4 range keys, 16 in
			// total.
			switch (dto.getType()) {
			case "checkbox":
				DEF_KEY_LIST.add(dto.getName());
				break;
			case "range":
				for (OpportunityDefItemDto item : dto.getItemMap().values()) {
					DEF_KEY_LIST.add(item.getName());
				}
				break;
			// Types other than checkbox and range add no keys.
			default:
				break;
			}
		}
		DEF_KEYS = DEF_KEY_LIST.toArray(new String[DEF_KEY_LIST.size()]);
	}

	@Override
	protected Type gsonType() {
		return GSON_TYPE;
	}

	@Override
	protected TeacherInfoRequest createRequest() {
		return new TeacherInfoRequest();
	}

	@Override
	protected String[] getExcludeKeys() {
		return DEF_KEYS;
	}
	
	@Override
	public IOpportunityRequest initRequestFromJson(String request, IOpportunityRequest orig) {
		// The parent builds the request first, and processRequest then applies the fixed settings
		// on top of it.
		return processRequest(super.initRequestFromJson(request, orig));
	}

	@Override
	public IOpportunityRequest initRequest(List<OpportunityCondDto> conds,
			IOpportunityRequest orig) {
		return processRequest(super.initRequest(conds, orig));
	}
	
	private TeacherInfoRequest processRequest(IOpportunityRequest request) {
		// Any request that is not a TeacherInfoRequest fails here with a ClassCastException.
		TeacherInfoRequest result = (TeacherInfoRequest)request;
		// These two values overwrite whatever the JSON or the conditions set. They are set before
		// opportunityProcess, so that call sees them.
		result.setTeacherFilter(TeacherFilter.INDIVIDUAL.getCode());
		result.setDeserted(false);
		
		result.opportunityProcess();
		return result;
	}
	
}
