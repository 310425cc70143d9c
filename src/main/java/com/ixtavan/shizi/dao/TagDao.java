/*
 * Manages tags and their links to SKUs. It adds, deletes and looks up tags by id, or filters them
 * by type, status, category and keyword. For one SKU and a set of tag ids, it adds, deletes,
 * counts or matches the SKU-tag links.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.SkuTagMap;
import com.ixtavan.shizi.po.Tag;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface TagDao {
	
	public void addTag(Collection<Tag> tagList);

	public void delTagsById(Collection<Long> tagIds);
	
	public List<Tag> listTag(Integer type,Integer status,Integer category,String keyWord);

	public List<Tag> getTagsById(Collection<Long> tagIds);

	public Map<Long, Tag> getTagBriefById(Collection<Long> tagIds);

	public Tag getTagById(Long tagId);

	public List<SkuTagMap> getSkuTagMapsByTagId(Collection<Long> tagIds);

	/**
	 * Removal is limited to one SKU and the given tag ids, and the call also takes the acting
	 * userId.
	 */
	public void delSkuTagMapByCourseIdAndTag(int skuId, Collection<Long> tagIds, Long userId);

	public void addSkuTagMaps(Collection<SkuTagMap> skuTags);

	public Map<Long, Integer> countSkuTags(int skuId, Collection<Long> tagIds);
		
	public List<SkuTagMap> getSkuTagMapsHasTag(long skuId, int skuType, Collection<Long> tagIds);
	
	/**
	 * 拿到相同标签的id
	 * @param skuId
	 * @param tagIds
	 * @return
	 */
	public List<Long> getCommonTagIds(int skuId, Collection<Long> tagIds);

}
