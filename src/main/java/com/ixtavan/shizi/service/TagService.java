/*
 * Interface for tags. It converts Tag entities to TagDto, looks tags up by manager and type or by
 * id, and adds or deletes a tag. Only the add and delete methods declare BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.tag.TagDto;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.Tag;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Collection;
import java.util.List;

public interface TagService {

    public List<TagDto> convertTagToDto(List<Tag> tags);

    List<TagDto> getTags(Manager manager, String type);

    /**
     * Batch lookup by a Collection of Long ids. getTagById below is the single-id form.
     */
    List<TagDto> getTagsById(Collection<Long> ids);

    TagDto getTagById(Long id);

    void addTag(String tagName, Manager manager) throws BusinessException;

    void delTag(Long tagId) throws BusinessException;
}
