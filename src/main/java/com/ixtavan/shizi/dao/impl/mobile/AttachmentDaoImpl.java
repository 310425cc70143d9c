/*
 * Inserts one attachment row into yunying.attachment through the named-parameter JDBC template and
 * returns the id the database generated for the new row.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.AttachmentDao;
import com.ixtavan.shizi.po.mobile.Attachment;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class AttachmentDaoImpl implements AttachmentDao{
	
	@Autowired
    @Qualifier("namedParameterJdbcTemplateService")
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Override
	public long insertAttachment(String location, int type, Date createTime) {
		String sql="insert into yunying.attachment (location,type,create_time)"
				 + " values(:location,:type,:createTime)";
		Attachment attachment=new Attachment();
		attachment.setLocation(location);
		attachment.setType(type);
		attachment.setCreateTime(createTime);
		// BeanPropertySqlParameterSource resolves :location, :type and :createTime from the
		// Attachment bean's getters, so the placeholder names must match its property names.
		SqlParameterSource ps=new BeanPropertySqlParameterSource(attachment);
		KeyHolder keyholder = new GeneratedKeyHolder();
		// The key holder collects the generated key, and getKey expects exactly one key column
		// from exactly one row, which this single-row insert gives.
		namedParameterJdbcTemplate.update(sql,ps,keyholder);
		long attachmentId = keyholder.getKey().longValue();
		return attachmentId;
	}
}
