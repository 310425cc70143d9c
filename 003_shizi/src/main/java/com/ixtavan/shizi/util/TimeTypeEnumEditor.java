package com.ixtavan.shizi.util;

import com.ixtavan.shizi.enums.TimeType;

import java.beans.PropertyEditorSupport;

public class TimeTypeEnumEditor extends PropertyEditorSupport {
	  @Override
	   public String getAsText() {
	      String text = super.getAsText();

	      return text;
	   }

	   /**
	    * Non-numeric text only prints the stack trace and keeps the previous value.
	    */
	   @Override
	   public void setAsText(String text) throws IllegalArgumentException {
		   int value = 0;
		   try {
			    value = Integer.parseInt(text);
			    setValue(TimeType.getTimeType(value));
		   } catch (NumberFormatException e) {
			   e.printStackTrace();
		   }

	   }
}
