/*
 * Manages the tag library of an M2 manager for app type SHIZI: listing, looking up, adding and
 * deleting tags, and converting Tag records to TagDto with the M2's region as the city. Callers
 * are mapped to their M2 through managerDao.getM2Manager. Adding enforces a capacity of 64 and
 * uniqueness of the trimmed text, and deleting is refused while any SKU mapping uses the tag.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.TagDao;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.tag.TagDto;
import com.ixtavan.shizi.enums.global.AppType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.SkuTagMap;
import com.ixtavan.shizi.po.Tag;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.TagService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TagServiceImpl implements TagService {
	private final Logger log = LoggerFactory.getLogger(TagServiceImpl.class);

	@Autowired
	private TagDao tagDao;
	@Autowired
	private ManagerDao managerDao;

	/**
	 * addTag rejects once the existing count reaches this value, so one M2 holds at most 64 tags.
	 */
	private static final int MAX_PTAG_NUM_PER_CITY = 64;

	@Override
	public List<TagDto> getTags(Manager loginManager, String tag) {
		// A manager with no M2 gets an empty list instead of an error.
		Manager m2 = managerDao.getM2Manager(loginManager);
		if (m2 == null) {
			return Collections.emptyList();
		}
		return convertTagToDto(tagDao.listTag(AppType.SHIZI.getCode(), null, m2.getId(), tag));
	}

	@Override
	public List<TagDto> getTagsById(Collection<Long> ids) {
		return convertTagToDto(tagDao.getTagsById(ids));
	}

	@Override
	public TagDto getTagById(Long id) {
		if (id == null) {
			return null;
		}
		List<TagDto> result = convertTagToDto(tagDao.getTagsById(Arrays.asList(id)));
		if (CollectionUtils.isEmpty(result)) {
			return null;
		}
		return result.get(0);
	}

	@Override
	public List<TagDto> convertTagToDto(List<Tag> tags) {
		if (CollectionUtils.isEmpty(tags)) {
			return Collections.emptyList();
		}
		// Collecting distinct M2 ids lets regions be fetched in one call; a tag whose M2 has no
		// region entry gets a null city.
		Set<Integer> mids = new HashSet<>();
		for (Tag t : tags) {
			mids.add(t.getM2id());
		}
		Map<Integer, String> regionMap = managerDao.getMidRegionMapByMids(mids);
		List<TagDto> result = new ArrayList<>(tags.size());
		for (Tag t : tags) {
			TagDto tagDto = new TagDto();
			tagDto.setId(t.getId());
			tagDto.setName(t.getTag());
			tagDto.setOpName(t.getOpName());
			tagDto.setCity(regionMap.get(t.getM2id()));
			tagDto.setM2id(t.getM2id());
			tagDto.setCreateTime(t.getCreateTime());
			result.add(tagDto);
		}
		return result;
	}

	@Override
	public void addTag(String content, Manager loginManager) throws BusinessException {
		if (StringUtils.isBlank(content)) {
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "标签内容不能为空"));
		}
		if (loginManager == null) {
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "请先登录"));
		}
		Manager m2 = managerDao.getM2Manager(loginManager);
		if (m2 == null) {
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "权限错误"));
		}
		// All tags of this M2, unfiltered, serve both the capacity check and the duplicate check.
		List<Tag> tags = tagDao.listTag(AppType.SHIZI.getCode(), null, m2.getId(), null);
		// Example: with 63 existing tags the add proceeds and the total reaches 64; with 64 it is
		// rejected.
		if (tags.size() >= MAX_PTAG_NUM_PER_CITY) {
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "已经达到标签库容量上限，不能添加"));
		}
		// Trimming happens after the blank check and before the duplicate check, so " math "
		// counts as a duplicate of "math". Apart from trimming, the comparison is exact and
		// case-sensitive.
		content = content.trim();
		for (Tag tag : tags) {
			if (content.equals(tag.getTag())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "该标签已存在，不能重复添加"));
			}
		}
		Tag tag = new Tag();
		tag.setAppId(AppType.SHIZI.getCode());
		// The tag belongs to the M2, while the operator id and name record the login manager who
		// added it.
		tag.setM2id(m2.getId());
		tag.setOpId(loginManager.getId());
		tag.setOpName(loginManager.getDisplayName());
		tag.setTag(content);
		tagDao.addTag(Arrays.asList(tag));
	}

	@Override
	public void delTag(Long id) throws BusinessException {
		if (id == null) {
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
		}
		List<Long> ids = Arrays.asList(id);
		// A tag still referenced by any SKU mapping cannot be deleted.
		List<SkuTagMap> skuTagMaps = tagDao.getSkuTagMapsByTagId(ids);
		if (CollectionUtils.isNotEmpty(skuTagMaps)) {
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "该标签使用中，不能删除"));
		}
		tagDao.delTagsById(ids);
	}

}
