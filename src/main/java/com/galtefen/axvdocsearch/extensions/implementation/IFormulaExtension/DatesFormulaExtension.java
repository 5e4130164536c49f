package com.galtefen.axvdocsearch.extensions.implementation.IFormulaExtension;

import com.galtefen.axvdocsearch.extensions.base.implementation.BaseFormulaExtension;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This implementation of IFormulaExtension is used to handle custom tags with formula like this : </br>
 * <br/>
 * <code>
 * The operator handled here is : <br/>
 * ${date.toString} : to get the sysdate at the time we call this function. +ex => now<br/>
 * ${date.computeDate(+1 ,DAY)} : to get a calculated date. +ex => now plus one day<br/>
 * ${date.computeDate(-1 ,DAY)} : to get a calculated date. +ex => now less one day<br/>
 * ${date.computeDate(1 ,MONTH)} : to get a calculated date. +ex => now plus one month<br/>
 * ${date.computeDate(3 ,YEAR)} : to get a calculated date. +ex => now plus three year<br/>
 * <code>
 * 
 */
public class DatesFormulaExtension extends BaseFormulaExtension {

	@Override
	public Object evaluateFormula(String formula) throws IllegalArgumentException {
		// Only formulas of the form date.<something> get this far; everything else is rejected at
		// the bottom.
		if (isFormulaHandled(formula)) {
			// The split is limited to two parts so that dots inside the arguments stay in the
			// second part.
			String [] formulaSplited = formula.split("\\.", 2);
			if (formulaSplited[1].startsWith("toString")) {
				// Dates are written as yyyyMMddHHmmss, for example 20240105143000.
				return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			}else if (formulaSplited[1].startsWith("computeDate")) {
				try{
					// Splitting on the comma gives "computeDate(+1 " and "DAY)" for computeDate(+1
					// ,DAY).
					String [] functionSplit = formulaSplited[1].split(",");
					
					String xString = functionSplit[0].substring(functionSplit[0].indexOf("(")+1);
					Integer x = 0;
					try{
						// Spaces are removed before parsing; Integer.parseInt accepts a leading
						// plus sign, so "+1" works.
						x=Integer.parseInt(xString.replaceAll(" ", ""));
					}catch (NumberFormatException e) {						
						throw new IllegalArgumentException("Error on " + DatesFormulaExtension.class.getName()+"can't computeDate the first parameter must be an Integer! for "+ xString);
					}		
					// A missing comma or closing parenthesis raises IndexOutOfBoundsException,
					// which is reported as a malformed formula.
					String fieldString = functionSplit[1].substring(0, functionSplit[1].indexOf(")"));
					Integer field = null;
					switch (fieldString) {
					case "YEAR":
						field=Calendar.YEAR;
						break;
					case "MONTH":
						field=Calendar.MONTH;
						break;
					case "DAY":
						field=Calendar.DAY_OF_MONTH;
						break;
					default:
						throw new IllegalArgumentException("Error on " + DatesFormulaExtension.class.getName()+"can't computeDate the second parameter "+fieldString+" is not supported!");					
					}
					Calendar calendar = new GregorianCalendar();
					// Calendar.add rolls over into the larger fields, so adding 1 DAY to the 31st
					// gives the 1st of the next month.
					calendar.add(field, x);
					return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
					
				} catch (IndexOutOfBoundsException e) {
					throw new IllegalArgumentException("Error on " + DatesFormulaExtension.class.getName()+"can't computeDate malformed formula ${date.computeDate(x,y)}! for "+ formula);
				}
			}else {
				throw new IllegalArgumentException("Error on " + DatesFormulaExtension.class.getName()+"can't evaluate : "+formula);
			}
		}else {
			throw new IllegalArgumentException("Error on " + DatesFormulaExtension.class.getName()+"can't evaluate : "+formula);
		}		
	}

	@Override
	public boolean isFormulaHandled(String formula) {
		if (formula != null && formula.length()>0) {
			String [] formulaSplited = formula.split("\\.", 2);
			if (formulaSplited.length > 1 && "date".equals(formulaSplited[0])) return true;
		}
		
		return false;
	}

}
