/*
 * Holds a tag's id, name, opName, city, m2id and creation time, and the two-argument constructor
 * fills only id and name.
 */
package com.ixtavan.shizi.dto.tag;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class TagDto {
    private Long id;
    private String name;
    private String opName;
    private String city;
    private Integer m2id;
    private Date createTime;

    public TagDto(Long id, String name) {
        this.id = id;
        this.name = name;
    }
}
