/*
 * Packages a customer list for spreadsheet export: the constructor pairs the given rows with nine
 * fixed column definitions, each naming a CustomerListDto property and a Chinese header, all 120
 * wide. Column order follows list order.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.dto.ColumnDefineDto;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class CustomerListExcelDto implements Serializable{
	private static final long serialVersionUID = -6774356624579135882L;
	private List<ColumnDefineDto> columnDefs;
	private List<CustomerListDto> data;
	
	
	public CustomerListExcelDto(List<CustomerListDto> customers) {
		List<ColumnDefineDto> columns=new LinkedList<ColumnDefineDto>();
		ColumnDefineDto column = new ColumnDefineDto();
		column.setName("name");
		column.setDisplay("客户名");
		column.setWidth(120);
		columns.add(column);
		
		column = new ColumnDefineDto();
		column.setName("phone");
		column.setDisplay("电话");
		column.setWidth(120);
		columns.add(column);
		
		column = new ColumnDefineDto();
		column.setName("fellowMidName");
		column.setDisplay("跟进人");
		column.setWidth(120);
		columns.add(column);
		
		column = new ColumnDefineDto();
		column.setName("branch");
		column.setDisplay("运营单位");
		column.setWidth(120);
		columns.add(column);
		// This instance, created before the blank line, is the one configured below as the
		// businessUnitName column.
		column = new ColumnDefineDto();
		
		column.setName("businessUnitName");
		column.setDisplay("事业部");
		column.setWidth(120);
		columns.add(column);
		
		column = new ColumnDefineDto();
		column.setName("oceanTypeName");
		column.setDisplay("公私海");
		column.setWidth(120);
		columns.add(column);
		
		column = new ColumnDefineDto();
		column.setName("statusName");
		column.setDisplay("客户状态");
		column.setWidth(120);
		columns.add(column);
		
		column = new ColumnDefineDto();
		column.setName("typeName");
		column.setDisplay("客户类型");
		column.setWidth(120);
		columns.add(column);
		
		column = new ColumnDefineDto();
		column.setName("eduCatagory");
		column.setDisplay("品类");
		column.setWidth(120);
		columns.add(column);
		this.columnDefs=columns;
		// The customer list is kept by reference, not copied, so later changes to it appear in the
		// export data.
		this.data = customers;
		
	}
	
	

}
