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
	    * Blank text keeps the previous value. Other non-numeric text prints the stack trace and is
	    * rejected with an IllegalArgumentException.
	    */
	   @Override
	   public void setAsText(String text) throws IllegalArgumentException {
		   int value = 0;
		   try {
			    value = Integer.parseInt(text);
			    setValue(TimeType.getTimeType(value));
		   } catch (NumberFormatException e) {
			   e.printStackTrace();
			   if (text != null && text.trim().length() > 0) {
				   throw new IllegalArgumentException("Invalid time type: " + text, e);
			   }
		   }

	   }
}
